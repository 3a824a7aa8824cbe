package com.belnelin.boomplay.tv.views.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

/**
 * Shows one web page (extra "url_key") in a WebViewFragment under a title bar (extra "title_key").
 */
public class WebViewCommonActivity extends TransBaseActivity {
    protected WebViewFragment webViewFragment;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_common);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title_key"));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url_key");
        if (url != null) {
            openPage(url);
        }
    }

    /**
     * Puts a WebViewFragment for url into the page container; the page loads as soon as the
     * fragment's view exists (at once when the screen is started, else in onStart).
     */
    protected void openPage(String url) {
        webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url_key", url);
        webViewFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_fragment_layout, webViewFragment).commitNowAllowingStateLoss();
        if (webViewFragment.getView() != null) {
            webViewFragment.onLazyLoad();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webViewFragment != null && webViewFragment.getView() != null) {
            webViewFragment.onLazyLoad();
        }
    }

    @Override
    protected void onDestroy() {
        if (webViewFragment != null) {
            webViewFragment.releaseWebView();
        }
        super.onDestroy();
    }
}
