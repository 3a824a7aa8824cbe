package com.belnelin.boomplay.tv.views.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.setting.LogInActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The second interface's launcher entry, its four-page guide, and the startup ad splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class GuideTest {

    /** Starts the second interface's launcher entry (GuideActivity) as the device does. */
    public static GuideActivity openGuide() {
        return (GuideActivity) AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), GuideActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * For tests of the second interface: from GuideActivity's launcher entry, Start, and the home it
     * opens, with the startup settings (media host, ad placements) loaded.
     */
    public static MainActivity openHome() {
        GuideActivity guide = openGuide();
        AppHost.waitFor(() -> CacheManager.getInstance().getPlacements() != null, 10000);
        guide.findViewById(R.id.rl_start_boomplayer).performClick();
        return (MainActivity) AppHost.next(guide, 1000);
    }

    /** Lets the app's clock run for {@code ms} while the window draws its frames (scrolls settle in draw). */
    public static void frames(Activity activity, long ms) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
    }

    /** The page whose indicator is the current one (disabled). */
    private static int indicated(Activity guide) {
        ViewGroup dots = guide.findViewById(R.id.ll);
        int current = -1;
        for (int i = 0; i < dots.getChildCount(); i++) if (!dots.getChildAt(i).isEnabled()) current = i;
        return current;
    }

    @Test
    public void guidePagesLoginStartAndTheStartupAdSplash() {
        GuideActivity guide = openGuide();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertTrue(AppHost.texts(pager).contains("Discover music"));
        assertEquals(0, indicated(guide));
        for (int page = 1; page < 4; page++) {
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            frames(guide, 600);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, indicated(guide));
        }
        assertTrue(AppHost.texts(pager).contains("Your library"));

        guide.findViewById(R.id.login).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A drag left on the last page leaves the guide once, however many moves the drag has.
        long t = SystemClock.uptimeMillis();
        for (int x = 600; x >= 300; x -= 100) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 600 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(guide).getNextStartedActivity());

        // No startup ad is held on the first start (no placements were saved yet): Start opens the home.
        AppHost.waitFor(() -> CacheManager.getInstance().getPlacements() != null, 10000);
        guide.findViewById(R.id.rl_start_boomplayer).performClick();
        assertEquals(MainActivity.class, AppHost.next(guide, 1000).getClass());

        // The next start loads the startup placement's ad while the guide shows; Start goes through the ad splash.
        GuideActivity again = openGuide();
        AppHost.waitFor(() -> MusicApplication.getAdView() != null, 10000);
        again.findViewById(R.id.rl_start_boomplayer).performClick();
        Activity splash = AppHost.next(again, 1000);
        assertEquals(AdGuideActivity.class, splash.getClass());
        assertTrue(AppHost.texts(splash.getWindow().getDecorView()).contains("Read: Making of Morning Light"));
        ViewGroup ad = (ViewGroup) MusicApplication.getAdView();
        ad.getChildAt(ad.getChildCount() - 1).performClick();   // the skip button the splash put on the ad
        assertEquals(MainActivity.class, AppHost.next(splash, 100).getClass());
        assertTrue(splash.isFinishing());
    }
}
