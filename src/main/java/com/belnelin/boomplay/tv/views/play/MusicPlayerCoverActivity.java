/*
 * Full-screen now-playing screen that mirrors the shared player's state: it shows the selected
 * track's cover, title, artist, progress and action buttons, and turns taps into player calls and
 * dialogs. The player reports changes through the PlayerListener field, which refreshUI installs
 * on PlaybackManager each time it runs. Two broadcast receivers react to track changes and
 * download progress. A Handler hides the cover frame and blur overlay and shows them again after a
 * delay, but only once an ad view has loaded into the ad layout. Horizontal swipes on the side
 * layout replace this screen with MusicPlayerLrcActivity or MusicPlayerInfoActivity, and onCreate
 * leaves early without binding any view when no playlist exists.
 */
package com.belnelin.boomplay.tv.views.play;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicPlaylistDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicOperateDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.MusicMutableBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener for every control button and as the touch listener for
 * the side layout, so onClick dispatches by view ID and onTouch handles swipes.
 */
public class MusicPlayerCoverActivity extends TransBaseActivity implements View.OnTouchListener, View.OnClickListener {
    private ImageView circleCover;

    private ImageView backgroundImage;
    private FrameLayout coverFrame;
    private RealtimeBlurView blurView;
    private RelativeLayout adLayout;

    private TextView artistText;
    private ImageView mvButton;
    private ImageView exclusiveIcon;

    private AlwaysMarqueeTextView songName;

    private ImageView downloadButton;
    private ImageView downloadFinishIcon;
    private ImageView favoritesButton;
    private ImageView operationButton;
    private ImageView commentButton;
    private TextView commentCountText;

    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playButton;
    private ImageView modeButton;

    private MusicPlaylistDialog playlistDialog;
    private BroadcastReceiver playingReceiver;

    private ProgressBar loadingBar;

    /**
     * Static handler subclass that holds only a weak reference to the activity, so SHOW and HIDE
     * messages queued with a delay cannot keep a finished activity alive; onDestroy also drops
     * every pending message.
     */
    private final Handler controlsHandler = new ControlsHandler(this);
    private Dialog guideDialog;
    /**
     * Set only after an ad view has been added to adLayout, and cleared at the start of each ad
     * load and when the ad manager calls onFinished; showControls does nothing while it is false.
     */
    private boolean adLoaded;
    private static final int SHOW_CONTROLS = 1;
    private static final int HIDE_CONTROLS = 2;

    /**
     * Delay in milliseconds before the cover frame is shown again after the screen opens or a new
     * track starts.
     */
    private static final int DEFAULT_SHOW_TIMEOUT = 3000;
    /**
     * Swipe thresholds in pixels for onTouch: a leftward move must exceed DeltaX, a rightward move
     * must exceed DeltaX_I, and the vertical drift must stay under DeltaY.
     */
    private static final float DeltaX = 80;
    private static final float DeltaX_I = 50;
    private static final float DeltaY = 200;
    /**
     * Cached from the playlist in refreshUI and kept as is when the playlist is missing, so the
     * mode button still gets a drawable.
     */
    private int playMode;
    /**
     * Start point of the current swipe; zero means not yet recorded, and both values go back to
     * zero after every ACTION_UP.
     */
    private float DownX = 0;
    private float DownY = 0;

    private DownloadEventReceiver downloadReceiver;
    /**
     * True while the user drags the seek bar, so onProgress stops moving the thumb and time text
     * under the finger.
     */
    private boolean seeking = false;

