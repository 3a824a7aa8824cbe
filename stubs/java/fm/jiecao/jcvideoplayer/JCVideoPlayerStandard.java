// Stand-in for the jiecao video player library (fm.jiecao.jcvideoplayer.JCVideoPlayerStandard), a
// plain player on android.media.MediaPlayer and TextureView: only the members this app calls.
package fm.jiecao.jcvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Player with a thumbnail shown before playback, a back button and title at the top, a loading
 * spinner while preparing or buffering, and a thin progress line at the bottom edge.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView backButton;
    public ImageView thumbImageView;
    public ImageView tinyBackImageView;
    public TextView titleTextView;
    public ProgressBar bottomProgressBar, loadingProgressBar;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton = new ImageView(context);
        // This button gets no click listener, so tapping it does nothing, whereas in the library
        // the back button calls backPress.
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        tinyBackImageView = new ImageView(context);
        tinyBackImageView.setVisibility(View.GONE);
        titleTextView = new TextView(context);
        loadingProgressBar = new ProgressBar(context);
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        super.init(context);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer.addView(backButton);
        topContainer.addView(titleTextView);
        addView(tinyBackImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The top and bottom bars stay shown in every state, with this thin line drawn beneath
        // them, whereas the library hides the bars after a delay during playback and shows the
        // line only then.
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 4, Gravity.BOTTOM));
        setState(currentState);
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        if (!super.setUp(url, screen, objects)) return false;
        titleTextView.setText(objects != null && objects.length > 0 ? String.valueOf(objects[0]) : "");
        return true;
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        if (thumbImageView == null || loadingProgressBar == null) return;
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR
                || state == CURRENT_STATE_AUTO_COMPLETE ? View.VISIBLE : View.GONE);
        boolean loading = state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        loadingProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        startButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onProgress(int position, int duration) {
        super.onProgress(position, duration);
        if (bottomProgressBar != null) {
            bottomProgressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        }
    }

    public ProgressBar getBottomProgressBar() {
        return bottomProgressBar;
    }

    public SeekBar getBaseProgressBar() {
        return progressBar;
    }
}
