/*
 * Follows a path from the Music tab through an album to its artist screen, then checks the
 * artist's Songs and Albums tabs, favourite and play all. Each screen is taken from the one before
 * it with AppHost.next and read through the texts under its decor view. A press of Next made
 * before the songs arrive shows whether paging waits for data. The same artist screen stays open
 * while an unreleased album opens and closes from its Albums tab. Signing in partway changes how
 * the favourite button acts, and play all fills the PlaybackManager singleton's playlist.
 */
package com.belnelin.boomplay.tv.music;

import static com.belnelin.boomplay.tv.music.DetailViews.key;
import static com.belnelin.boomplay.tv.music.DetailViews.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The artist screen, reached from an album of the Music tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class ArtistDetailTest {
    @Test
    public void artistFromAlbumOfMusicTab() {
        // The qualifiers must be set before launch so that the screens inflate with these
        // resources.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land"); // a TV screen
        Activity main = AppHost.launch();
        ServiceHost.run();
        View groups = main.findViewById(R.id.music_table_id);
        // "New Releases" is the second group, and its albums are what the single right press below
        // brings up.
        AppHost.waitFor(() -> AppHost.texts(groups).contains("New Releases"), 20000);
        groups.requestFocus();
        // One press to the right selects the second group, whose table holds "Morning Light".
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressRow(main, "Morning Light");
        Activity album = AppHost.next(main, 2000);
        // The album detail loads asynchronously; mContent is pressed only after its songs have
        // arrived.
        AppHost.waitFor(() -> AppHost.texts(album.getWindow().getDecorView()).contains("5 Songs"), 10000);
        album.findViewById(R.id.mContent).performClick();

        // Name, picture, description and the Songs tab from item/getMusics.
        Activity artist = AppHost.next(album, 2000);
        View root = artist.getWindow().getDecorView();
        // Next pressed before the first page of songs has arrived leaves the list on page 1.
        AppHost.waitFor(() -> artist.findViewById(R.id.play_list_next) != null, 10000);
        // The click comes straight after the button exists, before the songs do; the "1 / 1"
        // counter asserted below shows that the page did not move.
        artist.findViewById(R.id.play_list_next).performClick();
        AppHost.waitFor(() -> AppHost.texts(root).contains("First Light"), 10000);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList(
                "The Larks", "The Larks make music.", "Songs", "Albums", "Play all", "1 / 1", "Blue Hour")));
        // The Songs tab's adapter holds the artist's 5 songs, all on one page.
        assertEquals(5, ((RecyclerView) artist.findViewById(R.id.list)).getAdapter().getItemCount());
        ImageView picture = artist.findViewById(R.id.user_head);
        AppHost.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 10000);

        // The Albums tab (no play all there), then back to Songs.
        key(artist, KeyEvent.KEYCODE_DPAD_RIGHT);
        // "Coming Soon" is awaited because the Albums tab fills asynchronously after the key
        // press.
        AppHost.waitFor(() -> AppHost.texts(root).contains("Coming Soon"), 10000);
        assertTrue(AppHost.texts(root).contains("Morning Light"));
        // GONE, not just invisible: the play all button takes no room on the Albums tab.
        assertEquals(View.GONE, artist.findViewById(R.id.play_list_all).getVisibility());
        // An album of the tab opens; play all of one not yet out tells its day.
        pressRow(artist, "Coming Soon");
        Activity soon = AppHost.next(artist, 2000);
        // Play all does nothing until the detail has loaded, as DetailRulesTest shows, so "0
        // Songs" is awaited before the button is pressed.
        AppHost.waitFor(() -> AppHost.texts(soon.getWindow().getDecorView()).contains("0 Songs"), 10000);
        soon.findViewById(R.id.play_list_all).performClick();
        assertEquals("Available on December 31, 2025", ShadowToast.getTextOfLatestToast());
        // Closing this screen returns to the artist screen, which receives the left key to go back
        // to the Songs tab.
        soon.finish();
        key(artist, KeyEvent.KEYCODE_DPAD_LEFT);
        AppHost.waitFor(() -> AppHost.texts(root).contains("First Light"), 2000);

        // Favourite asks to sign in first; signed in, it toggles. Play all plays the artist's songs.
        artist.findViewById(R.id.favorite).performClick();
        // Taking the intent off the queue also confirms that signing in is requested instead of
        // the favourite being added.
        assertEquals(TVAccountActivity.class.getName(), shadowOf(artist).getNextStartedActivity().getComponent().getClassName());
        // Signing in here, with the artist screen already open, makes the next favourite press add
        // the artist without reopening the screen.
        DetailViews.signIn("5550101", "ada123");
        artist.findViewById(R.id.favorite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        artist.findViewById(R.id.play_list_all).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);
        // The playlist size equals the 5 songs of the Songs tab, so play all queues the whole list
        // rather than a single song.
        assertEquals(5, PlaybackManager.getInstance().getPlaylist().size());
        assertEquals("First Light", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
    }
}
