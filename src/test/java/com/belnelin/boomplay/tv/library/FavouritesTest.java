/*
 * Tests the Library tab's favourites tiles. Two right presses from the focused navigation bar
 * reach the tab. Signed out, a tile starts the account screen. After signing in, the test waits
 * until the session's favourites cache holds the user's three songs. Then each tile must open a
 * list whose item starts the matching detail or player screen with the expected id.
 */
package com.belnelin.boomplay.tv.library;

import static com.belnelin.boomplay.tv.library.LibraryViews.key;
import static com.belnelin.boomplay.tv.library.LibraryViews.press;
import static com.belnelin.boomplay.tv.library.LibraryViews.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.music.AlbumDetailActivity;
import com.belnelin.boomplay.tv.music.ArtistDetailActivity;
import com.belnelin.boomplay.tv.music.PlaylistDetailActivity;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Library tab's favourites tiles, signed out and then signed in as a user holding favourites on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class FavouritesTest {
    @Test
    public void favouritesTilesListTheServersFavourites() throws Exception {
        Activity main = AppHost.launch();
        ServiceHost.run();
        // The navigation bar takes focus first, so the right presses move between tabs.
        main.findViewById(R.id.mNavigationLinearLayout_id).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        View tiles = main.findViewById(R.id.lib_list_favourites);

        // Signed out, a favourites tile opens the account screen.
        press(tiles, "Songs");
        // getNextStartedActivity removes the intent it returns, so later checks on main see only
        // screens started after this.
        assertEquals(TVAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("5550104", "dee123");
        // Pressing a tile before the cache fills could open an empty list.
        AppHost.waitFor(() -> UserSession.getInstance().getFavoriteCache().getMusics().size() == 3, 10000);

        press(tiles, "Songs");
        Activity songs = AppHost.next(main, 2000);
        // "1 / 1" shows the three songs fit on one page.
        shows(songs.getWindow().getDecorView(), Arrays.asList("River Bend", "Quiet Storm", "Long Way Home", "1 / 1"));
        press(songs, "Quiet Storm");
        // Pressing a song makes it the selected track of the shared playback playlist.
        assertEquals("Quiet Storm", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        songs.finish();

        press(tiles, "Playlists");
        opens(main, "Jazz Nights", PlaylistDetailActivity.class, "colID", "403");
        press(tiles, "Albums");
        opens(main, "Harbour Lights", AlbumDetailActivity.class, "colID", "304");
        press(tiles, "Artists");
        opens(main, "Deep Harbour", ArtistDetailActivity.class, "colID", "204");
        press(tiles, "Videos");
        // Videos pass their id under "videoID", while collections use "colID".
        opens(main, "Market Day (Live)", VideoPlayerActivity.class, "videoID", "507");
    }

    /** The favourites screen the tile opened lists the item; pressing it opens the right screen for it. */
    static void opens(Activity main, String item, Class<?> screen, String key, String id) {
        Activity list = AppHost.next(main, 2000);
        press(list, item);
        // The intent comes from the list screen, not from main.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra(key));
        // Finishing the list lets the next tile's screen be the next one started from main.
        list.finish();
    }
}
