/*
 * Full-screen now-playing page that reads the selected track from the shared player's playlist and
 * fills the artist, album, covers, time labels, seek bar and play button. Two sources keep it
 * current: a broadcast receiver for track changes, registered in onStart and removed in onStop,
 * and a PlayerListener that every refreshUI call passes to PlaybackManager. refreshUI is the
 * central redraw and calls updateProgress and updatePlayButton, while refreshCovers loads the
 * images separately. User input flows the other way: clicks and seek-bar drags call the player
 * directly, and a left swipe on the side layout replaces this page with the cover page.
 */
package com.belnelin.boomplay.tv.views.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.widget.CircleImageView;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.MusicPlayerPlaylistByIdActivity;
import com.belnelin.boomplay.tv.views.newUI.MusicPlayingMoreInfo;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicPlaylistDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.io.File;

public class MusicPlayerInfoActivity extends TransBaseActivity implements View.OnTouchListener, View.OnClickListener {

    private TextView artistNameView;
    private TextView albumNameView;
    private CircleImageView albumImage;
    private ImageView backgroundImage;
    private ImageView albumsLeftArrow;
    private ImageView artistsLeftArrow;
    private ImageView playButton;

    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar; onProgress skips its updates then, so playback ticks
     * do not move the thumb under the finger.
     */
    private boolean seeking = false;
    private ImageView modeButton;
    private TextView currTimeView;
    private TextView totalTimeView;
    private ProgressBar loadingBar;
    /**
     * Cached play mode; keeps its previous value when refreshUI finds no playlist.
     */
    private int playMode;
    /**
     * Created on the first list click and kept, so the track-change receiver can refresh it.
     */
    private MusicPlaylistDialog blurDialog;

