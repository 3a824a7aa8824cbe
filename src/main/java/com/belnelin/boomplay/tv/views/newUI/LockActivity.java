/*
 * Shows a full-screen lock-screen music panel with the clock, the current track's cover, title and
 * artist, and previous, play/pause and next buttons. It announces itself with a lockScreen
 * broadcast on create, and sends a second one carrying islock=false when it is destroyed or the
 * user leaves. It also finishes on a slide gesture. While resumed it attaches a player listener
 * and runs a clock updater every 30 seconds; while started it listens for a track-changed
 * broadcast. Both paths refresh the shown track, and the activity finishes itself if the player
 * has no playlist.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.BaseActivity;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.BitmapUtils;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LockImageView;
import com.belnelin.boomplay.tv.views.newUI.customview.lockScreen.LockScreenHandler;
import com.belnelin.boomplay.tv.views.newUI.customview.lockScreen.SildingFinishLayout;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockActivity extends BaseActivity implements View.OnClickListener {
    private TextView dateView;
    private TextView timeView;
    private ImageView coverBackground;
    private TextView musicNameView;
    private TextView artistView;
    private LockImageView coverView;
    private ImageButton playPauseButton;

    /**
     * Obtained from LockScreenHandler in onCreate; it runs timeUpdater and is cleared of all
     * callbacks in onDestroy.
     */
    private Handler handler;

    BroadcastReceiver lockReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Announces the lock screen opening with no islock extra; the closing paths send the same
        // action with islock=false.
        Intent intent = new Intent();
        intent.setAction("BoomPlayer.music.lockScreen");
        sendBroadcast(intent);
        setupWindow();
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
        // FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard, and
        // FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // This second call replaces the hide-navigation-only flags set just above with the full
        // immersive set, since setSystemUiVisibility overwrites rather than adds.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_lock_screen);

        timeView = (TextView) findViewById(R.id.lock_time);
        dateView = (TextView) findViewById(R.id.lock_date);
        musicNameView = (TextView) findViewById(R.id.lock_music_name);
        artistView = (TextView) findViewById(R.id.lock_music_artsit);
        coverView = (LockImageView) findViewById(R.id.circle_cover);
        ImageButton preButton = (ImageButton) findViewById(R.id.lock_music_pre);
        playPauseButton = (ImageButton) findViewById(R.id.lock_music_play);
        ImageButton nextButton = (ImageButton) findViewById(R.id.lock_music_next);
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.lock_root);
        coverBackground = (ImageView) findViewById(R.id.playpage_bg_image);
        // Completing the slide gesture closes the lock screen.
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.SlideFinishListener() {
            @Override
            public void onSildingFinish() {
                LockActivity.this.finish();
            }
        });
        mSildingFinishLayout.setTouchView(getWindow().getDecorView());

        handler = LockScreenHandler.getInstance(this);

        preButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Loads the cover into the background view and picks images on completion. When the loader
     * reports the default resource URI, both views get their default drawables. Otherwise the
     * bitmap is scaled to the screen size and shared by the background and the round cover. A
     * cancelled load also falls back to the defaults.
     */
    private void loadCover(MusicFile music) {
        MusicImageLoader.loadMusicCoverWithCallback(getApplicationContext(), coverBackground, music,
                R.drawable.img_lock_cover_default, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri.equals(MusicImageLoader.getResourceUri(R.drawable.img_lock_cover_default))) {
                            coverBackground.setImageResource(R.drawable.img_playpage_pic_default1);
                            coverView.setImageResource(R.drawable.img_lock_cover_default);
                        } else {
                            Bitmap bt = BitmapUtils.scale(loadedImage, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight());
                            coverBackground.setImageBitmap(bt);
                            coverView.setImageBitmap(bt);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        coverBackground.setImageResource(R.drawable.img_playpage_pic_default1);
                        coverView.setImageResource(R.drawable.img_lock_cover_default);
                    }
                });
    }

    /**
     * Icon choice: playing and prepared gives icon_lockscreen_play, playing but not yet prepared
     * gives icon_lock_screen_start, and not playing gives icon_lockscreen_pause.
     */
    private void updatePlayButton() {
        if (getPlayer().isPlaying()) {
            if (getPlayer().isPrepared()) {
                playPauseButton.setImageResource(R.drawable.icon_lockscreen_play);
            } else {
                playPauseButton.setImageResource(R.drawable.icon_lock_screen_start);
            }
        } else {
            playPauseButton.setImageResource(R.drawable.icon_lockscreen_pause);
        }
    }

    /**
     * A null track leaves the texts unchanged.
     */
    private void showMusicInfo(MusicFile music) {
        if (music == null) {
            return;
        }
        // Prefer the locally stored copy of the track when there is one.
        MusicFile local = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        if (local != null) {
            music = local;
        }
        musicNameView.setText(music.getName());
        // The artist text is set in two steps: first the linked artist's name or the unknown
        // string, then getArtist overrides it when non-empty, so a track with both shows
        // getArtist.
        if (music.getBeArtist() == null || TextUtils.isEmpty(music.getBeArtist().getName())) {
            artistView.setText(getString(R.string.unknown));
        } else {
            artistView.setText(music.getBeArtist().getName());
        }
        if (!TextUtils.isEmpty(music.getArtist())) {
            artistView.setText(music.getArtist());
        }

    }

    /**
     * Looked up from PlaybackManager on every call rather than cached, so each use sees the
     * manager's current player.
     */
    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    private void setupWindow() {
        // setNavigationBarColor exists only from Lollipop and FLAG_TRANSLUCENT_STATUS only from
        // KitKat, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_music_pre:
                getPlayer().previous();
                break;
            case R.id.lock_music_play:
                // The click itself does not change the icon; that is left to the playerListener
                // callbacks and updatePlayButton.
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                } else {
                    getPlayer().play(false);
                }
                break;
            case R.id.lock_music_next:
                getPlayer().next();
                break;
        }
    }

    BroadcastReceiver musicChangeReceiver;

    /**
     * Attached in bindPlayer and detached in onPause, so it only drives the button while the
     * screen is resumed; callbacks with empty bodies are ignored here.
     */
    PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onAutoPlayChanged(boolean play) {
            if (play) {
                playPauseButton.setImageResource(R.drawable.icon_lockscreen_play);
            } else {
                playPauseButton.setImageResource(R.drawable.icon_lockscreen_pause);
            }
        }

        @Override
        public void onPlayModeChanged(int start) {

        }

        @Override
        public void onProgress(int position) {

        }

        @Override
        public boolean canPlayTrack(MusicFile music) {
            // Called before a track plays: it refreshes the shown track, sets the icon by paused
            // state, and returns true in every case.
            refreshTrack();
            if (getPlayer().isPaused()) {
                playPauseButton.setImageResource(R.drawable.icon_lock_screen_start);
            } else {
                playPauseButton.setImageResource(R.drawable.icon_lockscreen_play);
            }
            return true;
        }

        @Override
        public void onError(int position, String path) {

        }

        @Override
        public void onPlaybackStarted() {
            // Uses the same prepared test as the playing branch of updatePlayButton.
            if (getPlayer().isPrepared()) {
                playPauseButton.setImageResource(R.drawable.icon_lockscreen_play);
            } else {
                playPauseButton.setImageResource(R.drawable.icon_lock_screen_start);
            }
        }

        @Override
        public void onPlaylistTypeChanged(int type) {

        }

        @Override
        public void onStopped() {
            // Stopped and paused both show the pause icon, matching the not-playing case of
            // updatePlayButton.
            playPauseButton.setImageResource(R.drawable.icon_lockscreen_pause);
        }

        @Override
        public void onPaused() {
            playPauseButton.setImageResource(R.drawable.icon_lockscreen_pause);
        }

        @Override
        public void onBufferingUpdate(int buffering) {

        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the immersive flags are applied again; IMMERSIVE_STICKY lets a
        // swipe reveal the bars only briefly.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // The pattern joins time and date with '-', which is then split: a text of "14:05-Mon,
            // 3 Jun" gives "14:05" and "Mon, 3 Jun"; Locale.ENGLISH keeps day and month names in
            // English.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm-EEE, d MMM", Locale.ENGLISH);
            String[] ts = format.format(new Date()).split("-");
            timeView.setText(ts[0]);
            dateView.setText(ts[1]);
            // Reposts itself every 30 seconds; onPause removes it and onResume posts it again, so
            // the clock only ticks while the screen is resumed.
            handler.postDelayed(timeUpdater, 30 * 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Tells listeners that the lock screen is closing before the handler is cleared and the
        // activity is torn down.
        Intent intent = new Intent();
        intent.setAction("BoomPlayer.music.lockScreen");
        intent.putExtra("islock", false);
        sendBroadcast(intent);

        if (lockReceiver != null) {
            unregisterReceiver(lockReceiver);
            lockReceiver = null;
        }
        // A null token removes every pending callback and message, including timeUpdater, so
        // nothing runs on the destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Log.e("lock", " on destroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so track-changed broadcasts are handled only
        // while the activity is started.
        registerMusicReceiver();
    }

    @Override
    protected void onStop() {
        if (musicChangeReceiver != null) {
            unregisterReceiver(musicChangeReceiver);
        }
        super.onStop();
    }

    private void registerMusicReceiver() {
        musicChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a track change the listener and views are rebound, then the button shows the
                // play icon when the player is prepared and the start icon otherwise.
                if ("playing.music.changed.action".equals(intent.getAction())) {
                    bindPlayer();
                    if (getPlayer().isPrepared()) {
                        playPauseButton.setImageResource(R.drawable.icon_lockscreen_play);
                    } else {
                        playPauseButton.setImageResource(R.drawable.icon_lock_screen_start);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("playing.music.changed.action");
        registerReceiver(musicChangeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timeUpdater);
        // The player listener is released here as well; onResume sets it again.
        PlaybackManager.getInstance().setPlayerListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bindPlayer restores the listener that onPause removed and refreshes the shown track
        // before the clock starts.
        bindPlayer();
        handler.post(timeUpdater);
    }

    private void bindPlayer() {
        // Any exception while binding is only printed, so a failing player lookup leaves the
        // screen open with its current content.
        try {

            PlaybackManager.getInstance().setPlayerListener(playerListener);
            refreshTrack();
            updatePlayButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTrack() {
        // Without a playlist there is nothing to show, so the user gets a no-music toast and the
        // screen closes; the return keeps the null playlist from being used.
        if (getPlayer().getPlaylist() == null) {
            CommonDialogs.showToastById(this, R.string.no_music);
            finish();
            return;
        }
        MusicFile music = getPlayer().getPlaylist().getSelectedTrack();
        loadCover(music);
        showMusicInfo(music);
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("lock", "onUserLeaveHint");
        super.onUserLeaveHint();
        // Leaving the screen sends the same closing broadcast as onDestroy and then finishes, so
        // the lock screen does not stay behind.
        Intent intent = new Intent();
        intent.setAction("BoomPlayer.music.lockScreen");
        intent.putExtra("islock", false);
        sendBroadcast(intent);
        finish();
    }
}
