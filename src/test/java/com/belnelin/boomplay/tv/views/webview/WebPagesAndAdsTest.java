package com.belnelin.boomplay.tv.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.HomeTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.renetwork.NetworkParams;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Web pages and ads: the Buzz tab's house ad is shown and reported, its tap opens the blog in
 * the buzz page, the page gets the common parameters, and the page's bridge opens screens, plays a
 * list and opens the download dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class WebPagesAndAdsTest {

    @Test
    public void houseAdOpensTheBuzzPageWhoseBridgePlaysAndDownloads() throws Exception {
        ServiceHost.run();
        MainActivity home = GuideTest.openHome();
        HomeTest.openTab(home, "Blog");
        AppHost.waitFor(() -> {   // the ad takes the fourth row of the list
            if (blogList(home) == null) return false;
            blogList(home).scrollToPosition(3);
            GuideTest.frames(home, 50);
            return ad(home) != null && AppHost.texts(ad(home)).contains("Read: Making of Morning Light");
        }, 10000);
        AppHost.waitFor(() -> reports("S") >= 1, 10000);   // shown, reported through the message queue

        // The user taps the ad: its page is the blog it names, in the buzz page.
        AdView ad = ad(home);
        GuideTest.frames(home, 100);
        tap(ad);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewCommonBuzzActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(801, opened.getIntExtra("blogId", 0));
        AppHost.waitFor(() -> reports("C") == 1, 10000);
        Activity buzz = AppHost.start(opened);
        AppHost.waitFor(() -> AppHost.texts(buzz.findViewById(R.id.title_layout)).contains("Making of Morning Light"), 10000);

        // The page is asked for with the common parameters, 3DES-encrypted with the code's key.
        WebView web = buzz.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String json = new Gson().toJson(NetworkParams.getCommonParams());
        assertTrue(json.contains("\"deviceID\""));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf("YOUR_DESEDE_KEY".getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        String bparg = Base64.getEncoder().encodeToString(des.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(AppHost.startServer().url() + "blog/801.html?bparg=" + URLEncoder.encode(bparg, "UTF-8"), url);

        // The page's script calls the bridge (on the web view's own thread).
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("js");
        page(() -> js.callAndroid("com.belnelin.boomplay.tv.views.newUI.DetailColActivity",
                "[{\"key\":\"colID\",\"value\":\"301\"},{\"key\":\"colType\",\"value\":\"5\",\"type\":\"int\"}]"));
        Intent detail = shadowOf(buzz).getNextStartedActivity();
        assertEquals("com.belnelin.boomplay.tv.views.newUI.DetailColActivity", detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("colID"));
        assertEquals(5, detail.getIntExtra("colType", 0));
        // A link to a screen this app does not have opens nothing.
        page(() -> js.callAndroid("com.belnelin.boomplay.tv.views.NoSuchActivity", "[]"));
        assertNull(shadowOf(buzz).getNextStartedActivity());

        // "Play all" from the page: the album's songs, starting with the second.
        JsonObject album = get("BoomPlayer/item/getMusics?colID=301");
        JsonObject play = new JsonObject();
        play.add("musicList", album.get("musics"));
        play.addProperty("playIndex", 1);
        play.add("colDetail", album.get("detailCol"));
        page(() -> js.callAndroid("event.play", play.toString()));
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying()
                && "Slow River".equals(PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName()), 10000);

        // "Download" from the page: the app's download dialog for the song.
        JsonObject download = new JsonObject();
        download.addProperty("itemType", "MUSIC");
        download.add("music", ((JsonArray) album.get("musics")).get(1));
        page(() -> js.callAndroid("event.download", download.toString()));
        Activity dialogHost = AppHost.next(buzz, 1000);
        assertEquals(WebViewDownloadActivity.class, dialogHost.getClass());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Play next", "Add to playlist", "Free", "Download")));
    }

    private static RecyclerView blogList(MainActivity home) {
        for (View v : all(home.findViewById(R.id.pager))) {
            if (v.getId() == R.id.recycler_view && AppHost.texts(v).contains("Making of Morning Light")) return (RecyclerView) v;
        }
        return null;
    }

    /** The ad shown in the Buzz list. */
    private static AdView ad(MainActivity home) {
        for (View v : all(home.findViewById(R.id.pager))) {
            if (v instanceof AdView && v.isShown() && AppHost.texts(v).size() > 0) return (AdView) v;
        }
        return null;
    }

    private static java.util.List<View> all(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs a call of the page's script on another thread, as the web view's bridge does, then lets the app answer. */
    private static void page(Runnable call) throws InterruptedException {
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        t.join();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(AppHost.startServer().url() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** How many shows (S) or clicks (C) of the house ad reached the server. */
    private static int reports(String usage) throws Exception {
        return get("stub/adVisits?adID=ad1").get(usage).getAsInt();
    }
}
