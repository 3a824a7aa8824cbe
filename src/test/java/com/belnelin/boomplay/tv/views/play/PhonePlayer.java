package com.belnelin.boomplay.tv.views.play;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the phone player pages: reaching the cover page as a user does, swipes, what is drawn. */
public class PhonePlayer {

    /**
     * Dee (who holds three favourite songs: River Bend, Quiet Storm, Long Way Home) signs in; from the
     * guide's home, Library, Songs, a tap on the song, then a tap on the play bar opens the cover page.
     */
    public static MusicPlayerCoverActivity openCover(String song) throws Exception {
        ServiceHost.run();
        SignIn.as("5550104", "dee123");
        MainActivity home = GuideTest.openHome();
        View songs = null;
        for (View v : all(home.findViewById(R.id.lib_recycler))) {
            if (v.getId() == R.id.lib_myfavorites_recycler && ((ViewGroup) v).getChildCount() > 0) songs = ((ViewGroup) v).getChildAt(0);
        }
        songs.performClick();
        AppHost.waitFor(() -> {
            GuideTest.frames(home, 50);
            return find(home.getWindow().getDecorView(), song) != null;
        }, 10000);
        row(find(home.getWindow().getDecorView(), song)).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 10000);
        GuideTest.frames(home, 300);
        ViewPager bar = home.findViewById(R.id.bottom_viewpager);
        for (View page : all(bar)) {
            if (page.getParent() == bar && AppHost.texts(page).contains(song)) page.performClick();
        }
        return (MusicPlayerCoverActivity) AppHost.next(home, 1000);
    }

    public static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Waits for the condition while the main looper runs what is due, without moving the app's clock. */
    public static void settle(java.util.concurrent.Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String selected() {
        return PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName();
    }

    /** A finger's tap at (x, y) on a view. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag across the page's window from (x0, y0) to (x1, y1). */
    public static void swipe(Activity activity, float x0, float y0, float x1, float y1) {
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The texts a view draws with the given colour (all colours when 0). */
    public static List<String> drawn(View view, int color) {
        List<String> out = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (color == 0 || paint.getColor() == color) out.add(text);
            }
        };
        view.draw(canvas);
        return out;
    }


    public static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

}
