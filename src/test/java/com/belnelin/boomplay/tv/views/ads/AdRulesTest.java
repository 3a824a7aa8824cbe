package com.belnelin.boomplay.tv.views.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvcommon.helper.DownloadHelper;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rules ads rest on: which requests place an ad, the subscriber's skip, and what a tap does by ad type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class AdRulesTest {
    private final List<AdView> placed = new ArrayList<>();

    private AdCallback recorder() {
        return new AdCallback() {
            @Override
            public void onAdPlaced(AdInfo adInfo, AdView adView) {
                placed.add(adView);
            }

            @Override
            public void onNoMoreAds() {
            }
        };
    }

    /** Requests an ad and lets the network and the main thread answer for a while. */
    private void load(Map<String, Integer> layouts, String placement) throws InterruptedException {
        placed.clear();
        AdManager.getInstance().loadAd(RuntimeEnvironment.getApplication(), layouts, placement, recorder());
        for (int i = 0; i < 40 && placed.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static Intent tap(String adType, int bpAdType, String extend, float x, float y) {
        AdView ad = (AdView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ad_content_container, null);
        ad.setAdType(adType);
        ad.setBpAdType(bpAdType);
        ad.setExtend(extend);
        ad.layout(0, 0, 100, 50);
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void placementsSubscribersAndTaps() throws Exception {
        DownloadHelper.initStartupData();   // the start's settings, with the server's placements
        AppHost.waitFor(() -> CacheManager.getInstance().getPlacements() != null, 10000);
        AdManager.getInstance().loadPlacements();   // as the guide does with the saved settings
        Map<String, Integer> bp = Collections.singletonMap("BP", R.layout.ad_startup_bp_item);

        // A named placement places the house ad; an unknown placement, or one with no layout for its platform, nothing.
        load(bp, "startup");
        assertEquals(1, placed.size());
        assertEquals("Read: Making of Morning Light", ((TextView) placed.get(0).findViewById(R.id.native_title)).getText().toString());
        load(bp, "no-such-placement");
        assertTrue(placed.isEmpty());
        load(Collections.singletonMap("GO", R.layout.ad_startup_bp_item), "startup");
        assertTrue(placed.isEmpty());

        // A subscriber (time left on the plan, as the server's user info sets it) is shown no ads.
        SignIn.as("5550102", "ben123");
        UserSession.getInstance().getUserDirectory().setRemainTime(3600 * 1000L);
        load(bp, "startup");
        assertTrue(placed.isEmpty());
        UserSession.getInstance().getUserDirectory().setRemainTime(0);
        load(bp, "startup");
        assertEquals(1, placed.size());

        // A tap: type 2 opens the blog it names in the buzz page (a new task: the view holds the application),
        // type 1 the store's page of the app it names; other ads, and a release off the view, do nothing.
        Intent blog = tap("BP", 2, "801", 50, 25);
        assertEquals(WebViewCommonBuzzActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals(801, blog.getIntExtra("blogId", 0));
        assertTrue((blog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent store = tap("BP", 1, "com.example.game", 50, 25);
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertNull(tap("BP", 0, "801", 50, 25));
        assertNull(tap("FB", 2, "801", 50, 25));
        assertNull(tap("BP", 2, "801", 100, 25));
        assertNull(tap("BP", 2, "801", -10, 25));
    }
}
