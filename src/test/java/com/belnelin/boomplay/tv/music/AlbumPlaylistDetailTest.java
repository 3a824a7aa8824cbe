/*
 * Drives the app as a TV viewer would, checking a playlist and then an album opened from the Music
 * tab. It launches the main screen and runs the service host. It then moves along the group row
 * with D-pad keys and presses rows by their text through the DetailViews helpers. Each detail
 * screen is read through the texts under its decor view. The two halves share app-wide state: the
 * main screen keeps its selected group between visits, the PlaybackManager singleton holds what
 * play all started, and the session set up by signIn lets the album's favourite act instead of
 * asking to sign in.
 */
package com.belnelin.boomplay.tv.music;

import static com.belnelin.boomplay.tv.music.DetailViews.key;
import static com.belnelin.boomplay.tv.music.DetailViews.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** A playlist and an album opened from the Music tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn, so the rows take their real height
public class AlbumPlaylistDetailTest {
    @Test
    public void playlistAndAlbumFromMusicTab() {
        // The qualifiers must be set before AppHost.launch, so that the main screen inflates with
        // the TV resources and the 720dp height that the full-page check below depends on.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-television-mdpi"); // a TV screen: the whole group row shows
        // Key focus is needed because the groups and rows are reached with D-pad events. In touch
        // mode, views that are not focusable in touch mode cannot take focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Activity main = AppHost.launch();
        ServiceHost.run();
        View groups = main.findViewById(R.id.music_table_id);
        // "Recommended" is the last of the three groups, so seeing it means the whole group row
        // has arrived from the server.
        AppHost.waitFor(() -> AppHost.texts(groups).contains("Recommended"), 20000);
        groups.requestFocus();
        // Two presses to the right move the selection from the first group to the third, whose
        // table holds "Road Trip"; a single press shows the second group.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressRow(main, "Road Trip");

        // The playlist: cover, stream count, owner, 12 songs shown 10 a page.
        Activity playlist = AppHost.next(main, 2000);
        // AppHost.texts reads every text under the decor view, so checks made on root cover the
        // whole screen.
        View root = playlist.getWindow().getDecorView();
        // The detail loads asynchronously, so the song count is awaited before anything on the
        // screen is asserted.
        AppHost.waitFor(() -> AppHost.texts(root).contains("12 Songs"), 10000);
        // "1 / 2" is the page counter: 12 songs at 10 a page gives 2 pages.
        assertTrue(AppHost.texts(root).containsAll(Arrays.asList("Road Trip", "0", "Cleo Mars", "1 / 2", "Harbour Song")));
        RecyclerView songs = playlist.findViewById(R.id.play_list);
        // The adapter holds only the current page, not all 12 songs.
        assertEquals(10, songs.getAdapter().getItemCount());
        // Equal child count means no row was left unlaid; this relies on the native graphics mode
        // and the tall screen.
        assertEquals(10, songs.getChildCount());   // the whole page is laid out on the screen
        ImageView cover = playlist.findViewById(R.id.play_list_image);
        AppHost.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 10000);
        // Pressing twice checks the upper bound: page 1 becomes page 2, and a second press on the
        // last page must leave it there, with the 12 - 10 = 2 songs left.
        playlist.findViewById(R.id.play_list_next).performClick();
        playlist.findViewById(R.id.play_list_next).performClick();
        assertEquals(2, songs.getAdapter().getItemCount());
        // Rows on page 2 are numbered 11 and 12, so the numbering continues across pages rather
        // than restarting at 1.
        AppHost.waitFor(() -> AppHost.texts(root).containsAll(Arrays.asList("2 / 2", "11", "Night Drive", "12", "Echo Park")), 2000);
        playlist.findViewById(R.id.play_list_up).performClick();
        // This is checked without waiting, so going back a page must update the counter during the
        // click itself.
        assertTrue(AppHost.texts(root).contains("1 / 2"));

        // Favourite while signed out asks to sign in; play all starts the first song.
        playlist.findViewById(R.id.favorite).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only activities started after this one.
        Intent asked = shadowOf(playlist).getNextStartedActivity();
        assertEquals(TVAccountActivity.class.getName(), asked.getComponent().getClassName());
        playlist.findViewById(R.id.play_list_all).performClick();
        // Playback starts asynchronously; the selected track is read only once the player reports
        // playing.
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);
        assertEquals("Harbour Song", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        // Finishing the playlist brings the main screen back on top to receive the next key
        // presses.
        playlist.finish();

        // Signed in, an album: its artist, favourite on and off, and the artist link.
        DetailViews.signIn("5550101", "ada123");
        // The main screen still has the third group selected, so one press to the left reaches the
        // second group.
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        pressRow(main, "Paper Boats");
        Activity album = AppHost.next(main, 2000);
        View albumRoot = album.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(albumRoot).contains("5 Songs"), 10000);
        // The first argument puts every text on the screen into the failure message.
        assertTrue(AppHost.texts(albumRoot).toString(),
                AppHost.texts(albumRoot).containsAll(Arrays.asList("Paper Boats", "Rosa Vey", "1 / 1", "Harbour Song")));
        // Two clicks in a row check both directions of the toggle, each through its toast.
        album.findViewById(R.id.favorite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.favorite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.mContent).performClick();
        Intent artist = shadowOf(album).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        // The artist id travels as a string extra under colID.
        assertEquals("203", artist.getStringExtra("colID"));
    }
}
