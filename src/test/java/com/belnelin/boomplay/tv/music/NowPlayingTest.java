/*
 * Plays a song from a list and then checks the now playing screen: cover, title and lyrics, play
 * and pause, skips, seeking, play mode, favourite, the download choice, and the queue. The screens
 * are reached one from the next with AppHost.next. Player state is read from the PlaybackManager
 * singleton, while icon state is read as the resource id each ImageView's drawable was made from.
 * The helpers read texts from dialogs, capture the text a view draws on a canvas, and climb from a
 * text to its list row. Steps run in a fixed order: signing in happens between the two favourite
 * presses, and shuffle is on when the queue is used.
 */
package com.belnelin.boomplay.tv.music;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A song played from a list, then now playing, its controls and the queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class NowPlayingTest {
    @Test
    public void songFromListOpensNowPlayingWithControlsAndQueue() throws Exception {
        // Here the service host runs before the main screen launches.
        ServiceHost.run();
        Activity main = AppHost.launch();
        AppHost.waitFor(() -> find(main.getWindow().getDecorView(), "Chill Mix") != null, 20000);
        // row climbs from the text to the list item, so the click reaches the item's own listener
        // rather than the label.
        row(find(main.getWindow().getDecorView(), "Chill Mix")).performClick();
        Activity detail = AppHost.next(main, 2000);
        AppHost.waitFor(() -> find(detail.getWindow().getDecorView(), "First Light") != null, 10000);
        row(find(detail.getWindow().getDecorView(), "First Light")).performClick();
        // Now playing is opened only after playback has started.
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);
        detail.findViewById(R.id.title_play).performClick();
        Activity player = AppHost.next(detail, 1000);
        View screen = player.getWindow().getDecorView();

        // Cover, title and the server's lyrics.
        AppHost.waitFor(() -> drawn(player.findViewById(R.id.music_player_lcrview_layout)).contains("a short line"), 10000);
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("First Light", "- The Larks -", "Morning Light")));
        AppHost.waitFor(() -> ((ImageView) player.findViewById(R.id.play_list_image)).getDrawable() instanceof BitmapDrawable, 10000);

        // Play/pause.
        player.findViewById(R.id.playpage_play).performClick();
        assertFalse(PlaybackManager.getInstance().getPlayer().isPlaying());
        // While not playing, the button shows the pause resource; both this and the player state
        // are checked synchronously after the click.
        assertEquals(R.drawable.tv_music_player_pause, drawableOf(player, R.id.playpage_play));
        player.findViewById(R.id.playpage_play).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 5000);

        // Next and previous (a second skip within one second is ignored, so the user waits).
        player.findViewById(R.id.playpage_next).performClick();
        AppHost.waitFor(() -> AppHost.texts(screen).contains("Slow River"), 5000);
        // Sleeping for 1100 ms puts the previous press more than a second after the next press,
        // with 100 ms to spare.
        Thread.sleep(1100);
        player.findViewById(R.id.playpage_previous).performClick();
        AppHost.waitFor(() -> AppHost.texts(screen).contains("First Light"), 5000);

        // Seek: a D-pad step on the seek bar moves one second of the 2 s song.
        View seekBar = player.findViewById(R.id.playpage_seekBar);
        seekBar.requestFocus();
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The position must reach at least 1000 ms, which is one D-pad step, within a short 300 ms
        // wait.
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().getPositionMillis() >= 1000, 300);

        // Play mode: repeat all, then shuffle.
        player.findViewById(R.id.playpage_mode).performClick();
        // One press moves the mode from repeat all to shuffle, and both the toast and the icon
        // resource show the new mode.
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.tv_music_player_random, drawableOf(player, R.id.playpage_mode));

        // Favourite while signed out only asks to sign in; signed in, it adds the song.
        player.findViewById(R.id.playpage_favorite).performClick();
        // The first text in the dialog is its message.
        assertEquals("Please sign in first.", texts(ShadowDialog.getLatestDialog()).get(0));
        // The dialog is dismissed so that the later getLatestDialog calls find the new dialogs
        // rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
        SignIn.as("5550101", "ada123");
        player.findViewById(R.id.playpage_favorite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The icon switches to the checked favourite resource once the song is added.
        assertEquals(R.drawable.tv_btn_playlist_check_favorite, drawableOf(player, R.id.playpage_favorite));

        // Download choice: saving (sync) is for subscribers.
        player.findViewById(R.id.playpage_download).performClick();
        // The choice dialog is kept in a variable because the subscriber message becomes the
        // latest dialog. The cancel button is then pressed on this saved dialog.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(texts(choice).containsAll(java.util.Arrays.asList("1Coins", "Save standard", "Purchase standard")));
        choice.findViewById(R.id.save_standard).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).get(0).startsWith("This item is for subscribers."));
        ShadowDialog.getLatestDialog().dismiss();
        choice.findViewById(R.id.btn_cancel).performClick();

        // The queue lists the playlist; choosing a song plays it.
        player.findViewById(R.id.playpage_list).performClick();
        Activity queue = AppHost.next(player, 1000);
        RecyclerView list = queue.findViewById(R.id.recycler);
        java.util.Set<String> listed = new java.util.HashSet<>();
        int chosen = -1;
        // The RecyclerView lays out only the rows near the screen, so each position is scrolled to
        // in turn and the main looper is idled 20 ms to lay out the rows there. The texts are
        // gathered in a set, so rows seen twice count once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            listed.addAll(AppHost.texts(list));
            // chosen is the first scroll position at which "Paper Boat" was on screen, not
            // necessarily that row's own index. Scrolling back to it still brings the row into
            // view.
            if (chosen < 0 && listed.contains("Paper Boat")) chosen = i;
        }
        // Comparing sets checks that the queue lists exactly these six songs, whatever order
        // shuffle gives them.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(
                "First Light", "Slow River", "Paper Boat", "Ink and Salt", "Low Tide", "Quiet Storm")), listed);
        list.scrollToPosition(chosen);
        // A longer idle lets the scroll and layout finish before the row is searched for.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        row(find(queue.getWindow().getDecorView(), "Paper Boat")).performClick();
        // In shuffle mode too, the chosen song is the one selected.
        assertEquals("Paper Boat", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        AppHost.waitFor(() -> "Paper Boat".equals(PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName())
                && PlaybackManager.getInstance().getPlayer().isPlaying(), 5000);
        // The selected song's row is drawn in the color_0c9cf3 text color.
        assertEquals(queue.getResources().getColor(R.color.color_0c9cf3),
                ((TextView) find(queue.getWindow().getDecorView(), "Paper Boat")).getCurrentTextColor());
    }

    static List<String> texts(Dialog dialog) {
        // Texts are read from the dialog's own window, which AppHost.texts on the activity would
        // not reach.
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    static List<String> drawn(View view) {
        List<String> out = new ArrayList<>();
        // Each side is at least 1 pixel because Bitmap.createBitmap rejects a zero width or
        // height, as an unmeasured view would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        };
        // draw paints the view and its children onto the capturing canvas, so out ends up holding
        // every string drawn, in drawing order.
        view.draw(canvas);
        return out;
    }

    static int drawableOf(Activity activity, int id) {
        // The Robolectric shadow gives the resource id the drawable was created from, so icons are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
