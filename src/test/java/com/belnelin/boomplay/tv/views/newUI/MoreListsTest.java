/*
 * Drives the home screen's Music tab and the search screen under Robolectric to check the lists
 * that a group's title and the Genres entry open. openGroup scrolls the home list one position at
 * a time until a shown title layout carries the wanted name, clicks it, and returns the activity
 * that AppHost.next yields. shown keeps drawing frames until a list carries an expected text, then
 * returns all of its texts. The single test opens each list in turn from the same home activity.
 * It finishes the charts, artists and people screens before opening the next one.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.adpter.GenreAdapter;
import com.belnelin.boomplay.tv.views.newUI.fragment.SearchTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The "more" lists from the server: a home group's title opens its list (charts, artists A-Z, people Verified/Others); the search's Genres opens the genres (paged), a genre its playlists and albums. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MoreListsTest {

    /** Taps the title of the Music tab's group with this name and brings up the list it opens. */
    static Activity openGroup(MainActivity home, String name) {
        // A RecyclerView only has views for rows near the screen, so each adapter position is
        // scrolled to in turn. The 50 ms of frames after each scroll lay out the new rows before
        // they are searched.
        RecyclerView groups = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            GuideTest.frames(home, 50);
            for (View v : DetailColTest.all(groups)) {
                // Only a shown title layout counts, so a recycled or off-screen row holding the
                // same text cannot be clicked. The first match ends the search.
                if (v.getId() == R.id.title_top_layout && v.isShown() && AppHost.texts(v).contains(name)) {
                    v.performClick();
                    return AppHost.next(home, 1000);
                }
            }
        }
        // Reached only when no position's title contains the name.
        throw new AssertionError("no group " + name);
    }

    /** What the list shows once it shows {@code expected}. */
    static List<String> shown(Activity a, View list, String expected) {
        // The wait draws frames while it polls, so loads posted to the main looper can finish.
        // After 10 s without the text the wait fails.
        AppHost.waitFor(() -> { GuideTest.frames(a, 50); return AppHost.texts(list).contains(expected); }, 10000);
        return AppHost.texts(list);
    }

    @Test
    public void chartsArtistsPeopleAndGenres() throws Exception {
        MainActivity home = GuideTest.openHome();
        HomeTest.openTab(home, "Music");
        AppHost.waitFor(() -> AppHost.texts(home.findViewById(R.id.pager)).contains("Chill Mix"), 10000);

        Activity charts = openGroup(home, "Charts (Week 36)");
        RecyclerView list = charts.findViewById(R.id.recycler_layout);
        // Each chart shows its top three songs: Top 10, then Chill Mix.
        List<String> rows = shown(charts, list, "3. Paper Boat");
        // Only texts shaped as a digit, a dot and a space count as ranked rows, so other labels
        // drop out. The six expected entries are two charts of three, in list order.
        assertEquals(Arrays.asList("1. First Light", "2. Open Window", "3. Slow River", "1. First Light", "2. Slow River", "3. Paper Boat"),
                rows.stream().filter(t -> t.matches("\\d\\. .*")).collect(java.util.stream.Collectors.toList()));
        charts.finish();

        Activity artists = openGroup(home, "Artists");
        RecyclerView grid = artists.findViewById(R.id.recycler_layout);
        assertTrue(shown(artists, grid, "The Larks").containsAll(Arrays.asList("Milo Grant", "Rosa Vey", "Deep Harbour", "Nia Sol")));
        android.widget.TextView az = artists.findViewById(R.id.artists_az_tv);
        az.performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(24);   // "X": no artist
        // Both conditions are needed: the label takes the chosen letter and the grid empties.
        // Together they show the letter filter ran, rather than the old list still showing.
        AppHost.waitFor(() -> { GuideTest.frames(artists, 50); return "X".equals(az.getText().toString()) && AppHost.texts(grid).isEmpty(); }, 10000);
        Thread.sleep(1000);   // the picker ignores a second tap within a second
        az.performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(18);   // "R"
        AppHost.waitFor(() -> { GuideTest.frames(artists, 50); return AppHost.texts(grid).equals(Arrays.asList("Rosa Vey")); }, 10000);
        assertEquals("R", az.getText().toString());
        artists.finish();

        // People: Verified lists the verified curator, Others everyone else.
        Activity people = openGroup(home, "Peoples");
        ViewPager pager = people.findViewById(R.id.fragment_pager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // The first tab must hold the verified label but not the name checked next, so the split
        // between tabs is checked both ways.
        assertTrue(shown(people, tabs.getItem(0).getView(), "Ben Okoro").contains("Verified curator"));
        assertFalse(AppHost.texts(tabs.getItem(0).getView()).contains("Ada Lane"));
        // The tab bar's first child is the strip with one view per tab. Clicking its second child
        // switches the pager to the second page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) people.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        shown(people, tabs.getItem(1).getView(), "Ada Lane");
        // Scrolling collects texts from rows that start off screen, so the whole second tab is
        // checked, not just its visible part.
        List<String> others = HomeTest.scrolled(people, tabs.getItem(1).getView().findViewById(R.id.search_recycler));
        assertTrue(others.containsAll(Arrays.asList("Cleo Mars", "Dee Quill", "Eve Stone", "Finn Hale", "Gus Pike")));
        assertFalse(others.contains("Ben Okoro"));
        people.finish();

        // Genres, from the search: 20 genres in pages of 18; a genre opens its playlists and albums.
        View search = SearchTest.openSearch(home);
        search.findViewById(R.id.item_gernes).performClick();
        Activity genres = AppHost.next(home, 1000);
        RecyclerView tiles = genres.findViewById(R.id.recycler_layout);
        assertTrue(shown(genres, tiles, "Pop").containsAll(Arrays.asList("Afrobeat", "Jazz")));
        // The wait repeats the full scroll until the named genre appears. The adapter's data count
        // is then checked against 20.
        AppHost.waitFor(() -> HomeTest.scrolled(genres, tiles).contains("Amapiano"), 10000);
        assertEquals(20, ((GenreAdapter) tiles.getAdapter()).getData().size());
        tiles.scrollToPosition(0);
        GuideTest.frames(genres, 100);
        // After scrolling back to the top, any tile background holding the genre's text is
        // clicked. The next activity is then that genre's list.
        for (View v : DetailColTest.all(tiles)) if (v.getId() == R.id.item_recyc_charts_bg && AppHost.texts(v).contains("Jazz")) v.performClick();
        Activity jazz = AppHost.next(genres, 1000);
        RecyclerView cols = jazz.findViewById(R.id.recycler_layout);
        List<String> jazzCols = shown(jazz, cols, "Jazz Nights");
        assertTrue(jazzCols.contains("Night Roads"));
        // The genre list must show its own collections and not one from the home's charts, so an
        // unfiltered list would fail here.
        assertFalse(jazzCols.contains("Chill Mix"));
    }
}
