/*
 * Opens the main table out of touch mode, moves to the Video tab with the remote and checks the
 * group names and the video cards loaded from the server. It then opens the first card in the
 * player and plays the prepared and completion callbacks by hand, with a decoder prepared for a
 * 2000 ms file. It checks seeking, play/pause, the loop modes, favourites before and after signing
 * in, and the download choices. press either lets the screen handle a key or moves focus itself,
 * and then idles the main looper so that posted work runs.
 */
package com.belnelin.boomplay.tv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The Video tab of the main table and the video player it opens, on a TV driven by the remote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VideoTabTest {

    @Test
    public void videoTabPlaysAServerVideoWithPlayerControls() throws Exception {
        // Out of touch mode the D-pad moves focus, which both press and the card checks rely on.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Activity main = AppHost.launch();
        main.findViewById(R.id.mNavigationLinearLayout_id).requestFocus();
        // From the focused navigation bar, one step right selects the Video tab.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        RecyclerView names = main.findViewById(R.id.video_table_id);
        RecyclerView videos = main.findViewById(R.id.loop_video_list);
        AppHost.waitFor(() -> AppHost.texts(videos).contains("First Light (Live)"), 20000);
        // The server's native group ("New Videos") is left out; the first group's playlist videos show.
        assertEquals(Arrays.asList("Video Playlists", "Channels", "Live Channel"), AppHost.texts(names));
        // The adapter holds four items, but only the first three titles are compared.
        assertEquals(4, videos.getAdapter().getItemCount());
        assertEquals(Arrays.asList("First Light (Live)", "Late Train (Live)", "Deep Water (Session)"), AppHost.texts(videos).subList(0, 3));

        // Down from the tabs to the first video card: it is laid out with a size, and OK opens it.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // After one step down, focus should be on the first card of the video list.
        View card = main.getWindow().getDecorView().findFocus();
        assertEquals(videos.getChildAt(0), card);
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        card.performLongClick();   // a long press does nothing on this row
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity player = AppHost.next(main, 5000);
        VideoView view = player.findViewById(R.id.video_view);
        // The path is set only after the player screen has loaded the video, so it is waited for.
        AppHost.waitFor(() -> shadowOf(view).getVideoPath() != null, 10000);
        String file = shadowOf(view).getVideoPath();
        assertEquals(AppHost.startServer().url() + "video/501.avi", file);
        // The first four bytes the server returns for that URL should be the RIFF signature.
        assertEquals("RIFF", head(file));
        List<String> texts = AppHost.texts(player.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("First Light (Live)", " - The Larks - ")));
        MediaPlayer decoder = decoderFor(file);
        // The test calls the prepared listener itself, passing a decoder already prepared for this
        // URL.
        shadowOf(view).getOnPreparedListener().onPrepared(decoder);

        // A step of the remote on the seek bar seeks the video.
        SeekBar seekBar = player.findViewById(R.id.sb_video);
        seekBar.requestFocus();
        // The key goes straight to the seek bar, so a single step right must move the video's
        // position past zero.
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(view.getCurrentPosition() > 0);

        ImageButton play = player.findViewById(R.id.btn_play_pause);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // Each click toggles the video state. The asserts pin the icon shown in each state:
        // tv_music_player_pause while paused and tv_music_player_play while playing.
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        assertEquals(R.drawable.tv_music_player_pause, icon(play));
        play.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(R.drawable.tv_music_player_play, icon(play));

        // Loop mode: played once, the end of the file stops; repeated, it starts again.
        ImageButton mode = player.findViewById(R.id.playpage_mode);
        mode.performClick();
        assertEquals(R.drawable.tv_video_player_single_recycler, icon(mode));
        // Completion is raised by hand with the same decoder; in the first mode the play icon
        // stays on tv_music_player_pause afterwards.
        shadowOf(view).getOnCompletionListener().onCompletion(decoder);
        assertEquals(R.drawable.tv_music_player_pause, icon(play));
        mode.performClick();
        assertEquals(R.drawable.tv_music_player_recycle_all, icon(mode));
        shadowOf(view).getOnCompletionListener().onCompletion(decoder);
        assertEquals(R.drawable.tv_music_player_play, icon(play));

        // Favourite while signed out asks the user to sign in.
        ImageButton favourite = player.findViewById(R.id.playpage_favorite);
        // While signed out, a favourite click only opens a prompt, and the icon is not checked.
        favourite.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("Please sign in first."));
        prompt.dismiss();

        // Once signed in through SignIn.as, the same button sets the favourite icon and shows a
        // toast.
        SignIn.as("5550101", "ada123");
        favourite.performClick();
        assertEquals(R.drawable.tv_btn_playlist_check_favorite, icon(favourite));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The favourite reaches the server asynchronously, so the test polls the collects endpoint
        // until video id 501 appears under videos.
        AppHost.waitFor(() -> ApiClient.getSecondaryApiService().getCollects().execute().body()
                .getAsJsonArray("videos").toString().contains("\"501\""), 10000);

        player.findViewById(R.id.playpage_download).performClick();
        // The download dialog's texts must match this list exactly and in this order.
        List<String> choices = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(Arrays.asList("1Coins", "Save lite", "Save standard", "Save premium", "Purchase lite",
                "Purchase standard", "Purchase premium", "Cancel"), choices);
    }

    /** A key of the remote: the screen handles it, or else focus moves the way the window moves it. */
    private static void press(Activity activity, int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // When the screen did not handle the key, focus is moved from the currently focused view.
        // Something must already hold focus, or findFocus returns null and the call throws.
        View next = handled || direction == 0 ? null : activity.getWindow().getDecorView().findFocus().focusSearch(direction);
        if (next != null) next.requestFocus(direction);
        // Idling runs the work the key or the focus change posted before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private static int icon(ImageButton button) {
        // Compares icons by the resource id that the drawable's shadow records.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The first bytes of a file as the server serves it. */
    private static String head(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // readNBytes returns fewer than four bytes only if the response is shorter than that.
            return new String(in.readNBytes(4), "US-ASCII");
        }
    }

    /** The device's decoder, prepared with the file (the stand-in serves 2-second videos). */
    private static MediaPlayer decoderFor(String url) throws Exception {
        // The length is registered for this URL before setDataSource, so the shadow player finds
        // 2000 ms when it prepares.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer decoder = new MediaPlayer();
        decoder.setDataSource(url);
        decoder.prepare();
        return decoder;
    }
}
