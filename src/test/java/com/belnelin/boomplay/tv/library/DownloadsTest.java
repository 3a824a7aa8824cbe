package com.belnelin.boomplay.tv.library;

import static com.belnelin.boomplay.tv.library.LibraryViews.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.newUI.Taps;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Download choices on a song (now playing) and a video (video player); free items are queued while
 * the network is down, so they wait paused; the Library tab's download screen lists them, resumes the
 * song (it downloads from the server) and deletes the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DownloadsTest {

    @Test
    public void chooseQueueListResumeAndDelete() throws Exception {
        Activity main = AppHost.launch();
        ServiceHost.run();
        SignIn.as("5550101", "ada123");

        // A free song from a playlist, then its download choices on the now-playing screen.
        press(main, "Chill Mix");
        Activity detail = AppHost.next(main, 2000);
        press(detail, "Slow River");
        detail.findViewById(R.id.title_play).performClick();
        Activity player = AppHost.next(detail, 1000);
        player.findViewById(R.id.playpage_download).performClick();
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(choices).toString(), AppHost.texts(choices).containsAll(Arrays.asList(
                "0Coins", "Save lite", "Save standard", "Save premium", "Purchase lite", "Purchase standard", "Cancel")));

        // A mistake: saving needs a plan, so the plan prompt shows and the choices stay open.
        choices.findViewById(R.id.save_standard).performClick();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                player.getString(R.string.plan_subscribe_prompt)));
        ShadowDialog.getLatestDialog().dismiss();

        // The network drops; the free purchase is queued and waits paused.
        String server = System.getProperty("api.server");
        System.setProperty("api.server", "http://127.0.0.1:9/");
        choices.findViewById(R.id.purchase_standard).performClick();
        AppHost.waitFor(() -> pausedCount() == 1, 10000);
        System.setProperty("api.server", server);
        player.finish();
        detail.finish();

        // The same for a free video on the Video tab.
        main.findViewById(R.id.mNavigationLinearLayout_id).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        View row = main.findViewById(R.id.loop_video_list);
        AppHost.waitFor(() -> AppHost.texts(row).contains("Deep Water (Session)"), 20000);
        press(main, "Deep Water (Session)");
        Activity video = AppHost.next(main, 2000);
        AppHost.waitFor(() -> AppHost.texts(video.getWindow().getDecorView()).contains("Deep Water (Session)"), 10000);
        video.findViewById(R.id.playpage_download).performClick();
        System.setProperty("api.server", "http://127.0.0.1:9/");
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_standard).performClick();
        AppHost.waitFor(() -> pausedCount() == 2, 10000);
        System.setProperty("api.server", server);
        video.finish();

        // The Library tab's download screen: songs and videos, each waiting paused.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        main.findViewById(R.id.downloads).performClick();
        Activity downloads = AppHost.next(main, 2000);
        View songs = downloads.findViewById(R.id.download_list);
        View videos = downloads.findViewById(R.id.download_list2);
        assertEquals(Arrays.asList("Slow River.mp3", "Pause"), texts(songs));
        downloads.findViewById(R.id.download_videos_layout).requestFocus();
        assertEquals(View.GONE, songs.getVisibility());
        assertEquals(Arrays.asList("Deep Water (Session).mp4", "Pause"), texts(videos));

        // Resume the song: it downloads from the server and leaves the list.
        downloads.findViewById(R.id.download_songs_layout).requestFocus();
        songs.findViewById(R.id.btn_play).performClick();
        AppHost.waitFor(() -> LocalMediaManager.getInstance().containsMusic("3"), 10000);
        AppHost.waitFor(() -> ((ViewGroup) songs).getChildCount() == 0, 5000);
        assertTrue(AppHost.texts(downloads.getWindow().getDecorView()).contains(downloads.getString(R.string.i11_download_empty)));

        // Delete the video after confirming.
        downloads.findViewById(R.id.download_videos_layout).requestFocus();
        videos.findViewById(R.id.btn_delete).performClick();
        press(ShadowDialog.getLatestDialog(), downloads.getString(R.string.plan_ok));
        assertEquals(0, ((ViewGroup) videos).getChildCount());
        assertTrue(DownloadManager2.getInstance().getPendingDownloads().isEmpty());
    }

    private static int pausedCount() {
        int n = 0;
        for (DownloadFile f : DownloadManager2.getInstance().getPendingDownloads()) {
            if (DownloadManager2.getInstance().getStatus(f.getDownloadID()) == 2) n++;
        }
        return n;
    }

    private static List<String> texts(View list) {
        AppHost.waitFor(() -> true, 100);
        return AppHost.texts(list);
    }

    /** Waits until the text shows, then presses the view holding it that takes clicks. */
    private static void press(Activity screen, String text) {
        Taps.press(screen.getWindow().getDecorView(), text);
    }

    private static void press(Dialog dialog, String text) {
        Taps.press(dialog.getWindow().getDecorView(), text);
    }

}
