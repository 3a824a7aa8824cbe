// Stand-in for the jiecao video player library (fm.jiecao.jcvideoplayer.JCMediaManager), a plain
// player on android.media.MediaPlayer and TextureView: only the members this app calls.
package fm.jiecao.jcvideoplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

/** The one MediaPlayer shared by all player views; its events go to the current player view. */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static JCMediaManager instance;
    public MediaPlayer mediaPlayer;
    private Surface surface;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    /**
     * This stub prepares on the calling thread, while the library runs prepare and release on its
     * own background handler thread.
     */
    void prepare(String url, SurfaceTexture texture) {
        releaseMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setDataSource(url);
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Shows the playing video on another surface. */
    void setSurface(SurfaceTexture texture) {
        if (mediaPlayer == null) return;
        if (surface != null) surface.release();
        surface = new Surface(texture);
        mediaPlayer.setSurface(surface);
    }

    void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
        if (player != null) player.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
        if (player != null) player.onAutoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
        if (player != null) player.onError();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
        if (player != null) player.onInfo(what);
        return false;
    }
}
