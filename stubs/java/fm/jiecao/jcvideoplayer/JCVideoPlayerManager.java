// Stand-in for the jiecao video player library (fm.jiecao.jcvideoplayer.JCVideoPlayerManager), a
// plain player on android.media.MediaPlayer and TextureView: only the members this app calls.
package fm.jiecao.jcvideoplayer;

/** Remembers the player view that currently owns the shared MediaPlayer. */
public class JCVideoPlayerManager {
    private static JCVideoPlayer currentJcvd;

    public static JCVideoPlayer getCurrentJcvd() {
        return currentJcvd;
    }

    public static void setCurrentJcvd(JCVideoPlayer player) {
        currentJcvd = player;
    }
}
