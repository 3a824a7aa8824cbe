/*
 * Binds an activity's playback bar (elapsed time, total time, seek bar, play button and loading
 * spinner) to the shared player held by PlaybackManager. The constructor looks up the views and
 * registers a receiver for "playing.music.changed.action". A LyricsSyncActivity gets a different
 * play button and spinner, and a seek bar the user cannot drag. Each broadcast, or any outside
 * call to refresh, installs playbackListener, redraws track info and button, and re-creates the
 * click and seek handlers. The listener keeps the views in step with player callbacks. isSeeking
 * is shared between the seek handler and onProgress, and release must be called to undo the
 * receiver registration.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.io.File;

public class PlaybackControlBinder {
    Activity activity;
    TextView currentTimeView;
    SeekBar seekBar;
    TextView totalTimeView;
    ImageView playButton;
    ProgressBar loadingView;
    BroadcastReceiver musicChangeReceiver;
    /**
     * Set to true while the user drags the seek bar; onProgress skips all view updates while it is
     * set, so player ticks do not pull the thumb away from the finger.
     */
    boolean isSeeking = false;


    public PlaybackControlBinder(Activity activity, MusicFile item) {
        this.activity = activity;
        currentTimeView = (TextView) activity.findViewById(R.id.curr_time);
        totalTimeView = (TextView) activity.findViewById(R.id.total_time);
        seekBar = (SeekBar) activity.findViewById(R.id.play_lyrics_seekBar);
        // On the lyrics sync screen the bar is display-only. Touches are swallowed and the thumb
        // is removed. The separate play button layout is hidden, the player is paused and result
        // code 2 is set.
        if(activity instanceof LyricsSyncActivity){
            this.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch before the SeekBar sees it, so the
                    // position can only change from code.
                    return true;
                }
            });
            this.seekBar.setThumb(null);
            this.playButton = (ImageView) activity.findViewById(R.id.btn_play_sync_lrc);
            this.loadingView = (ProgressBar) activity.findViewById(R.id.fullPlayBarLoadingBtn);
            activity.findViewById(R.id.layout_play_btn).setVisibility(View.GONE);
            getPlayer().pause();
            activity.setResult(2);
        }
        else {
            this.playButton = (ImageView) activity.findViewById(R.id.bottom_play_button);
            this.loadingView = (ProgressBar) activity.findViewById(R.id.playBarLoadingBtn);
        }
        // This registration is undone only by release; an activity that skips release keeps the
        // receiver registered.
        registerMusicReceiver();
        // The cast requires the seek bar's progress drawable to be a LayerDrawable, and
        // getDrawable(2) requires at least three layers, or these lines throw.
        LayerDrawable progressLayerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable secondaryProgressDrawable = progressLayerDrawable.getDrawable(2);
        Drawable loadingDrawable = loadingView.getProgressDrawable();
    }

    /**
     * Picks one of three button states from the player: playing and prepared shows the pause icon
     * and hides the spinner; playing but not prepared shows the loading icon and spinner;
     * otherwise it shows the play icon. The lyrics screen uses the playpage drawables, other
     * screens the playbar ones.
     */
    private void updatePlayButton() {
        if (getPlayer().isPlaying()) {
            if (getPlayer().isPrepared()) {
                if(activity instanceof LyricsSyncActivity)
                    this.playButton.setImageResource(R.drawable.btn_playpage_pause);
                else
                    this.playButton.setImageResource(R.drawable.btn_playbar_pause);
                this.loadingView.setVisibility(View.INVISIBLE);
            } else {
                if(activity instanceof LyricsSyncActivity)
                    this.playButton.setImageResource(R.drawable.btn_playpage_start);
                else
                    this.playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                this.loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if(activity instanceof LyricsSyncActivity)
                this.playButton.setImageResource(R.drawable.btn_playpage_play);
            else
                this.playButton.setImageResource(R.drawable.btn_playbar_play);
            this.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Durations are in milliseconds and the bar works in seconds. For example, a duration of
     * 215000 gives max 215 and a total text formatted from 215. A null item zeroes and disables
     * the bar. With reset the elapsed time shows 0; otherwise it shows the player's current
     * position. Secondary progress is cleared in both branches, and later buffering callbacks
     * refill it.
     */
    private void updateTrackInfo(MusicFile item, boolean reset) {
        if (item == null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setEnabled(false);
            return;
        }

        // Prefers the copy held by LocalMediaManager under the same music ID, so its file path is
        // used in the existence check below.
        MusicFile localItem = LocalMediaManager.getInstance().getMusicFile(item.getMusicID());
        if (localItem == null) localItem = item;
        // The passed item's duration is written onto the chosen copy, so the total shown always
        // follows the item that was passed in.
        localItem.setDuration(item.getDuration());

        if (reset) {
            currentTimeView.setText(MediaUtils.formatDuration(0L));
            totalTimeView.setText(MediaUtils.formatDuration(localItem.getDuration()/1000));
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(localItem.getDuration()/1000);
            seekBar.setEnabled(true);
        } else {
            currentTimeView.setText(MediaUtils.formatDuration(getPlayer().getPositionSeconds()));
            totalTimeView.setText(MediaUtils.formatDuration(localItem.getDuration()/1000));
            int progress = getPlayer().getPositionSeconds();
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(localItem.getDuration()/1000);
            seekBar.setEnabled(true);
        }

        // Runs after the branches above have enabled the bar. A local-file ID, or an externally
        // played single track, whose path is not an existing regular file leaves the bar disabled.
        if ((MusicTypeResolver.isLocalFile(localItem.getMusicID())
                || localItem.isExternPlaySingleMusic())
                && !new File(localItem.getFilePath()).isFile()) {
            seekBar.setEnabled(false); // File don't exist, disables
        }
    }

    private void registerMusicReceiver() {
        musicChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the activity is finishing are ignored, so a closing
                // screen's views are not redrawn.
                if ("playing.music.changed.action".equals(intent.getAction())
                        && !activity.isFinishing()) {
                    refresh();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        intentFilter.addAction("playing.music.changed.action");
        this.activity.registerReceiver(musicChangeReceiver, intentFilter);

    }

    /**
     * Not cached: every call asks PlaybackManager for its current player.
     */
    public com.belnelin.boomplay.tv.views.media.MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    /**
     * Safe to call repeatedly: each call re-installs the listener and replaces the click and seek
     * handlers. On the lyrics screen a track change also sets result code 1 and seeks the player
     * back to 0.
     */
    public void refresh() {
        PlaybackManager.getInstance().setPlayerListener(playbackListener);
        if (PlaybackManager.getInstance().getPlaylist() != null) {
            if (activity instanceof LyricsSyncActivity) {
                activity.setResult(1);
                getPlayer().seekTo(0);
            }
            updateTrackInfo(PlaybackManager.getInstance().getPlaylist().getSelectedTrack(), false);
        } else {
            updateTrackInfo(null, false);
        }
        updatePlayButton();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the player has no playlist; otherwise they toggle
                // between pause and play(false).
                if (getPlayer().getPlaylist() == null) return;
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                } else {
                    getPlayer().play(false);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last bar value in seconds, kept so onStopTrackingTouch can seek to where the drag
            // ended.
            private int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.lastProgress = progress;
                currentTimeView.setText(MediaUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                int secondary = seekBar.getSecondaryProgress();
                int max = seekBar.getMax();
                // Rejects a drop beyond the buffered part only while buffering is partial. With
                // max 200 and secondary 80, a drop at 120 is ignored and a drop at 60 seeks to
                // 60000 ms. With secondary 0, or equal to max, any position is accepted.
                if (secondary > 0 && secondary < max && lastProgress > secondary)
                    return;
                getPlayer().seekTo(lastProgress*1000);
            }
        });
    }


    /**
     * Unregisters the receiver from the constructor. A second call makes Android's
     * unregisterReceiver throw IllegalArgumentException.
     */
    public void release() {
        this.activity.unregisterReceiver(musicChangeReceiver);
    }

    /**
     * Player callbacks that mirror playback state into the views. Each handler repeats the
     * lyrics-screen versus play-bar drawable choice.
     */
    private PlayerListener playbackListener = new PlayerListener() {

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            Log.e(getClass().getName(), "onTrackPrepared: ");
            updateTrackInfo(getPlayer().getPlaylist().getSelectedTrack(), false);
            if (autoPlay) {
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_pause);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_pause);
            } else {
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_play);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_play);
            }
        }

        @Override
        public void onProgress(int progress) {
            // Clamps ticks to the track length in seconds. With duration 180000, a reported 183 is
            // shown as 180.
            if (!isSeeking) {
                Playlist list = getPlayer().getPlaylist();
                if (list != null){
                    MusicFile item = list.getSelectedTrack();
                    if (item != null && item.getDuration() > 0 && progress > item.getDuration() / 1000)
                        progress = item.getDuration() / 1000;
                }
                currentTimeView.setText(MediaUtils.formatDuration(progress));
                seekBar.setProgress(progress);
            }
        }

        @Override
        public void onPlaylistTypeChanged(int type) {

        }

        @Override
        public void onPaused() {
            if(activity instanceof LyricsSyncActivity)
                playButton.setImageResource(R.drawable.btn_playpage_play);
            else
                playButton.setImageResource(R.drawable.btn_playbar_play);
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopped() {
            // A stop resets elapsed time and the bar to 0 but keeps the selected track's total.
            updateTrackInfo(getPlayer().getPlaylist().getSelectedTrack(), true);
            if(activity instanceof LyricsSyncActivity)
                playButton.setImageResource(R.drawable.btn_playpage_play);
            else
                playButton.setImageResource(R.drawable.btn_playbar_play);
            loadingView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBufferingUpdate(int bufferingProgress) {
            // bufferingProgress is a percentage of the bar. At 50 with max 240, the secondary
            // progress becomes 120.
            int progress = (int) ((bufferingProgress / 100.0f) * seekBar.getMax());
            seekBar.setSecondaryProgress(progress);
        }

        @Override
        public void onError(int what, String message) {

        }

        @Override
        public void onPlayModeChanged(int playMode) {

        }

        @Override
        public boolean canPlayTrack(MusicFile item) {
            // Always allows the track after redrawing its info. A paused player here shows the
            // loading icon and spinner; otherwise it shows the pause icon.
            updateTrackInfo(item, false);


            if (getPlayer().isPaused()) {
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_start);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_pause);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_pause);

            }
            return true;
        }


        @Override
        public void onPlaybackStarted() {
            // Same choice as the playing branch of updatePlayButton: prepared shows the pause
            // icon, not yet prepared shows the loading state.
            if (getPlayer().isPrepared()) {
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_pause);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_pause);
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                if(activity instanceof LyricsSyncActivity)
                    playButton.setImageResource(R.drawable.btn_playpage_start);
                else
                    playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                loadingView.setVisibility(View.VISIBLE);
            }
        }

    };



}
