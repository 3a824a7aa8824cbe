/*
 * Plays song 19 with its artist cleared and plain, approved lyrics cached, then opens the lyrics
 * sync screen. Taps on the up and down buttons set line start times, while the main looper's clock
 * is advanced to stand for playback time. The last tap uploads the timed lyrics. The stored LRC is
 * then read back from the cache, decrypted, and compared tag by tag and line by line.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.play.PhonePlayer;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sync timing: the title line first, each tapped line starts at the player's position at the tap,
 * lines passed turn green, the last line's tap uploads the LRC (a song without artist gets a blank tag).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class LyricsSyncRulesTest {
    /**
     * Each line view's hint holds that line's start time in milliseconds, read here in layout
     * order.
     */
    private static List<String> hints(LyricsSyncActivity sync) {
        ViewGroup lines = sync.findViewById(R.id.layoutLyrics);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) out.add(((TextView) lines.getChildAt(i)).getHint().toString());
        return out;
    }

    @Test
    public void tapsTimeTheLinesAndTheLastUploadsTheLrc() throws Exception {
        ServiceHost.run();
        SignIn.as("5550102", "ben123");
        // River Bend, without its artist, with plain approved lyrics cached as the lyrics page leaves them.
        Music song = new Gson().fromJson(ApiClient.getApiService().getMusicInfo("19").blockingFirst(), Music.class);
        // With no artist, the LRC's ar tag and the title line end up blank after the dash.
        song.setBeArtist(null);
        // The cached lyric info points at lrc/19.lrc with lyric status 1 and isOwner "F", and is
        // saved as text with a timestamp.
        LycisInfo info = new LycisInfo();
        info.setLyricID("lrc/19.lrc");
        info.setMusicID(19);
        info.setLyricStatus(1);
        info.setIsOwner("F");
        LyricFileCache.saveLyricWithTimestamp("19", info.toString());
        // The lyrics body has two lines, "one" and "two".
        LyricFileCache.saveLyric("19", "19.lrc", "one\ntwo".getBytes());
        com.belnelin.boomplay.tv.views.guide.GuideTest.openGuide();   // the app on screen plays it
        PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(Collections.singletonList(song)), 0, 6, null);
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);

        // Opening the sync screen pauses the song until the first tap.
        LyricsSyncActivity sync = (LyricsSyncActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LyricsSyncActivity.class));
        assertEquals(false, PlaybackManager.getInstance().getPlayer().isPlaying());   // paused until the first tap
        // Dismissing the intro dialog starts a countdown, which the next 4100 ms of looper time
        // lets finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGotIt).performClick();
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);                      // the countdown
        // A title line built from the song name and the blank artist comes first, ahead of the
        // lyric lines.
        assertEquals(Arrays.asList("River Bend  -   ", "one", "two"), AppHost.texts(sync.findViewById(R.id.layoutLyrics)));

        sync.findViewById(R.id.imgUP).performClick();        // nothing above the first line
        sync.findViewById(R.id.imgDown).performClick();      // "one" starts with the song
        // The title line and "one" both start at 0. A line that has not been tapped yet also reads
        // 0.
        assertEquals(Arrays.asList("0", "0", "0"), hints(sync));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        sync.findViewById(R.id.imgDown).performClick();      // "two" 1.5 s in: whole seconds
        // Times are cut to whole seconds: the tap at 1500 ms stores 1000.
        assertEquals(Arrays.asList("0", "0", "1000"), hints(sync));
        // The two lines already passed are shown in green.
        int green = sync.getResources().getColor(R.color.color_61bf82);
        ViewGroup lines = sync.findViewById(R.id.layoutLyrics);
        assertEquals(Arrays.asList(green, green), Arrays.asList(((TextView) lines.getChildAt(0)).getCurrentTextColor(),
                ((TextView) lines.getChildAt(1)).getCurrentTextColor()));
        // On the last line the down button shows the done icon, meaning the next tap submits.
        assertEquals(R.drawable.icon_downloads_downloaded_h, shadowOf(((android.widget.ImageView) sync.findViewById(R.id.imgDown)).getDrawable()).getCreatedFromResId());
        // Back, then "Restart": the first line again, so the next tap advances instead of uploading.
        sync.onBackPressed();
        // Choosing Restart in the back dialog returns to the first line, and the button shows the
        // next icon again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(R.drawable.lrc_next, shadowOf(((android.widget.ImageView) sync.findViewById(R.id.imgDown)).getDrawable()).getCreatedFromResId());
        sync.findViewById(R.id.imgDown).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        sync.findViewById(R.id.imgDown).performClick();
        // The repeated taps reproduce the same times as the first pass.
        assertEquals(Arrays.asList("0", "0", "1000"), hints(sync));

        sync.findViewById(R.id.imgDown).performClick();      // on the last line: submit
        // Waits until the screen has started another activity, which happens once the upload is
        // done.
        PhonePlayer.settle(() -> shadowOf(sync).peekNextStartedActivity() != null, 10000);
        LycisInfo synced = LyricFileCache.readLyric("19");
        // The cached lyric file is stored encrypted, so its bytes are decrypted before comparison.
        String lrc = LyricFileCache.decryptLyric(Files.readAllBytes(LyricFileCache.getLyricFile(synced).toPath()));
        // A start of 1000 ms becomes [00:01.00], and the header carries an offset of -500. trim
        // drops the whitespace around the text.
        assertEquals("[ti:River Bend]\r\n[ar: ]\r\n[al:Harbour Lights]\r\n[offset:-500]\r\n"
                + "[00:00.00]River Bend  -   \r\n[00:00.00]one\r\n[00:01.00]two", lrc.trim());   // as downloaded and kept
        // After the upload, both the sync status and the lyric status are 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(synced.getSyncStatus(), synced.getLyricStatus()));
    }
}
