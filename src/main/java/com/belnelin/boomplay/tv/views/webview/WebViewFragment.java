/*
 * Hosts a web page in a swipe-back fragment and links it to JsBridge. onCreateView inflates the
 * layout once and reuses it afterwards. The first onLazyLoad reads the URL and flags from the
 * arguments, binds the bridge, picks a hardware or software layer, applies settings and clients,
 * appends encrypted common parameters as "bparg" and loads the page. The loaded flag keeps that
 * from running again. A key listener steps back through page history before closing the activity,
 * and releaseWebView tears the WebView down, after which getWebView returns null.
 */
package com.belnelin.boomplay.tv.views.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.renetwork.NetworkParams;
import com.belnelin.boomplay.tv.views.util.TripleDesCipher;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class WebViewFragment extends SwipeBackFragment {
    private WebView webView;
    private View rootView;
    private ProgressBar progressBar;
    private RelativeLayout errorLayout;
    private boolean loaded;
    /**
     * When true, Back at the start of the page history is left unconsumed for the host to handle;
     * otherwise Back finishes the activity.
     */
    private boolean fromMainActivity;
    private InputMethodManager imm;

    private void bindViews(View view) {
        webView = view.findViewById(R.id.webView);
        errorLayout = view.findViewById(R.id.error_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        // Kept for onStop's keyboard check; releaseWebView clears it.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * All three conditions must hold: a decor view exists, the input method manager is active, and
     * the window has a focused view. onStop relies on the focused view when hiding the keyboard.
     */
    private boolean isKeyboardVisible() {
        return getActivity().getWindow().peekDecorView() != null
                && imm.isActive()
                && getActivity().getWindow().getCurrentFocus() != null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //Set web setting
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

    }

    private void setupWebClients() {
        // Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView;
        // the other overrides only defer to the defaults.
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        };
        webView.setWebViewClient(client);
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // 100 hides the bar; any lower value, such as 30 when a new page starts loading,
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onLazyLoad() {
        if (!loaded) {
            Bundle bundle = getArguments();
            String url = bundle.getString("url_key");
            boolean isOpenLayerTypeHardware = bundle.getBoolean("is_open_layer_type_hardware", false);
            if (bundle.containsKey("isFromMainActivity")) {
                fromMainActivity = bundle.getBoolean("isFromMainActivity");
            }
            //Bind webView with JsBridge
            JsBridge.getInstance().bindWebView(getActivity(), webView);

            if (isOpenLayerTypeHardware) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            configureWebSettings();
            setupWebClients();
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> params = NetworkParams.getCommonParams();
                String json = new Gson().toJson(params);
                // Common network params are turned into JSON, encrypted and URL-encoded. A "?"
                // after position 0 means a query already exists, so "page?a=1" becomes
                // "page?a=1&bparg=X" and "page" becomes "page?bparg=X".
                String encryptData = URLEncoder.encode(TripleDesCipher.encryptDesEde(json));
                url = url.indexOf("?") > 0 ? url + "&bparg=" + encryptData
                        : url + "?bparg=" + encryptData;
                webView.loadUrl(url);
                try {
                    new JSONObject().put("url", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the first Back press acts (repeat count 0), so holding the key does not
                    // skip several pages. With history it goes back one page. Without history it
                    // finishes the activity unless fromMainActivity is set, in which case false
                    // passes the event on.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (event.getRepeatCount() == 0) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            } else if (!fromMainActivity) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // Set only after all setup, so later lazy-load calls skip straight through.
            loaded = true;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
    }

    /**
     * Stops loading and clears history and cache (true also drops disk files). It then detaches
     * the WebView from its parent before destroy. Nulling the field makes repeated calls do
     * nothing.
     */
    public void releaseWebView() {

        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (imm != null) {
            imm = null;
        }
    }

    public RelativeLayout getErrorLayout() {
        return errorLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView survives view recreation; on reuse it is removed from its old
        // parent, because adding a view that still has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.web_common_layout, container, false);
            bindViews(rootView);
            if (getRequestCode() == 0) {
                configureWebSettings();
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard from the focused view's window when the fragment stops;
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly in place.
        if (isKeyboardVisible()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

}
