/*
 * Drives the search screen on a landscape TV configuration with the D-pad helpers from
 * SearchScreen. It types through the on-screen keyboard, pages through song results, plays one
 * result, steps right through the other four tabs and opens a playlist. Finally it points the
 * api.server property at a port nothing listens on, to check what a failed search shows.
 * ServiceHost.run is started before playback so that the song click can reach PlayerService.
 */
package com.belnelin.boomplay.tv.tvcommon;

import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.await;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.keys;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.press;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.row;
import static com.belnelin.boomplay.tv.tvcommon.SearchScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.music.PlaylistDetailActivity;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search from the title bar with the on-screen keyboard, the five result tabs, opening results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class SearchTest {
    @Test
    public void titleBarSearchTypesQueryShowsTabsAndOpensResults() throws Exception {
        Activity main = SearchScreen.launchTv();
        ServiceHost.run();
        Activity search = SearchScreen.open(main);
        TextView input = search.findViewById(R.id.input_tv);
        // A fresh screen shows only the Recent searches heading, with no saved entries.
        assertEquals(Arrays.asList("Recent searches"), texts(search));

        // Search with nothing typed is ignored; a mistyped X is deleted again.
        keys(search, "Search");
        // An empty query leaves the result list GONE.
        assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());
        keys(search, "O", "X");
        assertEquals("OX", input.getText().toString());
        keys(search, "Delete", "Search");
        assertEquals("O", input.getText().toString());

        // Songs, eight a page: the stand-in's twelve songs with an "o" in their names.
        List<String> songs = await(search, "Songs", "Albums", "Artists", "Videos", "Playlists", "1 / 10");
        assertTrue(songs.toString(), songs.containsAll(Arrays.asList("Open Window", "Low Tide")));
        assertFalse(songs.contains("Golden Dust"));
        // The next-page button moves the pager from 1 / 10 to 2 / 10, and the first page's songs
        // leave the list.
        SearchScreen.nextPage(search).performClick();
        songs = await(search, "2 / 10");
        assertTrue(songs.toString(), songs.containsAll(Arrays.asList("Golden Dust", "Quiet Storm", "Echo Park", "Long Way Home")));
        assertFalse(songs.contains("Open Window"));

        // A song plays the page from that song on.
        row(search, "Echo Park").performClick();
        // The player screen is only recorded as started, not created; playback is checked through
        // the shared PlaybackManager.
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);
        assertEquals("Echo Park", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        // The playlist handed to the player holds four tracks, with Echo Park selected.
        assertEquals(4, PlaybackManager.getInstance().getPlaylist().size());

        // Right on the tab row: albums, artists, videos, playlists.
        String[][] tabs = {{"Morning Light", "Paper Boats"}, {"Milo Grant", "Nia Sol"},
                {"Open Window (Clip)", "Deep Water (Session)"}, {"Top 10", "Road Trip"}};
        // Each DPAD_RIGHT moves one tab, in the order albums, artists, videos, playlists. The
        // width check makes sure the rows of the newly shown tab were laid out.
        for (String[] expected : tabs) {
            press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
            await(search, expected);
            assertTrue(expected[0] + " is laid out with no width", row(search, expected[0]).getWidth() > 0);
        }
        row(search, "Road Trip").performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(PlaylistDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = AppHost.start(opened);
        await(detail, "Road Trip", "Play all");

        // A new search the server does not answer: the songs tab no longer shows the last search's songs.
        String server = System.getProperty("api.server");
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // The old server address is restored even if an assert fails, because later tests read the
        // same system property.
        try {
            // Focus is put back on the keyboard, since the tab presses moved it to the tab row.
            search.findViewById(R.id.skbContainer).requestFocus();
            keys(search, "Clear", "Z", "Search");
            // Four lefts go from the Playlists tab back to Songs, where the empty state should
            // replace the earlier results.
            for (int i = 0; i < 4; i++) press(search, KeyEvent.KEYCODE_DPAD_LEFT);
            songs = await(search, "No results");
            assertFalse(songs.toString(), songs.contains("Echo Park"));
        } finally {
            System.setProperty("api.server", server);
        }
    }
}
