/*
 * Plays video on a TV screen through a VideoView in a self-inflated layout. Until the media is
 * prepared it shows a cover image or a loading spinner, and it runs a controller bar and a title
 * row. playUrl and playVideo pause the shared music player from PlaybackManager, send a broadcast,
 * set the source and install prepared, info and completion listeners; a Handler-driven
 * ProgressUpdater then refreshes the seek bar and clock each second. The flags started, prepared,
 * completed and playIconShown are shared by these paths and decide whether a later play call
 * resumes, shows loading or loads the source. attachActivity must run before the hide timer,
 * play-mode clicks, cover loading or orientation handling, since these use the stored activity.
 */
package com.belnelin.boomplay.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.util.FileEncryptor;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class TVVideoPlayerView extends RelativeLayout {
    private VideoView videoView;
    private ImageButton playPauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private RelativeLayout controllerLayout;
    private Activity activity;
    private Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * Position in milliseconds, captured by onHostPause and onHostResume and sought to when
     * playVideo runs in resume mode.
     */
    private int savedPosition;
    private String videoUrl;
    private boolean fullScreen;
    /**
     * Length in milliseconds from the prepared MediaPlayer; it stays 0 until then, so a seek
     * before preparation goes to position 0.
     */
    private int duration;
    private ProgressBar loadingProgressBar;
    private RelativeLayout contentLayout;
    private ImageView coverImage;
    private View.OnClickListener playButtonClickListener;
    /**
     * Size recorded by onMeasure while in portrait, restored by onConfigurationChanged when a
     * non-fullscreen view returns from landscape.
     */
    private int portraitWidth, portraitHeight;
    private ImageButton playModeButton;
    private ImageButton favoriteButton;
    private ImageButton downloadButton;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView singerView;
    private Handler hideHandler;
    private Runnable hideRunnable;
    /**
     * started is set after the first load and makes later playVideo calls skip loading; prepared
     * is set in onPrepared; completed is set in onCompletion and cleared on each start.
     */
    private boolean started;
    private boolean prepared;
    private boolean completed;
    private boolean playIconShown;
    /**
     * Written by onHostPause and onHostResume; when playVideo resumes, it decides whether playback
     * is restarted or only the position is restored.
     */
    private boolean restartOnResume;
    /**
     * Non-null only while a hide is pending, so startHideTimer never schedules a second one on top
     * of it.
     */
    private Timer hideTimer;
    private VideoPlayInfoListener playInfoListener;

    public TVVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, because findViewById looks up children of this
        // inflated layout.
        inflate(context, R.layout.tv_video_player_view_layout, this);
        initViews();
        resetHideHandler();

    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared to let startHideTimer build
     * a fresh one.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Timer threads cannot touch views, so the hide is posted to the UI thread through the
     * activity; setControllerHidden(true, 0) hides the controller.
     */
    private class HideControllerTask extends TimerTask {
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControllerHidden(true, 0);
                }
            });
        }
    }

    /**
     * Hides the controller 10 seconds after scheduling; while a timer exists, repeated calls do
     * not restart the countdown. HideControllerTask uses the activity, so attachActivity must have
     * run.
     */
    private void startHideTimer() {
        if (hideTimer == null) {
            hideTimer = new Timer();
            hideTimer.schedule(new HideControllerTask(), 10 * 1000);
        }
    }

    private void setListeners() {
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isVideoPlaying trusts playIconShown first. If the flag says playing but
                // VideoView is not actually playing, the cover and controls are shown before
                // pausing.
                if (isVideoPlaying()) {
                    if (!videoView.isPlaying()) {
                        showCoverAndControls();
                    }
                    videoView.pause();
                    showPauseIcon();
                } else {
                    // Stops the shared music player so its audio does not play alongside the
                    // video.
                    if (PlaybackManager.getInstance().getPlayer().isPlaying()) {
                        PlaybackManager.getInstance().getPlayer().pause();
                    }
                    // With a URL, playVideo(url, false) resumes when started is set or loads
                    // otherwise. Without one the host's listener handles the click; the final
                    // fallback returns at once inside playVideo because the URL is empty.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        playVideo(videoUrl, false);
                    } else {
                        if (playButtonClickListener != null) {
                            playButtonClickListener.onClick(v);
                        } else {
                            playVideo(videoUrl, false);
                        }
                    }
                }

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress;
            private boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                // A remote's left/right step has no touch to release: it seeks at once.
                if (fromUser && !tracking) {
                    onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // progress is a percentage written by ProgressUpdater, e.g. 25 with a duration of
                // 200000 gives a seek to 50000 ms. The int product stays in range for durations up
                // to about 21474836 ms.
                int atPosition = progress * duration / 100;
                videoView.seekTo(atPosition);
            }
        });
        playModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preference key "videoAgainPlayer" is flipped and the icon set to match.
                // showCoverAndControls later redraws the same icon from the stored value, and
                // onCompletion reads it to decide whether to restart.
                boolean videoAgainPlayer = PreferenceUtils.isVideoAgainPlayer();
                if (!videoAgainPlayer) {
                    playModeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.tv_video_player_single_recycler));
                    PreferenceUtils.putBoolean("videoAgainPlayer", true);
                } else {
                    PreferenceUtils.putBoolean("videoAgainPlayer", false);
                    playModeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.tv_music_player_recycle_all));
                }
            }
        });
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button itself to the host listener, which must be set through
                // setVideoPlayInfoListener before a click arrives.
                playInfoListener.onFavoriteClicked(favoriteButton);
            }
        });
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playInfoListener.onDownloadClicked(downloadButton);
            }
        });
        // Each focusable control gets its own listener: gaining focus starts the hide countdown
        // and losing focus cancels it.
        playPauseButton.setOnFocusChangeListener(new ControllerFocusListener());
        playModeButton.setOnFocusChangeListener(new ControllerFocusListener());
        favoriteButton.setOnFocusChangeListener(new ControllerFocusListener());
        downloadButton.setOnFocusChangeListener(new ControllerFocusListener());
    }

    private class ControllerFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                startHideTimer();
            } else {
                cancelHideTimer();
            }
        }
    }

    /**
     * Called once preparation or buffering ends, so playIconShown is true while the video is shown
     * playing; isVideoPlaying relies on this flag.
     */
    private void showPlayIcon() {
        playPauseButton.setImageResource(R.drawable.tv_music_player_play);
        playIconShown = true;
    }

    private void showPauseIcon() {
        playPauseButton.setImageResource(R.drawable.tv_music_player_pause);
        playIconShown = false;
    }

    private class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // After completion the reset runs once, while progress is still above 0. Later ticks
            // see progress 0 and only reschedule.
            if (completed && seekBar.getProgress() > 0) {
                seekBar.setProgress(0);
                currentTimeView.setText(formatTime(0));
                showCoverAndControls();
                setControllerHidden(false, 0);
            } else if (!completed) {
                int currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                // The guard avoids dividing by zero before the duration is known; e.g. 30000 ms of
                // 120000 ms sets progress 25.
                if (currentPosition >= 0 && duration > 0) {
                    int progress = (currentPosition * 100) / duration;
                    seekBar.setProgress(progress);
                }
                seekBar.setSecondaryProgress(videoView.getBufferPercentage());
                currentTimeView.setText(formatTime(currentPosition));
            }

            // Reschedules itself every second until stopProgressUpdates removes the callback.
            progressHandler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * Minutes wrap at 60 and hours are dropped: 3725000 ms is 3725 s, giving "02:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void setControllerHidden(final boolean hidden, int delay) {
        // new Handler() binds to the calling thread's Looper, so callers must be on the UI thread;
        // HideControllerTask reaches here through runOnUiThread. Even a delay of 0 posts, so
        // visibility changes after the current work finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                controllerLayout.setVisibility(hidden ? INVISIBLE : VISIBLE);
                titleLayout.setVisibility(hidden ? INVISIBLE : VISIBLE);
            }
        }, delay);
    }

    /**
     * The play-mode icon is refreshed from the stored preference on every call. In fullScreen mode
     * the cover, spinner and controller are left as they are.
     */
    private void showCoverAndControls() {
        boolean videoAgainPlayer = PreferenceUtils.isVideoAgainPlayer();
        if (!videoAgainPlayer) {
            playModeButton.setImageDrawable(ContextCompat.getDrawable(playModeButton.getContext(), R.drawable.tv_music_player_recycle_all));
        } else {
            playModeButton.setImageDrawable(ContextCompat.getDrawable(playModeButton.getContext(), R.drawable.tv_video_player_single_recycler));
        }
        if (!fullScreen) {
            contentLayout.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            setControllerHidden(false, 0);
        }
    }

    /**
     * Runs when the media is prepared and when buffering ends. It switches to the play icon and
     * hides the controller one second later.
     */
    private void hideCoverAndLoading() {
        contentLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        showPlayIcon();
        setControllerHidden(true, 1000);
    }

    /**
     * Leaves hideHandler null, so resetHideHandler must run again before another release.
     */
    private void releaseHideHandler() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler = null;
        hideRunnable = null;
    }

    private int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Cancels any pending runnable, then creates a new handler and runnable. The constructor calls
     * it so that stopProgressUpdates has a handler to release.
     */
    public void resetHideHandler() {
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {

            }
        };
        hideHandler.postDelayed(hideRunnable, 1000L);
    }

    /**
     * Only the activity and the fullScreen flag are stored. fullScreen suppresses the cover and
     * loading overlays and selects the fill-parent layout in portrait.
     */
    public void attachActivity(Activity activity, String videoUrl, boolean fullScreen) {
        this.activity = activity;
        this.fullScreen = fullScreen;
    }

    public void initViews() {
        // The progress handler is bound to the thread that builds the view.
        progressHandler = new Handler();
        progressRunnable = new ProgressUpdater();

        videoView = findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);
        playPauseButton = findViewById(R.id.btn_play_pause);

        currentTimeView = findViewById(R.id.tv_time);
        currentTimeView.setText(formatTime(0));

        totalTimeView = findViewById(R.id.tv_time_total);
        seekBar = findViewById(R.id.sb_video);
        controllerLayout = findViewById(R.id.video_player_controller_layout);
        loadingProgressBar = findViewById(R.id.video_progressbar);
        contentLayout = findViewById(R.id.layout_content);
        coverImage = findViewById(R.id.iv_video_cover);
        playModeButton = findViewById(R.id.playpage_mode);
        titleLayout = findViewById(R.id.layout_title);
        favoriteButton = findViewById(R.id.playpage_favorite);
        downloadButton = findViewById(R.id.playpage_download);
        titleView = findViewById(R.id.title);
        singerView = findViewById(R.id.playpage_siger);
        // Applies the initial cover and controller state and the play-mode icon before the
        // listeners are attached.
        showCoverAndControls();

        setListeners();
    }

    /**
     * The flag covers moments when VideoView reports not playing, such as a buffering stall after
     * preparation; otherwise VideoView decides.
     */
    public boolean isVideoPlaying() {
        if (playIconShown) {
            return true;
        } else {
            return videoView.isPlaying();
        }
    }

    /**
     * Stops the one-second ticker and releases the hide handler.
     */
    public void stopProgressUpdates() {
        if (progressRunnable != null && progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        releaseHideHandler();
    }

    //视频暂停，记录视频位置和播放状态
    public void onHostPause(boolean videoPlaying) {
        // Playback is marked to restart on resume only when the view reports playing and the
        // caller agrees. The position is read before pausing.
        if (isVideoPlaying() && videoPlaying) {
            restartOnResume = true;
        } else {
            restartOnResume = false;
        }
        showPauseIcon();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Always sets the given URI as a new source. Unlike playVideo it does no local-file check and
     * shows no loading state; its completion path calls playVideo, which resumes because started
     * is already set.
     */
    public void playUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The shared music player is paused and the broadcast is sent before the source is
        // replaced.
        if (PlaybackManager.getInstance().getPlayer() != null && PlaybackManager.getInstance().getPlayer().isPlaying()) {
            PlaybackManager.getInstance().getPlayer().pause();
        }
        getContext().sendBroadcast(new Intent("video_play_broadcast_action"));
        this.videoUrl = videoUrl;
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration feeds the total-time label and the seek bar mapping; prepared lets
                // later play calls skip the loading spinner.
                duration = mp.getDuration();
                totalTimeView.setText(formatTime(duration));
                prepared = true;
                hideCoverAndLoading();
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            // 开始卡顿
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                showLoading();
                                break;
                            // 结束卡顿
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                hideCoverAndLoading();
                                break;
                        }
                        // Returning false reports the info event as unhandled.
                        return false;
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the preference is false, playVideo runs with started still set, so it calls
                // start() again, which restarts the completed media from the beginning. The host
                // is then told which mode was in effect.
                boolean videoAgainPlayer = PreferenceUtils.isVideoAgainPlayer();
                showPauseIcon();
                completed = true;
                if (!videoAgainPlayer) {
                    playVideo(TVVideoPlayerView.this.videoUrl, false);
                    showPlayIcon();
                }
                if (playInfoListener != null) {
                    playInfoListener.onPlayCompleted(videoAgainPlayer);
                }
            }
        });
        // The ticker is posted and completed cleared before start(), so the first tick already
        // sees an active video.
        progressHandler.post(progressRunnable);
        completed = false;
        videoView.start();
        started = true;
    }

    /**
     * Works in three modes: resume, which restores savedPosition; already started, which calls
     * start() again; and first load, which sets the source. An empty URL returns before any of
     * them.
     */
    public void playVideo(String videoUrl, boolean resume) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (PlaybackManager.getInstance().getPlayer() != null && PlaybackManager.getInstance().getPlayer().isPlaying()) {
            PlaybackManager.getInstance().getPlayer().pause();
        }
        getContext().sendBroadcast(new Intent("video_play_broadcast_action"));
        if (resume) {
            if(restartOnResume) {
                restartOnResume = false;
                completed = false;
                // Playback is started before the seek, and only this branch restarts; the other
                // resume branch just restores the position.
                videoView.start();
                videoView.seekTo(savedPosition);
                if (prepared) {
                    hideCoverAndLoading();
                } else {
                    showLoading();
                }
            }else {
                restartOnResume = false;
                completed = false;
                videoView.seekTo(savedPosition);
                if (prepared) {
                    hideCoverAndLoading();
                } else {
                    showLoading();
                }
            }
            return;
        }
        // Once a source has been loaded, later calls reuse it and ignore the URL passed in.
        if (started) {
            completed = false;
            videoView.start();
            if (prepared) {
                hideCoverAndLoading();
            } else {
                showLoading();
            }
            return;
        }

        String videoFile = null;
        this.videoUrl = videoUrl;
        File originFile = new File(this.videoUrl);
        // Anything not starting with "http" is treated as a local file path. With the user
        // directory ready and a footer flag of '0', a copy from encryptToCacheFile is played
        // instead. A flag present while the directory is not ready shows the VIP dialog and loads
        // nothing. A null flag, or any other flag value, plays the original path.
        if (this.videoUrl.indexOf("http") != 0) {
            Byte flag = FileEncryptor.readFooterFlag(originFile);
            boolean isReady = UserSession.getInstance().isUserDirectoryReady();
            if (isReady && flag != null && flag == (byte) '0') {
                videoFile = FileEncryptor.encryptToCacheFile(originFile);
            } else if (flag != null && !isReady) {
                DownloadActions.showVipDialog(this.activity);
                return;
            }
        }

        // The spinner is shown before the source is set and stays until onPrepared or the end of
        // buffering.
        showLoading();
        if (videoFile != null) {
            videoView.setVideoPath(videoFile);
        } else {
            videoView.setVideoPath(this.videoUrl);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                totalTimeView.setText(formatTime(duration));
                prepared = true;
                hideCoverAndLoading();
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            // 开始卡顿
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                showLoading();
                                break;
                            // 结束卡顿
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                                hideCoverAndLoading();
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                boolean videoAgainPlayer = PreferenceUtils.isVideoAgainPlayer();
                showPauseIcon();
                completed = true;
                if (!videoAgainPlayer) {
                    playVideo(TVVideoPlayerView.this.videoUrl, false);
                    showPlayIcon();
                }
                if (playInfoListener != null) {
                    playInfoListener.onPlayCompleted(videoAgainPlayer);
                }
            }
        });
        // VideoView delays start() until the media is prepared, so calling it right after setting
        // the path is valid.
        progressHandler.post(progressRunnable);
        completed = false;
        videoView.start();
        // From here on, later playVideo calls skip the source setup.
        started = true;
    }

    public void loadVideoCover(Video videoBean) {
        // The cover is found by video ID in CacheManager, then by the detail's banner ID. It loads
        // only when the cover is visible, the URL is non-empty and the view is not fullScreen;
        // Glide uses the stored activity.
        VideoDetail videoDetail = CacheManager.getInstance().getVideoDetail(videoBean.getVideoID());
        if (videoDetail != null) {
            String imgUrl = CacheManager.getInstance().getFullSourceUrl(videoDetail.getBannerID());
            if (coverImage.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(imgUrl) && !fullScreen) {
                Glide.with(activity).load(imgUrl).centerCrop().into(coverImage);
            }
        }
    }

    public void onHostResume(boolean playAfterPause) {
        // Marks playback for restart only when nothing is playing and the caller did not ask to
        // play. Playback starts right away and the position is recorded.
        if (isVideoPlaying() || playAfterPause) {
            restartOnResume = false;
        } else {
            restartOnResume = true;
        }
        showPlayIcon();
        savedPosition = videoView.getCurrentPosition();
        videoView.start();
    }

    public void showLoading() {
        // The spinner replaces the cover image and the controller is shown; in fullScreen mode
        // nothing changes.
        if (!fullScreen) {
            contentLayout.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            setControllerHidden(false, 0);
        }
    }

    public ImageButton getVideoPlayPageDownload() {
        return downloadButton;
    }

    public ImageButton getVideoPlayPageFavorite() {
        return favoriteButton;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (activity != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);

                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(params);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            } else {
                if (fullScreen) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    setLayoutParams(lp);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setAttributes(params);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


                } else {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = portraitWidth;
                    lp.height = portraitHeight;
                    setLayoutParams(lp);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setAttributes(params);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is recorded only in portrait, so landscape measurements never overwrite the
        // size restored later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitWidth = getMeasuredWidth();
            portraitHeight = getMeasuredHeight();
        }
    }

    public void setPlayButtonOnClickListener(OnClickListener listener) {
        playButtonClickListener = listener;
    }

    public void setTitle(String songName, String singerName) {
        titleView.setText(songName);
        singerView.setText(singerName);
    }

    /**
     * Toggles the controller. When showing it, the play button gets focus 80 ms later, after the
     * posted visibility change, and through ControllerFocusListener that focus starts the hide
     * timer.
     */
    public void setVideoControllerLayout() {
        if (controllerLayout.getVisibility() == View.INVISIBLE || controllerLayout.getVisibility() == View.GONE) {
            setControllerHidden(false, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.setFocusable(true);
                    playPauseButton.requestFocus();
                }
            }, 80);
        } else {
            setControllerHidden(true, 0);
        }
    }

    public void setVideoPlayInfoListener(VideoPlayInfoListener listener) {
        this.playInfoListener = listener;
    }

    /**
     * Host callbacks. onPlayCompleted receives the repeat preference as it was read at completion.
     */
    public interface VideoPlayInfoListener {
        public void onFavoriteClicked(ImageButton view);

        public void onDownloadClicked(ImageButton vIew);

        public void onPlayCompleted(boolean playAgain);
    }
}
