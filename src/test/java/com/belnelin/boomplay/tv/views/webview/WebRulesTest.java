package com.belnelin.boomplay.tv.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules web pages rest on: what the bridge does with a page's calls, and how the page's address is built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class WebRulesTest {

    @Test
    public void bridgeCallsAndPageAddress() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge js = new JsBridge(page);

        // A first parameter GOOGLE_STORE sends the user to the store's page of the named app.
        js.callAndroid("com.example.game", "[{\"key\":\"GOOGLE_STORE\",\"value\":\"\"}]");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        // Typed parameters become typed extras; untyped ones strings.
        js.callAndroid(WebViewCommonActivity.class.getName(),
                "[{\"key\":\"url_key\",\"value\":\"http://127.0.0.1/x\"},{\"key\":\"flag\",\"value\":\"true\",\"type\":\"boolean\"}]");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1/x", opened.getStringExtra("url_key"));
        assertTrue(opened.getBooleanExtra("flag", false));
        // A collection's download goes to the download screen with the collection and its songs; a video's too.
        js.callAndroid("event.download", "{\"itemType\":\"COL\",\"colDetail\":{\"colID\":\"301\"},\"musicList\":[{\"musicID\":\"1\"}]}");
        Intent col = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewDownloadActivity.class.getName(), col.getComponent().getClassName());
        assertEquals("COL", col.getStringExtra("itemType"));
        assertEquals("{\"colID\":\"301\"}", col.getStringExtra("colDetailJson"));
        assertEquals("[{\"musicID\":\"1\"}]", col.getStringExtra("musicListJson"));
        js.callAndroid("event.download", "{\"itemType\":\"VIDEO\",\"video\":{\"videoID\":\"501\"}}");
        assertEquals("{\"videoID\":\"501\"}", shadowOf(page).getNextStartedActivity().getStringExtra("videoJson"));
        // A broken call from the page is dropped.
        js.callAndroid("event.download", "{not json");
        js.callAndroid("event.play", null);
        assertNull(shadowOf(page).getNextStartedActivity());

        // An address that already has a query gets the common parameters appended with '&'.
        Activity web = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebViewCommonActivity.class)
                .putExtra("title_key", "Help").putExtra("url_key", "http://127.0.0.1/help?topic=2"));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1/help?topic=2&bparg="));
    }
}
