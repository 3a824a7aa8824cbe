// Stand-in for the JiaoZi/jiecao video player library (fm.jiecao.jcvideoplayer.JCUtils), a plain
// player on android.media.MediaPlayer and TextureView: only the members this app calls.
package fm.jiecao.jcvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Saved play positions per URL, and the Wi-Fi check. */
public class JCUtils {
    private static final String PREFS = "JCVD_PROGRESS";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveProgress(Context context, String url, int position) {
        if (url == null) return;
        prefs(context).edit().putInt(url, position).apply();
    }

    public static int getSavedProgress(Context context, String url) {
        return url == null ? 0 : prefs(context).getInt(url, 0);
    }

    /** Forgets the saved position of url, so its next start begins at 0. */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null) return;
        prefs(context).edit().remove(url).apply();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static String formatTime(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