    /**
     * Recreated in each onStart and set back to null in onStop, so each registration has one
     * matching unregister.
     */
    private BroadcastReceiver playingReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_info_layout);
        findViewById(R.id.sideRelativeLayout).setOnTouchListener(this);
        // Without a playlist there is nothing to show, so the page leaves before initViews and the
        // view fields stay null.
        if (getPlayer().getPlaylist() == null) {
            CommonDialogs.showToastById(this, R.string.no_music);
            finish();
            return;
        }
        MusicFile music = getPlayer().getPlaylist().getSelectedTrack();
        // Views must be bound before refreshUI and refreshCovers, which write into them.
        initViews();
        refreshUI(music);
        refreshCovers();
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
        // Plays the slide animation when leaving the page.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    private void refreshCovers() {
        // Same guard as onCreate, because the track-change receiver calls this method whether or
        // not a playlist still exists.
        if (getPlayer().getPlaylist() == null) {
            CommonDialogs.showToastById(this, R.string.no_music);
            finish();
            return;
        }
        MusicFile music = getPlayer().getPlaylist().getSelectedTrack();

        // The background loads with no placeholder (0); the callback decides which image finally
        // shows.
        MusicImageLoader.loadMusicCoverWithCallback(this, backgroundImage, music, 0, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // When the loader fell back to the default cover resource, the background shows
                // the play-page default image instead of that cover.
                if (imageUri.equals(MusicImageLoader.getResourceUri(R.drawable.img_cover_default))) {
                    backgroundImage.setImageResource(R.drawable.img_playpage_pic_default1);
                } else {
                    backgroundImage.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                backgroundImage.setImageResource(R.drawable.img_playpage_pic_default1);
            }
        });
        // The round album image loads with the application context and uses the default
        // notification icon both as placeholder and on cancel.
        MusicImageLoader.loadMusicCoverWithCallback(getApplicationContext(), albumImage, music, R.drawable.notification_icon_default, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                albumImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                albumImage.setImageResource(R.drawable.notification_icon_default);
            }
        });

    }

    /**
     * Three states: playing and prepared shows the pause icon; playing but not yet prepared shows
     * the start icon with the loading spinner; not playing shows the play icon and hides the
     * spinner.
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
     * Durations are in milliseconds and the seek bar works in whole seconds, e.g. 215400 ms gives
     * a max of 215. With reset the thumb goes to 0, otherwise to the player's current position.
     * Both branches clear the secondary (buffered) progress, which onBufferingUpdate fills again.
     */
    private void updateProgress(MusicFile music, boolean reset) {
        // With no track the bar is emptied and disabled.
        if (music == null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setEnabled(false);
            return;
        }

        // Prefers the local media manager's record for the same ID, but copies the duration from
        // the passed track onto it, so the bar length comes from the playing item.
        MusicFile updatedPlayingMusic = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        if (updatedPlayingMusic == null)
            updatedPlayingMusic = music;
        updatedPlayingMusic.setDuration(music.getDuration());

        if (reset) {
            currTimeView.setText(MediaUtils.formatDuration(0L));
            totalTimeView.setText(MediaUtils.formatDuration(updatedPlayingMusic.getDuration() / 1000));
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(updatedPlayingMusic.getDuration() / 1000);
            seekBar.setEnabled(true);
        } else {
            currTimeView.setText(MediaUtils.formatDuration(getPlayer().getPositionSeconds()));
            totalTimeView.setText(MediaUtils.formatDuration(updatedPlayingMusic.getDuration() / 1000));
            int position = getPlayer().getPositionSeconds();
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(updatedPlayingMusic.getDuration() / 1000);
            seekBar.setEnabled(true);
        }

        // a local track whose file is gone cannot be seeked
        if (MusicTypeResolver.isLocalFile(updatedPlayingMusic.getMusicID()) || updatedPlayingMusic.isExternPlaySingleMusic()) {
            // Runs after the branches above, so it overrides their setEnabled(true).
            if (!(new File(updatedPlayingMusic.getFilePath()).isFile())) {
                seekBar.setEnabled(false);
            }
        }
    }

    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    /**
     * Binds views to fields and sends every click, on the buttons and on the info rows, to this
     * activity's onClick; views used only here stay local.
     */
    private void initViews() {
        artistNameView = (TextView) findViewById(R.id.artists_name);
        albumNameView = (TextView) findViewById(R.id.album_name);
        CircleImageView artistImage = (CircleImageView) findViewById(R.id.artists_img);
        albumImage = (CircleImageView) findViewById(R.id.album_img);
        albumsLeftArrow = (ImageView) findViewById(R.id.albums_left_arrow_img);
        artistsLeftArrow = (ImageView) findViewById(R.id.artists_left_arrow_img);
        backgroundImage = (ImageView) findViewById(R.id.playpage_bg_image);
        seekBar = (SeekBar) findViewById(R.id.playpage_seekBar);
        playButton = (ImageView) findViewById(R.id.playpage_play);
        ImageButton previousButton = (ImageButton) findViewById(R.id.playpage_previous);
        ImageView listButton = (ImageView) findViewById(R.id.playpage_list);
        ImageButton nextButton = (ImageButton) findViewById(R.id.playpage_next);
        modeButton = (ImageView) findViewById(R.id.playpage_mode);
        currTimeView = (TextView) findViewById(R.id.curr_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        loadingBar = (ProgressBar) findViewById(R.id.fullPlayBarLoadingBtn);

        findViewById(R.id.artists_layout).setOnClickListener(this);
        findViewById(R.id.album_layout).setOnClickListener(this);
        findViewById(R.id.playlist_layout).setOnClickListener(this);
        findViewById(R.id.more_info_layout).setOnClickListener(this);

        ImageView foldButton = (ImageView) findViewById(R.id.playpage_fold);
        foldButton.setOnClickListener(this);
        ImageView equalizerButton = (ImageView) findViewById(R.id.ib_equalizer);
        equalizerButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // Keeps the last progress in seconds and shows it live in the current-time label while
        // dragging; the seek happens only when the drag ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                currTimeView.setText(MediaUtils.formatDuration(this.progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                int buffer = seekBar.getSecondaryProgress();
                int max = seekBar.getMax();
                // For a partly buffered stream, a target past the buffered point is dropped. E.g.
                // max 200 and buffer 80: releasing at 120 does nothing, releasing at 60 seeks to
                // 60000 ms. A buffer of 0 or one equal to max skips this check.
                if (buffer > 0 && buffer < max) {
                    if (progress > buffer) {
                        return;
                    }
                }

                // Seek-bar values are seconds, so they are scaled to milliseconds for the player.
                getPlayer().seekTo(progress * 1000);
            }
        });

    }

    /**
     * On each track-change broadcast it reloads the covers, redraws text and progress for the
     * newly selected track when a playlist exists, resets the play button and refreshes the
     * playlist dialog if one was created.
     */
    private void registerMusicReceiver() {
        playingReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent it) {
                if ("playing.music.changed.action".equals(it.getAction())) {
                    refreshCovers();
                    MusicFile music = null;
                    if (PlaybackManager.getInstance().getPlaylist() != null) {
                        music = getPlayer().getPlaylist().getSelectedTrack();
                        refreshUI(music);
                    }
                    updatePlayButton();
                    if (blurDialog != null)
                        blurDialog.refreshData(MusicPlayerInfoActivity.this);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("playing.music.changed.action");
        registerReceiver(playingReceiver, filter);
    }


    /**
     * Ignores a null track. The album name must be non-null and the artist name non-empty;
     * otherwise the label reads unknown and the arrow is hidden. Any exception is logged and
     * swallowed, so a redraw can stop partway through.
     */
    private void refreshUI(MusicFile music) {
        if (music == null)
            return;

        try {
            if (getPlayer().getPlaylist() == null) {
                CommonDialogs.showToastById(this, R.string.no_music);
                finish();
                return;
            }

            if (PlaybackManager.getInstance().getPlaylist() != null)
                playMode = PlaybackManager.getInstance().getPlaylist().getPlayMode();
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(playMode));
            // Runs on every redraw, so this page's listener is passed to PlaybackManager again
            // each time.
            PlaybackManager.getInstance().setPlayerListener(playerListener);

            MusicFile updatedPlayingMusic = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
            if (updatedPlayingMusic == null)
                updatedPlayingMusic = music;
            if (updatedPlayingMusic.getBeAlbum() != null && updatedPlayingMusic.getBeAlbum().getName() != null) {
                albumsLeftArrow.setVisibility(View.VISIBLE);
                albumNameView.setText(updatedPlayingMusic.getBeAlbum().getName());
            } else {
                albumsLeftArrow.setVisibility(View.GONE);
                albumNameView.setText(getString(R.string.unknown));
            }
            if (updatedPlayingMusic.getBeArtist() != null && !TextUtils.isEmpty(updatedPlayingMusic.getBeArtist().getName())) {
                artistsLeftArrow.setVisibility(View.VISIBLE);
                artistNameView.setText(updatedPlayingMusic.getBeArtist().getName());
            } else {
                artistNameView.setText(getString(R.string.unknown));
                artistsLeftArrow.setVisibility(View.GONE);
            }

            // Progress comes from the playlist's currently selected track, not from the track
            // passed in.
            if (PlaybackManager.getInstance().getPlaylist() != null) {
                updateProgress(PlaybackManager.getInstance().getPlaylist().getSelectedTrack(), false);
            } else {
                updateProgress(null, false);
            }
            updatePlayButton();

        } catch (Exception e) {
            Log.e(MusicPlayerInfoActivity.class.getName(), "refreshUI: ", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so track changes are received only between onStart and onStop.
        registerMusicReceiver();
    }

    @Override
    protected void onStop() {
        // The null check keeps a repeated onStop from unregistering a receiver that is no longer
        // registered.
        BroadcastReceiver receiver = playingReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            playingReceiver = null;
        }
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        // Read before the switch; null when there is no playlist.
        Music music = getPlayer().getPlaylist() != null ? getPlayer().getPlaylist().getSelectedTrack() : null;

        switch (v.getId()) {
            case R.id.playpage_fold:
                onBackPressed();
                break;
            case R.id.playpage_play:
                // Toggles the player: pause when playing, otherwise play(false).
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                } else {
                    getPlayer().play(false);
                }
                break;
            case R.id.playpage_previous:
                getPlayer().previous();
                break;
            case R.id.playpage_list:
                Playlist playList = PlaybackManager.getInstance().getPlaylist();
                // A missing or empty playlist shows a toast and opens no dialog.
                if (playList == null || playList.getMusicList().size() == 0) {
                    CommonDialogs.showToast(this, getString(R.string.playlist_no_song));
                    return;
                }
                if (blurDialog == null)
                    blurDialog = new MusicPlaylistDialog();
                blurDialog.show(this, false);
                break;
            case R.id.playpage_next:
                getPlayer().next();
                break;
            case R.id.playpage_mode:
                if (PlaybackManager.getInstance().getPlayer() == null)
                    return;
                PlaybackManager.getInstance().getPlayer().reset();
                break;
            case R.id.artists_layout:
                // An artist is a collection of type 2, opened like the album below.
                if (music != null && music.getBeArtist() != null) {
                    Intent intent = new Intent(this, DetailColActivity.class);
                    intent.putExtra("colID", "" + music.getBeArtist().getColID());
                    intent.putExtra("colType", 2);
                    startActivity(intent);
                }
                break;
            case R.id.more_info_layout:
                startActivity(new Intent(this, MusicPlayingMoreInfo.class));
                break;
            case R.id.album_layout:
                if (music != null && music.getBeAlbum() != null) {
                    Intent intent = new Intent(this, DetailColActivity.class);
                    intent.putExtra("colID", "" + music.getBeAlbum().getColID());
                    // Albums open the same detail page as artists, with collection type 5; the ID
                    // is passed as a string.
                    intent.putExtra("colType", 5);
                    startActivity(intent);
                }
                break;
            case R.id.playlist_layout:
                if (music == null)
                    return;
                // Opens the by-ID playlist page for the current track's music ID.
                Intent plalist_it = new Intent(this, MusicPlayerPlaylistByIdActivity.class);
                Bundle list_bundle = new Bundle();
                list_bundle.putString("musicID", music.getMusicID());
                plalist_it.putExtras(list_bundle);
                startActivity(plalist_it);
                break;
            case R.id.playpage_mv:
                if (getPlayer().getPlaylist() == null || music == null) {
                    return;
                }
                // Only a track with a video opens it; playback is paused after the video page is
                // started.
                if (music.getVideo() != null) {
                    Video video = music.getVideo();
                    VideoMoreLauncher.openVideo(this, video.getVideoSource(), video.getVideoID(), true);
                    getPlayer().pause();
                }
                break;
            case R.id.ib_equalizer:
                // Multi-window state can only be queried from API 24 (N); below that it counts as
                // off. In multi-window mode the equalizer is refused with a toast.
                boolean isInMultiWindowMode = false;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    isInMultiWindowMode = isInMultiWindowMode();
                }
                if (isInMultiWindowMode){
                    CommonDialogs.showToastById(this, R.string.not_support_multiscreen);
                    return;
                }
                // The external equalizer app is launched only when it is installed; otherwise the
                // click does nothing.
                if (ScreenUtils2.isAppInstalled("com.reallytek.boommaxx", this)){
                    ScreenUtils2.launchApp("com.reallytek.boommaxx", this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * app in background, updateUI after the app foreground
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws with the current playlist's selected track; with no playlist, nothing is
        // redrawn.
        if (PlaybackManager.getInstance().getPlaylist() != null)
            refreshUI(PlaybackManager.getInstance().getPlaylist().getSelectedTrack());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Changes the icon only when playing; when paused the icon is left as it is.
        if (getPlayer().isPlaying()) {
            playButton.setImageResource(R.drawable.btn_playpage_pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Swipe start point, where 0 means not yet recorded; it is set on the first MOVE rather than
     * on DOWN.
     */
    float downX;
    float downY;

    /**
     * Detects a leftward swipe on the side layout, taking the start point from the first MOVE and
     * the end point from UP, then passes the event to the activity's own onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX == 0) {
                    downX = event.getX();
                }
                if (downY == 0) {
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // Leftward travel over 80 px with vertical drift under 200 px opens the cover page
                // and closes this one. E.g. 500 to 400 px is 100 px and triggers; a rightward move
                // gives a negative value and never triggers.
                if (((downX - upX) > 80) && Math.abs(downY - upY) < 200) {
                    Intent intent = new Intent(MusicPlayerInfoActivity.this, MusicPlayerCoverActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
                    finish();
                }

                // Cleared on every UP, so the next gesture records a fresh start point.
                downX = 0;
                downY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    // playerListener
    private PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onBufferingUpdate(int percent) {
            // Converts the buffered percentage to seek-bar seconds, e.g. 40% of a max of 240 gives
            // 96.
            int bufferedProgress = (int) (percent / 100.0F * seekBar.getMax());
            seekBar.setSecondaryProgress(bufferedProgress);
        }

        @Override
        public boolean canPlayTrack(MusicFile music) {
            // Redraws for the track about to play and always allows it; a paused player shows the
            // start icon with the spinner, otherwise the pause icon.
            refreshUI(music);
            if (getPlayer().isPaused()) {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        @Override
        public void onPlaybackStarted() {
            // Once prepared, the pause icon shows, the spinner hides and the start event is
            // dispatched; before that the spinner keeps showing.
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
        public void onPaused() {
            PlaybackEventBus.getInstance().dispatchEvent(PlaybackEventBus.EVENT_PAUSE);
            playButton.setImageResource(R.drawable.btn_playpage_play);
            loadingBar.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onStopped() {
            // Stopping resets the time labels and the bar to zero for the selected track.
            updateProgress(getPlayer().getPlaylist().getSelectedTrack(), true);
            playButton.setImageResource(R.drawable.btn_playpage_play);
        }

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            loadingBar.setVisibility(View.INVISIBLE);
            // autoPlay true shows the pause icon and dispatches the pre-playback event, which
            // zeroes the bus progress; in both cases the bar is then redrawn at the current
            // position.
            if (autoPlay) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                PlaybackEventBus.getInstance().dispatchEvent(PlaybackEventBus.EVENT_START_PRE_PLAYBACK);
            } else
                playButton.setImageResource(R.drawable.btn_playpage_play);

            updateProgress(getPlayer().getPlaylist().getSelectedTrack(), false);
        }

        @Override
        public void onProgress(int progress) {
            if (!seeking) {
                if (getPlayer().getPlaylist() != null) {
                    MusicFile music = getPlayer().getPlaylist().getSelectedTrack();
                    // Clamps ticks past the end: a duration of 180500 ms is 180 s, so a tick of
                    // 181 shows as 180. A duration of zero skips the clamp.
                    if (music != null && music.getDuration() > 0 && progress > music.getDuration() / 1000) {
                        progress = music.getDuration() / 1000;
                    }
                }

                currTimeView.setText(MediaUtils.formatDuration(progress));
                seekBar.setProgress(progress);
            }
        }

        @Override
        public void onPlaylistTypeChanged(int type) {
        }

        @Override
        public void onPlayModeChanged(int mode) {
            // Updates the mode icon and shows a toast with the mode's name.
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(mode));
            CommonDialogs.showToastById(MusicPlayerInfoActivity.this, MediaUtils.getPlayModeString(mode));
        }

        @Override
        public void onError(int errorCode, String desc) {
            // Errors without a description are not shown.
            if (!TextUtils.isEmpty(desc)) {
                CommonDialogs.showToast(MusicPlayerInfoActivity.this, desc);
            }
        }
    };
}
