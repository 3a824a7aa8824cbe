package com.belnelin.boomplay.tv.views.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.play.MusicPlayerCoverActivity;
import com.belnelin.boomplay.tv.views.play.MusicPlayerLrcActivity;
import com.belnelin.boomplay.tv.views.play.PhonePlayer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Lyrics with playback, request, add, sync, review and feedback, as Dee on the phone player's lyrics page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class LyricsTest {
    private static List<String> shown(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** The user confirms the latest alert dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The system brings a lyrics page back to the front, with the result of the screen it had started. */
    private static void back(MusicPlayerLrcActivity lrc, Class<?> started, int result) {
        shadowOf(lrc).receiveResult(new Intent(lrc, started), result, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lrc);
    }

    @Test
    public void lyricsPageAndContributions() throws Exception {
        MusicPlayerCoverActivity cover = PhonePlayer.openCover("River Bend");
        PhonePlayer.swipe(cover, 260, 200, 40, 210);
        MusicPlayerLrcActivity lrc = (MusicPlayerLrcActivity) AppHost.next(cover, 100);
        lrc.findViewById(R.id.playpage_play).performClick();   // paused while contributing
        PhonePlayer.settle(() -> shown(lrc).contains("Request lyrics"), 10000);

        // No lyrics yet: request them.
        lrc.findViewById(R.id.btnRequestLycics).performClick();
        PhonePlayer.settle(() -> ShadowToast.showedToast("Lyrics requested for River Bend"), 10000);

        // Add them: the guide once, an empty Done is refused, then the text is saved and uploaded.
        lrc.findViewById(R.id.btnAddLyrics).performClick();
        LyricsAddOrEditActivity add = (LyricsAddOrEditActivity) AppHost.next(lrc, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGotIt).performClick();
        PhonePlayer.settle(() -> shown(add).contains("Add lyrics"), 5000);
        add.findViewById(R.id.btn_done).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("Type the lyrics first"));
        ((EditText) add.findViewById(R.id.et_lyrics)).setText("water turns\nand so do we");
        add.findViewById(R.id.btn_done).performClick();
        confirm();
        PhonePlayer.settle(() -> shadowOf(add).peekNextStartedActivity() != null, 10000);
        Activity added = AppHost.next(add, 100);
        assertEquals(Arrays.asList("Your lyrics were submitted for review", "Sync lyrics", "Skip"), shown(added));
        back(lrc, LyricsAddOrEditActivity.class, Activity.RESULT_FIRST_USER);

        // Sync: the guide, a 3 s countdown, then a tap on each line as it starts; the last tap uploads the LRC.
        added.findViewById(R.id.btnLyricsStatus).performClick();
        LyricsSyncActivity sync = (LyricsSyncActivity) AppHost.next(added, 100);
        assertEquals(Arrays.asList("Sync lyrics", "River Bend  -  Deep Harbour", "water turns", "and so do we"), shown(sync));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGotIt).performClick();
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        sync.findViewById(R.id.imgDown).performClick();                   // "water turns" starts with the song
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        sync.findViewById(R.id.imgDown).performClick();                   // "and so do we" a second in
        sync.findViewById(R.id.imgDown).performClick();                   // the last line's tap submits
        PhonePlayer.settle(() -> shadowOf(sync).peekNextStartedActivity() != null, 10000);
        Activity synced = AppHost.next(sync, 100);
        assertEquals(Arrays.asList("Your synced lyrics were submitted", "Skip"), shown(synced));

        // Back on the lyrics page: Dee's timed lyrics, waiting for review.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lrc);
        View lines = lrc.findViewById(R.id.music_player_lcrview_layout);
        PhonePlayer.settle(() -> shown(lrc).contains("Waiting for review")
                && PhonePlayer.drawn(lines, 0).contains("River Bend  -  Deep Harbour"), 10000);

        // Quiet Storm's approved timed lyrics: the highlighted line follows playback.
        lrc.findViewById(R.id.playpage_next).performClick();
        PhonePlayer.settle(() -> PhonePlayer.drawn(lines, 0).contains("the wind leans in"), 10000);
        assertEquals(Arrays.asList("Quiet Storm"), PhonePlayer.drawn(lines, 0xFF00D5FF));
        // Half a second in, the user taps the middle of the bar (1 s of the 2 s song); the next tick moves the highlight.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View bar = lrc.findViewById(R.id.playpage_seekBar);
        PhonePlayer.tap(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        AppHost.waitFor(() -> PhonePlayer.drawn(lines, 0xFF00D5FF).equals(Arrays.asList("the wind leans in")), 1000);
        lrc.findViewById(R.id.playpage_play).performClick();

        // Feedback on them: "the lyrics do not match".
        lrc.findViewById(R.id.layoutQuestion).performClick();
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.radiobtnNoPlays).performClick();
        report.findViewById(R.id.ok_layout).performClick();
        PhonePlayer.settle(() -> ShadowToast.showedToast("Thanks for your feedback on the lyrics of Quiet Storm"), 10000);

        // Long Way Home: Ben's lyrics await review; Dee approves them.
        Thread.sleep(1100);   // a second skip within one second is ignored
        lrc.findViewById(R.id.playpage_next).performClick();
        PhonePlayer.settle(() -> PhonePlayer.drawn(lines, 0).contains("Ben Okoro has added lyrics:") && shown(lrc).contains("Review lyrics"), 10000);
        lrc.findViewById(R.id.btn_lyc_status).performClick();
        LyricsReviewActivity review = (LyricsReviewActivity) AppHost.next(lrc, 100);
        assertEquals("Long Way Home\r\nwe take the long way\r\nhome before the light",
                ((TextView) review.findViewById(R.id.txtLyrics)).getText().toString());
        review.findViewById(R.id.imgPass).performClick();
        confirm();
        PhonePlayer.settle(() -> ShadowToast.showedToast("SUCCESS"), 10000);
        review.findViewById(R.id.btn_back).performClick();
        back(lrc, LyricsReviewActivity.class, Activity.RESULT_FIRST_USER);
        PhonePlayer.settle(() -> PhonePlayer.drawn(lines, 0).contains("we take the long way")
                && !PhonePlayer.drawn(lines, 0).contains("Ben Okoro has added lyrics:"), 10000);
    }
}
