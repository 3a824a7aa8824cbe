// Stand-in for the jiecao video player library (fm.jiecao.jcvideoplayer.JCVideoPlayer), a plain
// player on android.media.MediaPlayer and TextureView (full screen over the activity's content, no
// tiny window): only the
// members this app calls, written from its callers.
package fm.jiecao.jcvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Player view: a TextureView area, a centre start/pause button and a bottom bar with times and a
 * seek bar. One shared MediaPlayer (JCMediaManager) plays for the view that started last.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /** The player shown full screen, if any (back leaves it). */
    private static JCVideoPlayer fullscreenPlayer;
    private ViewGroup normalParent;
    private int normalIndex, normalScreen;
    private ViewGroup.LayoutParams normalParams;

    /** Set while the user (or the app) has paused playback with the pause control. */
    protected static boolean pausedByUser = false;

    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        releaseAllVideos();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && player != null
                            && player.currentState == CURRENT_STATE_PLAYING) {
                        JCMediaManager.instance().mediaPlayer.pause();
                        player.onStatePause();
                    }
                }
            };

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public String url = "";
    public Object[] objects;
    public int seekToInAdvance = 0;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView, totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer, bottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                onProgress(getCurrentPositionWhenPlaying(), getDuration());
                handler.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Every control here is built in code with platform drawables, whereas the library
        // inflates them from its own layout resource, so none of that layout's ids or styles exist
        // here.
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        topContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        currentTimeTextView = new TextView(context);
        totalTimeTextView = new TextView(context);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        bottom.addView(currentTimeTextView);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(totalTimeTextView);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(this);
        bottom.addView(fullscreenButton);
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        startButton = new ImageView(context);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(CURRENT_STATE_NORMAL);
    }

    public boolean setUp(String url, int screen, Object... objects) {
        if (JCVideoPlayerManager.getCurrentJcvd() == this && TextUtils.equals(this.url, url)) {
            return false;
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreenButton) {
            if (fullscreenPlayer == this) {
                exitFullscreen();
            } else if (fullscreenPlayer == null) {
                enterFullscreen();
            }
            return;
        }
        // A tap on the start button with an empty url is silently ignored here, whereas the
        // library shows a toast saying no URL is set.
        if (v != startButton || TextUtils.isEmpty(url)) return;
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            // Playback starts at once on any network here, because this stub never shows the
            // mobile-data warning dialog that the library's standard player shows before starting
            // off Wi-Fi.
            startVideo();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            JCMediaManager.instance().mediaPlayer.pause();
            onStatePause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            JCMediaManager.instance().mediaPlayer.start();
            onStatePlaying();
        }
    }

    public void startVideo() {
        JCVideoPlayer previous = JCVideoPlayerManager.getCurrentJcvd();
        if (previous != null && previous != this) {
            releaseAllVideos();
        }
        JCVideoPlayerManager.setCurrentJcvd(this);
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        textureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(CURRENT_STATE_PREPARING);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (JCVideoPlayerManager.getCurrentJcvd() != this) return;
        if (currentState == CURRENT_STATE_PREPARING) {
            JCMediaManager.instance().prepare(url, surface);
        } else {
            JCMediaManager.instance().setSurface(surface);   // the view moved (full screen and back)
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    void onPrepared() {
        int position = seekToInAdvance > 0 ? seekToInAdvance : JCUtils.getSavedProgress(getContext(), url);
        seekToInAdvance = 0;
        if (position > 0) {
            JCMediaManager.instance().mediaPlayer.seekTo(position);
        }
        JCMediaManager.instance().mediaPlayer.start();
        onStatePlaying();
    }

    void onAutoCompletion() {
        JCUtils.clearSavedProgress(getContext(), url);
        setState(CURRENT_STATE_AUTO_COMPLETE);
        JCMediaManager.instance().releaseMediaPlayer();
        JCVideoPlayerManager.setCurrentJcvd(null);
    }

    void onError() {
        setState(CURRENT_STATE_ERROR);
        JCMediaManager.instance().releaseMediaPlayer();
        JCVideoPlayerManager.setCurrentJcvd(null);
    }

    void onInfo(int what) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END
                && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onStatePlaying() {
        setState(CURRENT_STATE_PLAYING);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void onStatePause() {
        JCUtils.saveProgress(getContext(), url, getCurrentPositionWhenPlaying());
        setState(CURRENT_STATE_PAUSE);
    }

    protected void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (state == CURRENT_STATE_NORMAL) {
            onProgress(0, 0);
        }
    }

    protected void onProgress(int position, int duration) {
        if (!progressBar.isPressed()) {
            progressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        }
        currentTimeTextView.setText(JCUtils.formatTime(position));
        totalTimeTextView.setText(JCUtils.formatTime(duration));
    }

    public int getCurrentPositionWhenPlaying() {
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            return 0;
        }
        try {
            return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return JCMediaManager.instance().mediaPlayer.getDuration();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JCMediaManager.instance().mediaPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
    }

    /** Releases the shared player if this view owns it. */
    public void release() {
        if (JCVideoPlayerManager.getCurrentJcvd() == this) {
            releaseAllVideos();
        }
    }

    /** Stops playback, keeps the position of the playing URL and returns its view to the start state. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
        if (player != null) {
            if (player.currentState == CURRENT_STATE_PLAYING || player.currentState == CURRENT_STATE_PAUSE) {
                JCUtils.saveProgress(player.getContext(), player.url, player.getCurrentPositionWhenPlaying());
            }
            player.handler.removeCallbacks(player.progressTask);
            player.textureViewContainer.removeAllViews();
            player.setState(CURRENT_STATE_NORMAL);
            AudioManager am = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(onAudioFocusChangeListener);
        }
        JCMediaManager.instance().releaseMediaPlayer();
        JCVideoPlayerManager.setCurrentJcvd(null);
        fullscreenPlayer = null;
    }

    /** Moves this view over the whole of its activity's content. */
    public void enterFullscreen() {
        Context c = getContext();
        while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof android.app.Activity) || !(getParent() instanceof ViewGroup)) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalScreen = currentScreen;
        // This view itself is moved, and the activity's orientation and action bar are left as
        // they are, whereas the library builds a second player instance for full screen, turns the
        // screen to landscape and hides the action bar.
        normalParent.removeView(this);
        ViewGroup content = ((android.app.Activity) c).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        fullscreenPlayer = this;
    }

    /** Puts the full-screen view back where it was. */
    public void exitFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        currentScreen = normalScreen;
        fullscreenPlayer = null;
    }

    /** Back press: leaves full screen if a player is shown so (the press is consumed). */
    public static boolean backPress() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.exitFullscreen();
            return true;
        }
        return false;
    }
}
