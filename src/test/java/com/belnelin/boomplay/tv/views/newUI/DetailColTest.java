/*
 * Runs against the stub service started by ServiceHost.run, walking one path through four screens:
 * the home's Music tab, the collection detail it opens, the suggestions' more screen, and the
 * collection picked there. Each screen is reached with AppHost.next from the one before, so the
 * steps must run in this order. Content that arrives from the server is polled with
 * AppHost.waitFor instead of being read at once. Lists longer than the screen are read through
 * HomeTest.scrolled, which scrolls to every position and gathers the texts shown.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A collection from the home opens with its songs and suggestions; play all; the suggestions' more list opens a suggestion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DetailColTest {

    /**
     * Lists v and every view below it, depth first, each parent before its children; a view that
     * is not a ViewGroup gives a one-item list.
     */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void collectionSongsSuggestionsPlayAllAndMore() {
        ServiceHost.run();
        MainActivity home = GuideTest.openHome();
        HomeTest.openTab(home, "Music");
        AppHost.waitFor(() -> AppHost.texts(home.findViewById(R.id.pager)).contains("Chill Mix"), 10000);
        View chill = null;
        // Keeps the last match in traversal order, so a tagged child wins over a tagged parent
        // that also shows "Chill Mix"; with no match, chill stays null and the click below throws.
        for (View v : all(home.findViewById(R.id.recycler_view))) if (v.getTag() != null && AppHost.texts(v).contains("Chill Mix")) chill = v;
        chill.performClick();
        Activity detail = AppHost.next(home, 1000);
        RecyclerView list = detail.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && AppHost.texts(list).contains("First Light"), 10000);
        // The suggestions sit below the songs, so each poll scrolls the whole list until the
        // server's suggestions have been bound.
        AppHost.waitFor(() -> HomeTest.scrolled(detail, list).contains("Suggested artists"), 10000);
        // Texts from every scroll position are joined, so names can repeat; containsAll ignores
        // the repeats.
        List<String> seen = HomeTest.scrolled(detail, list);
        assertTrue(seen.containsAll(Arrays.asList("Chill Mix", "First Light", "Slow River", "Paper Boat", "Ink and Salt", "Low Tide", "Quiet Storm")));
        assertTrue(seen.containsAll(Arrays.asList("Top 10", "Jazz Nights")));

        // Back at the top, the first row and the play button are laid out again before they are
        // measured and clicked.
        list.scrollToPosition(0);
        GuideTest.frames(detail, 100);
        assertTrue(AppHost.find(list, "First Light").getWidth() > 0);   // the name has room beside the row's buttons
        detail.findViewById(R.id.play_button).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlaylist() != null, 5000);
        assertEquals("First Light", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        // Six tracks, the same six song names checked in the scrolled list above.
        assertEquals(6, PlaybackManager.getInstance().getPlaylist().getMusicList().size());

        // The last position holds the suggestions, so the more button is laid out before it is
        // clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        GuideTest.frames(detail, 100);
        detail.findViewById(R.id.title_more_tt).performClick();
        Activity more = AppHost.next(detail, 1000);
        assertEquals(RecommendColsMoreActivity.class, more.getClass());
        RecyclerView cols = more.findViewById(R.id.recycler_layout);
        AppHost.waitFor(() -> AppHost.texts(cols).contains("Top 10"), 10000);
        assertTrue(AppHost.texts(cols).containsAll(Arrays.asList("Jazz Nights", "Dance Floor")));

        // The A-Z filter asks the server for the suggestions starting with the picked letter.
        more.findViewById(R.id.artists_az_tv).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(10);   // "J"
        AppHost.waitFor(() -> AppHost.texts(cols).equals(Arrays.asList("Jazz Nights")), 10000);
        assertEquals("J", ((android.widget.TextView) more.findViewById(R.id.artists_az_tv)).getText().toString());

        // A tap on a suggestion's artwork opens that collection with its songs.
        GuideTest.frames(more, 50);
        // findViewById returns the first matching view under cols, which after the filter is the
        // only tile, Jazz Nights.
        ImageView artwork = cols.findViewById(R.id.gallery_item_circle_image);
        AppHost.waitFor(() -> artwork.getDrawable() instanceof BitmapDrawable, 10000);   // the artwork loads
        cols.findViewById(R.id.gallery_item_circle_image).performClick();
        Activity jazz = AppHost.next(more, 1000);
        RecyclerView jazzList = jazz.findViewById(R.id.list);
        AppHost.waitFor(() -> AppHost.texts(jazzList).contains("Late Train"), 10000);
        // The decor view also covers the header above the list, where the title and song count are
        // shown.
        assertTrue(AppHost.texts(jazz.getWindow().getDecorView()).containsAll(Arrays.asList("Jazz Nights", "4 songs")));
    }
}
