package com.belnelin.boomplay.tv.tvcommon;

import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.await;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.keys;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.press;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search screen's rules: recent searches (newest first, a repeat keeps its place, six shown, a picked one
 * searches again), the keyboard's clear and delete keys, and the empty state of a query with no match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class RecentSearchesTest {
    private Activity main;

    @Test
    public void recentSearchesKeysAndEmptyState() {
        main = SearchScreen.launchTv();

        // Clear empties the input; the keyboard's delete and a remote's delete key each drop one character.
        Activity search = SearchScreen.open(main);
        TextView input = search.findViewById(R.id.input_tv);
        keys(search, "A", "B", "Clear");
        assertEquals("", input.getText().toString());
        keys(search, "A", "Space", "Delete");
        assertEquals("A", input.getText().toString());
        keys(search, "B");
        press(search, KeyEvent.KEYCODE_DEL);
        assertEquals("A", input.getText().toString());
        press(search, KeyEvent.KEYCODE_BACK);

        // No match: the tab shows the empty state, and the query is still kept.
        search = SearchScreen.open(main);
        keys(search, "Z", "Z", "Search");
        await(search, "Songs", "No results");
        press(search, KeyEvent.KEYCODE_BACK);

        searchFor("S", "U", "N");
        searchFor("R", "A", "I", "N");
        searchFor("S", "U", "N");
        assertEquals(Arrays.asList("RAIN", "SUN", "ZZ"), recent());
        for (String letter : new String[]{"A", "B", "C", "D"}) searchFor(letter);
        assertEquals(Arrays.asList("D", "C", "B", "A", "RAIN", "SUN"), recent());

        // A picked recent search shows its results and leaves the list as it was.
        search = SearchScreen.open(main);
        clickRecent(search, "RAIN");
        await(search, "Songs", "City Rain");
        press(search, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("D", "C", "B", "A", "RAIN", "SUN"), recent());
    }

    /** Opens search from the title bar, types the letters, searches, waits for the results and goes back. */
    private void searchFor(String... letters) {
        Activity search = SearchScreen.open(main);
        keys(search, letters);
        keys(search, "Search");
        await(search, "Songs", "1 / 10");
        press(search, KeyEvent.KEYCODE_BACK);
    }

    /** The recent searches the search screen shows when it opens. */
    private List<String> recent() {
        Activity search = SearchScreen.open(main);
        List<String> shown = new ArrayList<>(texts(search));
        shown.remove("Recent searches");
        press(search, KeyEvent.KEYCODE_BACK);
        return shown;
    }

    private static void clickRecent(Activity search, String query) {
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.recently_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (AppHost.texts(item).contains(query)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no recent " + query);
    }
}
