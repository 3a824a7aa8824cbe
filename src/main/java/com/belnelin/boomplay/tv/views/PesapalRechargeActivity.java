/*
 * Shows a payment page in a WebView and lets the page report a finished recharge through a
 * JavaScript bridge. initWebView builds the start URL from the api.server property or a default
 * host, adds the channel and session ID, records the URL's scheme and host, and loads it. Every
 * later navigation goes through shouldOverrideUrlLoading, which keeps the myObj bridge only while
 * the page has that same scheme and host. A progress bar shown on page start and hidden on finish
 * also serves as a loading flag. The title bar links back and to the recharge history.
 */
package com.belnelin.boomplay.tv.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.RechargeHistoryActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;

public class PesapalRechargeActivity extends TransBaseActivity {
    WebView webView;
    private Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paga_recharge_activity_layout);
        // Kept so listeners in inner classes can use the activity as a context.
        hostActivity = this;
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pesapal);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.i15_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new android.content.Intent(hostActivity, RechargeHistoryActivity.class));
            }
        });
        initWebView();
    }

    private void initWebView() {

        webView = (WebView) findViewById(R.id.webView);

        // The api.server setting points the payment page at this machine, as it does the API host.
        String host = TextUtils.isEmpty(System.getProperty("api.server")) ? "https://music.example/" : System.getProperty("api.server");
        // The path is appended directly, so a host value needs its trailing slash; the query
        // carries test=false, the channel and the current session ID.
        String startUrl = host + "Player/pesapal/selItem?test=" + false + "&channel=" + DeviceInfo.getChannel()
            + "&sessionID=" + UserSession.getInstance().getSessionId();
        Uri startUri = Uri.parse(startUrl);
        // The scheme and host of the start page decide which later URLs keep the bridge; see
        // isRechargePage.
        pageScheme = startUri.getScheme();
        pageHost = startUri.getHost();
        webView.loadUrl(startUrl);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.WHITE);
        rechargeInterface = new RechargeJsInterface(webView.getContext());
        // The bridge is attached here for the start page and then added or removed on each
        // navigation.
        webView.addJavascriptInterface(rechargeInterface, "myObj");
        progressBar = findViewById(R.id.paga_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // progressBar also serves as a flag: null means the current load has finished, so
                // only the first finish after a start hides the bar and re-enables the WebView.
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    progressBar = null;
                    webView.setEnabled(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The first load skips this because the bar was already shown; later loads find
                // the bar again, show it and disable input until the page finishes.
                if (progressBar == null) {
                    progressBar = findViewById(R.id.paga_progressbar);
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setEnabled(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                CommonDialogs.showToastById(hostActivity, R.string.prompt_network_error);
                // Loading a blank page replaces the browser error page; that load passes through
                // the start and finish hooks like any other.
                view.loadUrl("about:blank");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isRechargePage(url)) {
                    view.addJavascriptInterface(rechargeInterface, "myObj");
                } else {
                    view.removeJavascriptInterface("myObj");
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    private boolean isRechargePage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return pageScheme != null && pageScheme.equalsIgnoreCase(uri.getScheme())
            && pageHost != null && pageHost.equalsIgnoreCase(uri.getHost());
    }

    private RechargeJsInterface rechargeInterface;
    private String pageScheme;
    private String pageHost;

    private ProgressBar progressBar;
}
