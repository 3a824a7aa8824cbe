/*
 * Plays one video from a downloaded file, a cached source URL, a URL passed in the intent, or an
 * external URL saved in preferences. onCreate picks the source, sets it on the custom player and
 * starts playback by clicking the player's start button. A broadcast receiver registered for the
 * whole activity lifetime pauses playback on a custom pause action or when audio becomes noisy.
 * Lifecycle callbacks pause, resume and release playback. An external video is released instead of
 * paused when the activity leaves the foreground.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.FileEncryptor;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomJCVideoPlayer;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import fm.jiecao.jcvideoplayer.JCVideoPlayer;
import fm.jiecao.jcvideoplayer.JCMediaManager;
import fm.jiecao.jcvideoplayer.JCUtils;
import fm.jiecao.jcvideoplayer.JCVideoPlayerManager;

import java.io.File;

public class LibVideoActivity extends TransBaseActivity {

    private CustomJCVideoPlayer videoPlayer;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver pauseReceiver;


    private String videoId;
    private String sourceId;
    /**
     * True only when the stored external URL is being played; onPause then releases every video
     * instead of pausing.
     */
    private boolean playingExternal;
    /**
     * Set from the isNeedClearProgress extra; when true, setupVideoSource clears the player's
     * saved progress for whichever path it plays.
     */
    private boolean needClearProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lib_video);
        registerPauseReceiver();
        Intent intent = getIntent();
        String url = intent.getStringExtra("path");
        String title = intent.getStringExtra("name");
        videoId = intent.getStringExtra("videoID");
        boolean isDownload = intent.getBooleanExtra("videoIsDownload", false);
        sourceId = getIntent().getStringExtra("sourceID");
        needClearProgress = getIntent().getBooleanExtra("isNeedClearProgress", false);
        playingExternal = false;
        String externalUrl = PreferenceUtils.getString("external_video_url");
        String externalTitle = PreferenceUtils.getString("external_video_name");

        videoPlayer = (CustomJCVideoPlayer) findViewById(R.id.video_player);
        // The id is passed to the player only when present; an empty or missing extra leaves it
        // unset.
        if (!TextUtils.isEmpty(videoId)) {
            videoPlayer.setItemId(videoId);
        }
        if (isDownload) {
            setupVideoSource();
        } else {
            // The external preference URL is used only when the intent carried neither a path nor
            // a name and both stored values are non-empty; otherwise the intent's URL and title
            // are used, even if they are empty.
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(title) && !TextUtils.isEmpty(externalUrl) && !TextUtils.isEmpty(externalTitle)) {
                videoPlayer.setUp(externalUrl, JCVideoPlayer.SCREEN_LAYOUT_LIST, externalTitle);
                playingExternal = true;
            } else {
                videoPlayer.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_LIST, title);
            }
        }
        // Clicking the start button from code makes playback begin without user input.
        videoPlayer.startButton.performClick();
    }

    private void setupVideoSource() {
        // A downloaded file found by id takes priority; otherwise a non-empty sourceId is turned
        // into a full URL; with neither, nothing is set on the player.
        VideoFile video = LocalMediaManager.getInstance().getVideoFile(videoId);
        if (video != null) {
            String path = video.getFilePath();
            File file = new File(path);
            String cacheFile = null;
            // Only paths that do not start with "http" are read as local files; for example
            // "/data/http/v.mp4" gives indexOf 6, so it is still checked as a local file.
            if (path.indexOf("http") != 0) {
                Byte flag = FileEncryptor.readFooterFlag(file);
                // When the footer flag equals 0x30 the file is turned into a separate cache file
                // and that path is played; a null or different flag plays the original path.
                if (flag != null && flag.byteValue() == 0x30) {
                    cacheFile = FileEncryptor.encryptToCacheFile(file);
                }
            }
            if (cacheFile != null) {
                videoPlayer.setUp(cacheFile, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
                // Progress is cleared under the same path that was given to setUp, since
                // clearSavedProgress takes that URL.
                if (needClearProgress) {
                    JCUtils.clearSavedProgress(this, cacheFile);
                }
            } else {
                videoPlayer.setUp(path, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
                if (needClearProgress) {
                    JCUtils.clearSavedProgress(this, path);
                }
            }
        } else if (!TextUtils.isEmpty(sourceId)) {
            String path = CacheManager.getInstance().getFullSourceUrl(sourceId);
            videoPlayer.setUp(path, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
            if (needClearProgress) {
                JCUtils.clearSavedProgress(this, path);
            }
        }
    }

    private void registerPauseReceiver() {
        pauseReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                if (JCVideoPlayerManager.getCurrentJcvd() != null) {
                    JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();

                    // Only a player in the playing state is paused; both the media player and the
                    // player view's state are updated so they agree.
                    if (player != null && player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                        JCMediaManager.instance().mediaPlayer.pause();
                        JCVideoPlayerManager.getCurrentJcvd().onStatePause();
                    }
                }
            }
        };
        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("my.video.broadcast.action.pause");
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to switch to the speaker,
        // such as when headphones are unplugged.
        pauseFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(pauseReceiver, pauseFilter);
    }

    @Override
    public void onBackPressed() {
        // When backPress reports that the player handled the press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The home item finishes the activity, and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playingExternal) {
            // External videos are released rather than paused; the return skips the multi-window
            // pause below.
            JCVideoPlayer.releaseAllVideos();
            return;
        }
        // In multi-window mode the video stays visible, so it is not paused.
        if (!isInMultiWindowMode()) {
            CustomJCVideoPlayer.pausePlayback();
        }
    }

    @Override
    protected void onStop() { super.onStop(); }

    @Override
    protected void onResume() {
        super.onResume();
        CustomJCVideoPlayer.resumePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released before the receiver is removed; this unregister matches the
        // registration in onCreate.
        JCVideoPlayer.releaseAllVideos();
        videoPlayer.release();
        unregisterReceiver(pauseReceiver);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            // Resume playback when entering multi-window mode.
            CustomJCVideoPlayer.resumePlayback();
        }
    }

}