    /**
     * Callbacks from the shared player; refreshUI registers this instance with PlaybackManager, so
     * these run on playback changes while this screen is the installed listener.
     */
    private PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            // The spinner is hidden in both branches, and progress is redrawn from the player's
            // current position rather than reset to zero.
            loadingBar.setVisibility(View.INVISIBLE);
            if (autoPlay) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_play);
            }
            updateProgress(getPlayer().getPlaylist().getSelectedTrack(), false);
        }

        @Override
        public void onPaused() {
            playButton.setImageResource(R.drawable.btn_playpage_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean canPlayTrack(MusicFile file) {
            // Each new track reloads the ad and restarts the cover cycle: hide now, then try to
            // show after three seconds; showControls ignores that request unless the new ad has
            // loaded by then.
            loadAd();
            controlsHandler.sendEmptyMessage(HIDE_CONTROLS);
            controlsHandler.sendEmptyMessageDelayed(SHOW_CONTROLS, DEFAULT_SHOW_TIMEOUT);
            refreshUI(file);
            // A paused player at this point means the new track is still preparing, so the start
            // icon and spinner are shown.
            if (getPlayer().isPaused()) {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            }
            loadCommentCount();
            // Always lets the track play; the call is used here only to refresh the screen for it.
            return true;
        }

        @Override
        public void onPlayModeChanged(int mode) {
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(mode));
            CommonDialogs.showToastById(MusicPlayerCoverActivity.this, MediaUtils.getPlayModeString(mode));
        }

        @Override
        public void onStopped() {
            // With reset true, the time text and both seek bar values go to zero while the total
            // time is kept.
            updateProgress(getPlayer().getPlaylist().getSelectedTrack(), true);
            playButton.setImageResource(R.drawable.btn_playpage_play);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Scales the buffered percentage to the seek bar range, which is in seconds; for
            // percent 50 and max 240 the secondary progress becomes 120.
            int secondary = (int) ((float) percent / 100f * seekBar.getMax());
            seekBar.setSecondaryProgress(secondary);
        }

        @Override
        public void onPlaylistTypeChanged(int type) {

        }

        @Override
        public void onPlaybackStarted() {
            // Only a prepared player counts as started: the pause icon and the
            // EVENT_START_PLAYBACK dispatch happen only then, otherwise the start icon and spinner
            // stay.
            if (getPlayer().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
                PlaybackEventBus.getInstance().dispatchEvent(PlaybackEventBus.EVENT_START_PLAYBACK);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgress(int progress) {
            // Skips updates during a drag so the thumb does not jump back before
            // onStopTrackingTouch seeks.
            if (seeking) {
                return;
            }
            if (getPlayer().getPlaylist() != null) {
                MusicFile mf = getPlayer().getPlaylist().getSelectedTrack();
                if (mf != null) {
                    // Progress is in seconds and duration in milliseconds; with a duration of
                    // 215000, a reported 216 is clamped to 215 so the text never passes the total.
                    // A zero duration skips the clamp.
                    if (mf.getDuration() > 0 && progress > mf.getDuration() / 1000) {
                        progress = mf.getDuration() / 1000;
                    }
                }
            }
            currentTimeText.setText(MediaUtils.formatDuration(progress));
            seekBar.setProgress(progress);
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Errors without a message are dropped without any toast.
            if (!TextUtils.isEmpty(msg)) {
                CommonDialogs.showToast(MusicPlayerCoverActivity.this, msg);
            }
        }
    };

    /**
     * Shows the cover frame and blur overlay, then schedules them to hide after six seconds,
     * removing any pending hide first so only one hide timer is queued.
     */
    private void showControls() {
        //AdView not loaded complete, do not show controls
        if (!adLoaded) {
            return;
        }
        coverFrame.setVisibility(View.VISIBLE);
        blurView.setVisibility(View.VISIBLE);
        controlsHandler.removeMessages(HIDE_CONTROLS);
        controlsHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 6000);
    }

    /**
     * Replaces whatever view was in adLayout with the new ad view, centred.
     */
    private void addAdView(MusicPlayerCoverActivity activity, AdView adView) {
        activity.adLayout.setGravity(Gravity.CENTER);
        activity.adLayout.removeAllViews();
        activity.adLayout.addView(adView);
    }


    /**
     * Loads the selected track's cover into circleCover and mirrors the result into the background
     * image; a missing playlist ends the activity with a toast instead.
     */
    private void loadCover() {
        if (getPlayer().getPlaylist() == null) {
            CommonDialogs.showToastById(this, R.string.no_music);
            finish();
            return;
        }
        MusicFile selectedFile = getPlayer().getPlaylist().getSelectedTrack();
        MusicImageLoader.loadMusicCoverWithCallback(this, circleCover, selectedFile, 0, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // When the loader fell back to the bundled default cover, the background gets its
                // own default picture instead of the loaded bitmap.
                String localUri = MusicImageLoader.getResourceUri(R.drawable.img_cover_default);
                if(imageUri.equals(localUri)) {
                    backgroundImage.setImageResource(R.drawable.img_playpage_pic_default1);
                    circleCover.setImageResource(R.drawable.img_cover_default);
                } else {
                    backgroundImage.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // A cancelled load sets both images to their default pictures.
                backgroundImage.setImageResource(R.drawable.img_playpage_pic_default1);
                circleCover.setImageResource(R.drawable.img_cover_default);
            }
        });
    }


    /**
     * Three states: playing and prepared shows the pause icon; playing but not yet prepared shows
     * the start icon with the spinner; anything else shows the play icon.
     */
    private void updatePlayButton() {
        if (getPlayer().isPlaying()) {
            if (getPlayer().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            playButton.setImageResource(R.drawable.btn_playpage_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Syncs the time labels and seek bar with a track. Durations are in milliseconds and the bar
     * works in whole seconds, so a 215500 ms track gives max 215. A null track clears and disables
     * the bar.
     */
    private void updateProgress(MusicFile mf, boolean reset) {
        if (mf == null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setEnabled(false);
            return;
        }

        // Prefers the downloaded copy's record but copies the given track's duration onto it, so
        // the total below always uses the playlist track's duration.
        MusicFile localMf = LocalMediaManager.getInstance().getMusicFile(mf.getMusicID());
        if (localMf == null) {
            localMf = mf;
        }
        localMf.setDuration(mf.getDuration());
        if (reset) {
            currentTimeText.setText(MediaUtils.formatDuration(0));
            totalTimeText.setText(MediaUtils.formatDuration(localMf.getDuration() / 1000));
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(localMf.getDuration() / 1000);
            seekBar.setEnabled(true);
        } else {
            currentTimeText.setText(MediaUtils.formatDuration(getPlayer().getPositionSeconds()));
            totalTimeText.setText(MediaUtils.formatDuration(localMf.getDuration() / 1000));
            int progress = getPlayer().getPositionSeconds();
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(localMf.getDuration() / 1000);
            seekBar.setEnabled(true);
        }
        // check local file exist
        if (MusicTypeResolver.isLocalFile(localMf.getMusicID()) || localMf.isExternPlaySingleMusic()) {
            // For local files or externally opened single tracks, seeking is disabled when the
            // path does not point to an existing regular file.
            File file = new File(localMf.getFilePath());
            if (!file.isFile()) {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Sets the per-track buttons: tracks that are not platform tracks get local-music icons and no
     * comment action, while platform tracks show their download state, the more button and the
     * comment button. A null track leaves everything unchanged.
     */
    private void updateTrackButtons(MusicFile mf) {
        if (mf == null) {
            return;
        }
        MusicFile localMf = LocalMediaManager.getInstance().getMusicFile(mf.getMusicID());
        if (!mf.isPlatform()) {
            commentCountText.setVisibility(View.GONE);
            commentButton.setImageResource(R.drawable.icon_musicplayer_message_local_music);
            commentButton.setOnClickListener(null);
            downloadButton.setImageResource(R.drawable.icon_musicplayer_local_music);
            downloadFinishIcon.setVisibility(View.GONE);
            // For these tracks the favourite button shows the no-favourite icon, and onClick also
            // ignores favourite taps for them.
            if (MusicTypeResolver.isCurrentlyPlaying(mf.getMusicID())) {
                favoritesButton.setImageResource(R.drawable.no_favourite_icon);
            }
        } else {
            // A pending download shows the downloading icon; otherwise the finish badge appears
            // only when a local copy exists and its isDrm flag is false.
            if (DownloadManager2.getInstance().isMusicPending(mf.getMusicID())) {
                downloadButton.setImageResource(R.drawable.btn_play_downloading);
                downloadButton.setVisibility(View.VISIBLE);
                downloadFinishIcon.setVisibility(View.GONE);
            } else {
                if (localMf != null && !localMf.isDrm()) {
                    downloadButton.setImageResource(R.drawable.icon_musicplayer_download_icon);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadFinishIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setImageResource(R.drawable.icon_musicplayer_download_icon);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadFinishIcon.setVisibility(View.GONE);
                }
            }
            commentCountText.setVisibility(View.VISIBLE);
            operationButton.setImageResource(R.drawable.icon_musicplayer_more);
            operationButton.setVisibility(View.VISIBLE);
            commentButton.setImageResource(R.drawable.icon_musicplayer_message);
            // The comment listener is attached again here because the other branch clears it.
            commentButton.setOnClickListener(this);
            commentButton.setVisibility(View.VISIBLE);

        }

        // The MV button appears if either the playlist track or its local record carries a video.
        if (mf.getVideo() != null || (localMf != null && localMf.getVideo() !=null)) {
            mvButton.setVisibility(View.VISIBLE);
        } else {
            mvButton.setVisibility(View.GONE);
        }

        // The exclusive badge shows only for the exact value "T"; null or any other value hides
        // it.
        if ("T".equals(mf.getExclusion())) {
            exclusiveIcon.setVisibility(View.VISIBLE);
        } else {
            exclusiveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Every call goes through PlaybackManager, so the activity holds no player reference of its
     * own and always sees the current player.
     */
    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    private void initViews() {
        // Shows the guide layout once, keyed by the given preference string; the dialog is kept so
        // onMultiWindowModeChanged can dismiss it.
        guideDialog = UiHelper.showOnceDialog(this, R.layout.music_player_main_guide, "show_tip_dialog_muisc_play", 102, null);

        loadingBar = (ProgressBar) findViewById(R.id.fullPlayBarLoadingBtn);
        circleCover = (ImageView) findViewById(R.id.circle_cover);
        backgroundImage = (ImageView) findViewById(R.id.playpage_bg_image);
        artistText = (TextView) findViewById(R.id.playpage_siger);
        mvButton = (ImageView) findViewById(R.id.playpage_mv);
        mvButton.setOnClickListener(this);
        exclusiveIcon = (ImageView) findViewById(R.id.img_exclusive);
        coverFrame = (FrameLayout) findViewById(R.id.circle_cover_frame_layout);
        blurView = (RealtimeBlurView) findViewById(R.id.blur_view_ad);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        songName = (AlwaysMarqueeTextView) findViewById(R.id.song_name);
        // The marquee scrolls a long title a single time.
        songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songName.setMarqueeRepeatLimit(1);
        songName.setSingleLine(true);
        downloadButton = (ImageView) findViewById(R.id.playpage_download);
        downloadFinishIcon = (ImageView) findViewById(R.id.imgDownFinishIcon);
        favoritesButton = (ImageView) findViewById(R.id.playpage_favorites);
        operationButton = (ImageView) findViewById(R.id.playpage_operation);
        commentButton = (ImageView) findViewById(R.id.playpage_comment);
        commentCountText = (TextView) findViewById(R.id.playpage_comment_count);
        // Equalizer, previous, next and playlist views are only wired to onClick, so they stay
        // local variables.
        ImageView equalizerButton  = (ImageView) findViewById(R.id.ib_equalizer);
        currentTimeText = (TextView) findViewById(R.id.curr_time);
        totalTimeText = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.playpage_seekBar);
        playButton = (ImageView) findViewById(R.id.playpage_play);
        ImageButton previousButton = (ImageButton) findViewById(R.id.playpage_previous);
        ImageView playlistButton = (ImageView) findViewById(R.id.playpage_list);
        ImageButton nextButton = (ImageButton) findViewById(R.id.playpage_next);
        modeButton = (ImageView) findViewById(R.id.playpage_mode);
        findViewById(R.id.playpage_fold).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // SeekBar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last position seen in onProgressChanged, in seconds, used when the drag ends.
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                // Updates the time text on every change, including changes made by onProgress, not
                // only user drags.
                currentTimeText.setText(MediaUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clears seeking first so onProgress resumes even when the seek below is refused.
                seeking = false;
                int secondaryProgress = seekBar.getSecondaryProgress();
                int max = seekBar.getMax();
                // While buffering is partial, a drop beyond the buffered point is ignored: with
                // max 240 and secondary 120, releasing at 150 does nothing while 100 seeks to
                // 100000 ms. With nothing or everything buffered, any position is accepted.
                if (secondaryProgress > 0 && secondaryProgress < max) {
                    if (progress > secondaryProgress) {
                        return;
                    }
                }
                getPlayer().seekTo(progress * 1000);
            }
        });
    }

    /**
     * Listens for download-finished and download-queued broadcasts; registered once in onCreate
     * and unregistered in onDestroy.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Writes 43 percent of the display height, truncated, into the bottom layout's height field; a
     * 1920-pixel display gives 825.
     */
    private void adjustBottomLayout() {
        View bottomLayout = findViewById(R.id.layout_bottom);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = (int) (dm.heightPixels * 0.43);
        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        lp.height = height;
    }

    /**
     * Fetches the comment count only for platform tracks with a non-empty platform ID; a missing
     * playlist or track just returns.
     */
    private void loadCommentCount() {

        if (getPlayer().getPlaylist() == null) {
            return;
        }
        Music music = getPlayer().getPlaylist().getSelectedTrack();
        if (music == null) {
            return;
        }
        if (TextUtils.isEmpty(music.getPlatformMusicID())) {
            return;
        }
        if (!music.isPlatform()) {
            return;
        }
        // The request runs on the io scheduler and the result arrives on the main thread, so the
        // callbacks can touch views directly; both check isFinishing first.
        ApiClient.getApiService().getMusicMutableData(music.getPlatformMusicID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<MusicMutableBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    protected void onSuccess(MusicMutableBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        int count = bean.getCommentCount();
                        // Counts of 1000 or more are shown as 999+, so 1250 shows 999+ and 999
                        // shows 999.
                        if (count >= 1000) {
                            commentCountText.setText("999+");
                        } else {
                            commentCountText.setText(count + "");
                        }

                    }
                });
    }

    /**
     * Registered in onStart and unregistered in onStop, so track-change broadcasts are handled
     * only while the screen is started; a new receiver is built each time.
     */
    private void registerPlayingReceiver() {
        playingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a track change, reloads the cover and track display, sets the play icon from
                // the prepared state, and refreshes the playlist dialog if one was created.
                if ("playing.music.changed.action".equals(intent.getAction())) {
                    loadCover();
                    MusicFile mf = null;
                    if (PlaybackManager.getInstance().getPlaylist() != null) {
                        mf = getPlayer().getPlaylist().getSelectedTrack();
                        refreshUI(mf);
                    }
                    if (getPlayer().isPrepared()) {
                        playButton.setImageResource(R.drawable.btn_playpage_pause);
                        loadingBar.setVisibility(View.INVISIBLE);
                    } else {
                        playButton.setImageResource(R.drawable.btn_playpage_start);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    if (playlistDialog != null) {
                        playlistDialog.refreshData(MusicPlayerCoverActivity.this);
                    }
                }

            }
        };
        //自定义广播的内容是action
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("playing.music.changed.action");
        registerReceiver(playingReceiver, intentfilter);
    }

    /**
     * Starts a new ad request for this screen's placement and clears adLoaded, so showControls
     * does nothing until the new ad arrives.
     */
    private void loadAd() {
        Log.v("AdManager", "MusicPlayerCoverActivity refreshAd");
        adLoaded = false;
        // Maps each ad source key to the layout used to render its ad.
        Map<String, Integer> adLayouts = new HashMap<>();
        adLayouts.put("GO", R.layout.ad_music_playing_go_item);
        adLayouts.put("FB", R.layout.ad_music_playing_fb_item);
        adLayouts.put("BP", R.layout.ad_music_playing_bp_item);
        // The holder keeps the activity only through activityRef, which is checked on load so a
        // closed screen gets no view added.
        AdManager.getInstance().loadAd(this, adLayouts, "library-playhome-1", new AdManager.AdCallbackHolder(this) {
            @Override
            public void onAdLoaded(AdInfo info, AdView adView) {
                MusicPlayerCoverActivity activity = (MusicPlayerCoverActivity) activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Log.v("AdManager", "MusicPlayerCoverActivity onAdViewLoaded");
                MusicPlayerCoverActivity.this.addAdView(activity, adView);
                // Setting the flag only after insertion means the next SHOW_CONTROLS message takes
                // effect.
                MusicPlayerCoverActivity.this.adLoaded = true;
            }

            @Override
            public void onFinished() {
                Log.v("AdManager", "MusicPlayerCoverActivity onAdViewFailed");
                // Keeps the flag cleared, so later SHOW_CONTROLS messages go on being ignored.
                MusicPlayerCoverActivity.this.adLoaded = false;
            }
        });
    }

    /**
     * The favourite icon changes only for logged-in users; logged-out users keep whatever icon is
     * already shown.
     */
    private void updateFavoriteIcon() {
        if (isFinishing()) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            MusicFile mf = getPlayer().getPlaylist().getSelectedTrack();
            if (mf == null) {
                return;
            }
            if (MusicTypeResolver.isCurrentlyPlaying(mf.getMusicID())) {
                favoritesButton.setImageResource(R.drawable.no_favourite_icon);
            } else {
                // Looks up the track's item ID under the MUSIC type in the session's favourite
                // cache.
                boolean isFavorite = UserSession.getInstance().getFavoriteCache().isFavorite(mf.getItemID(), "MUSIC");
                if (isFavorite) {
                    favoritesButton.setImageResource(R.drawable.btn_details_favorite_h);
                } else {
                    favoritesButton.setImageResource(R.drawable.icon_dialog_favorites);
                    favoritesButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the whole track display: buttons, favourite icon, mode icon, title, artist,
     * progress and play icon. Any exception is logged, leaving the screen as far as the refresh
     * got.
     */
    private void refreshUI(MusicFile file) {
        if (file == null) {
            return;
        }
        try {
            if (getPlayer().getPlaylist() == null) {
                CommonDialogs.showToastById(this, R.string.no_music);
                finish();
                return;
            }

            // Buttons and favourite use the playlist's selected track, while the title and artist
            // below use the track passed in.
            MusicFile mf = getPlayer().getPlaylist().getSelectedTrack();
            updateTrackButtons(mf);
            updateFavoriteIcon();
            if (PlaybackManager.getInstance().getPlaylist() != null) {
                playMode = PlaybackManager.getInstance().getPlaylist().getPlayMode();
            }
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(playMode));
            // Installs this screen's listener on every refresh, so player callbacks come here
            // whenever the screen refreshes.
            PlaybackManager.getInstance().setPlayerListener(playerListener);
            MusicFile localMf = LocalMediaManager.getInstance().getMusicFile(file.getMusicID());
            if (localMf == null) {
                localMf = file;
            }
            songName.setText(localMf.getName());

            // Artist priority: the plain artist string if non-empty, else the nested artist's
            // name, else the unknown label.
            if (localMf.getBeArtist() == null || TextUtils.isEmpty(localMf.getBeArtist().getName())) {
                artistText.setText(getString(R.string.unknown));
            } else {
                artistText.setText(localMf.getBeArtist().getName());
            }
            if (!TextUtils.isEmpty(localMf.getArtist())) {
                artistText.setText(localMf.getArtist());
            }
            if (PlaybackManager.getInstance().getPlaylist() != null) {
                updateProgress(PlaybackManager.getInstance().getPlaylist().getSelectedTrack(), false);
            } else {
                updateProgress(null, false);
            }

            updatePlayButton();
        } catch (Exception e) {
            Log.e(MusicPlayerCoverActivity.class.getName(), "refreshUI: ", e);
        }
    }

    /**
     * Hides the cover frame and blur overlay; the ad layout is left as it is.
     */
    private void hideControls() {
        coverFrame.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
        loadingBar.getProgressDrawable();
        ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Custom exit animation for leaving the screen, also used by the fold button through
        // onClick.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        // The selected track is read once for every case; cases that need it return early when it
        // is null.
        Music music = getPlayer().getPlaylist().getSelectedTrack();
        switch (v.getId()) {
            case R.id.playpage_fold:
                onBackPressed();
                break;
            case R.id.playpage_download:
                if (music == null) {
                    return;
                }
                if (!music.isPlatform()) {
                    return;
                }
                // Tracks that MusicTypeResolver marks as DRM-restricted only show a toast; others
                // open the music operate dialog.
                boolean isDrm = MusicTypeResolver.isDrmRestricted(music.getMusicID());
                if (isDrm) {
                    CommonDialogs.showToastById(this, R.string.song_have_been_downloaded);
                    return;
                }
                MusicOperateDialog.createMusicDialog(this, music, null);
                break;
            case R.id.playpage_favorites:
                if (music == null) {
                    return;
                }
                if (MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(this, null);
                    return;
                }
                // After toggling, the cache is read again to choose the toast and icon, so the
                // screen shows the state the cache ended with.
                UserSession.getInstance().getFavoriteCache().toggleFavorite(music);
                if (UserSession.getInstance().isLoggedIn()) {
                    Item track = getPlayer().getPlaylist().getSelectedTrack();
                    if (track == null) {
                        return;
                    }
                    boolean isFavorite = UserSession.getInstance().getFavoriteCache().isFavorite(track.getItemID(), "MUSIC");
                    if (isFavorite) {
                        CommonDialogs.showToastById(this, R.string.add_to_my_favourites);
                        favoritesButton.setImageResource(R.drawable.btn_details_favorite_h);
                    } else {
                        CommonDialogs.showToastById(this, R.string.remove_from_my_favourites);
                        favoritesButton.setImageResource(R.drawable.icon_dialog_favorites);
                        favoritesButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.playpage_operation:
                if (music == null) {
                    return;
                }
                // The dialog's result callback reads the favourite state back into the icon.
                MusicOperateDialog.createMusicDialogWithCol(this, null, music, null, null, null, new ObjectListener() {
                    @Override
                    public void onResult(Object result) {
                        updateFavoriteIcon();
                    }
                }, null);
                break;
            case R.id.playpage_comment:
                if (music == null) {
                    return;
                }
                if (TextUtils.isEmpty(music.getPlatformMusicID())) {
                    return;
                }
                // The comment screen receives the platform ID and the type MUSIC as extras.
                Intent commentIntent = new Intent(MusicPlayerCoverActivity.this, CommentActivity.class);
                commentIntent.putExtra("targetID", music.getPlatformMusicID());
                commentIntent.putExtra("targetType", "MUSIC");
                startActivity(commentIntent);
                break;
            case R.id.playpage_play:
                // Toggles by the current playing state; the icon is not set here but follows the
                // listener callbacks.
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                } else {
                    getPlayer().play(false);
                }

                break;
            case R.id.playpage_previous:
                getPlayer().previous();
                break;
            case R.id.playpage_next:
                getPlayer().next();
                break;
            case R.id.playpage_list:
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                // A missing or empty playlist shows a toast instead of the dialog; the dialog is
                // created once, reused, and refreshed by the playing receiver on track changes.
                if (playlist == null || playlist.getMusicList().size() == 0) {
                    CommonDialogs.showToast(this, this.getString(R.string.playlist_no_song));
                    return;
                }
                if (playlistDialog == null) {
                    playlistDialog = new MusicPlaylistDialog();
                }
                playlistDialog.show(MusicPlayerCoverActivity.this, false);
                break;
            case R.id.playpage_mode:
                if (PlaybackManager.getInstance().getPlayer() == null) {
                    return;
                }
                PlaybackManager.getInstance().getPlayer().reset();
                break;
            case R.id.playpage_mv:
                if (getPlayer().getPlaylist() == null) {
                    return;
                }
                if (music == null) {
                    return;
                }

                // Opens the track's video and pauses the music player.
                if (music.getVideo() != null) {
                    Video video = music.getVideo();
                    VideoMoreLauncher.openVideo(this, video.getVideoSource(), video.getVideoID(), true);
                    getPlayer().pause();
                }
                break;
            case R.id.ib_equalizer:
                // From API 24 on, multi-window mode blocks the equalizer with a toast; otherwise
                // an external app is launched by package name when it is installed, and nothing
                // happens when it is not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                    CommonDialogs.showToastById(this, R.string.not_support_multiscreen);
                } else {
                    if (ScreenUtils2.isAppInstalled("com.reallytek.boommaxx", this)) {
                        ScreenUtils2.launchApp("com.reallytek.boommaxx", this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the playlist check must come before initViews, because leaving early
        // skips binding views and registering the download receiver. The first SHOW_CONTROLS only
        // takes effect if the ad has loaded within three seconds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_cover_layout);
        // Swipes are detected on this side layout only, not on the whole window.
        findViewById(R.id.sideRelativeLayout).setOnTouchListener(this);
        adjustBottomLayout();
        if (getPlayer().getPlaylist() == null) {
            CommonDialogs.showToastById(this, R.string.no_music);
            finish();
            return;
        }
        initViews();
        loadCommentCount();
        loadCover();
        refreshUI(getPlayer().getPlaylist().getSelectedTrack());
        registerDownloadReceiver();
        loadAd();
        controlsHandler.sendEmptyMessageDelayed(SHOW_CONTROLS,
                DEFAULT_SHOW_TIMEOUT);
    }

    private void checkPlaylist(){
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if(playlist == null){
            return;
        }
        MusicFile selectedFile = playlist.getSelectedTrack();
        if(selectedFile == null){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            checkPlaylist();
            // Drops every queued SHOW and HIDE message so none is handled after destruction.
            if (controlsHandler != null) {
                controlsHandler.removeCallbacksAndMessages(null);
            }
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            Log.e(MusicPlayerCoverActivity.class.getSimpleName(), "onDestroy: ", e);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The track display is rebuilt on every multi-window change, and the guide dialog is
        // dismissed when entering multi-window mode.
        refreshUI(getPlayer().getPlaylist().getSelectedTrack());
        if (isInMultiWindowMode()) {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the pause icon while music goes on playing with the screen paused.
        if (getPlayer().isPlaying()) {
            playButton.setImageResource(R.drawable.btn_playpage_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every return picks up track changes that arrived while the playing
        // receiver was unregistered.
        refreshUI(PlaybackManager.getInstance().getPlaylist().getSelectedTrack());
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerPlayingReceiver();
    }

    @Override
    protected void onStop() {
        // The null check and reset keep unregistering to one call per registration.
        if (playingReceiver != null) {
            unregisterReceiver(playingReceiver);
            playingReceiver = null;
        }

        super.onStop();
    }

    /**
     *
     * 手势滑动，切换页面
     *
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The start point is captured on the first ACTION_MOVE rather than on ACTION_DOWN; at
        // ACTION_UP a left swipe opens MusicPlayerLrcActivity and a right swipe opens
        // MusicPlayerInfoActivity, each finishing this screen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (DownX == 0) {
                    DownX = event.getX();
                }
                if (DownY == 0) {
                    DownY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float moveX = event.getX();
                float moveY = event.getY();
                // Example: start at 500 and release at 400 gives 100 > 80, a left swipe; release
                // at 560 gives 60 > 50, a right swipe; release at 460 does neither. Vertical drift
                // of 200 or more cancels both.
                if (DownX - moveX > DeltaX && Math.abs(DownY - moveY) < DeltaY) {
                    startActivity(new Intent(this, MusicPlayerLrcActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
                    finish();
                } else if (moveX - DownX > DeltaX_I && Math.abs(DownY - moveY) < DeltaY) {
                    startActivity(new Intent(this, MusicPlayerInfoActivity.class));
                    overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                    finish();
                }
                // Reset so the next gesture records a fresh start point.
                DownX = 0;
                DownY = 0;
                break;
        }
        // Passes the event on to the activity's own touch handling and returns its result.
        return super.onTouchEvent(event);
    }

    /**
     * Updates download icons for the selected track only; events for other item types or for other
     * tracks are ignored.
     */
    public void onDownloadEvent(DownloadFile fileDownloadInfo, String action) {
        if (!fileDownloadInfo.getItemType().equals("MUSIC")) {
            return;
        }
        Music music = getPlayer().getPlaylist().getSelectedTrack();
        String itemID = fileDownloadInfo.getItemID();
        if (music != null && itemID.equals(music.getMusicID())) {
            // Queued shows the downloading icon; finished shows the finish badge only for a local
            // copy whose isDrm flag is false, matching updateTrackButtons.
            if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
                downloadButton.setImageResource(R.drawable.btn_play_downloading);
                downloadFinishIcon.setVisibility(View.GONE);
            } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {
                MusicFile mf = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());

                if (mf != null && !mf.isDrm()) {
                    downloadButton.setImageResource(R.drawable.icon_musicplayer_download_icon);
                    downloadFinishIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setImageResource(R.drawable.icon_musicplayer_download_icon);
                    downloadFinishIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches SHOW_CONTROLS and HIDE_CONTROLS to the activity while it is still reachable;
     * messages for a collected activity are dropped.
     */
    private static class ControlsHandler extends Handler {
        WeakReference<MusicPlayerCoverActivity> activityRef;

        public ControlsHandler(MusicPlayerCoverActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayerCoverActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case HIDE_CONTROLS:
                    activity.hideControls();
                    break;
                case SHOW_CONTROLS:
                    activity.showControls();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Inner class so it can call onDownloadEvent directly; the event arrives as JSON in the
     * fileDownloadInfo extra and is parsed with Gson into a DownloadFile.
     */
    class DownloadEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String infoJson = intent.getStringExtra("fileDownloadInfo");
            DownloadFile fileDownloadInfo = new Gson().fromJson(infoJson, DownloadFile.class);
            onDownloadEvent(fileDownloadInfo, intent.getAction());
        }
    }
}
