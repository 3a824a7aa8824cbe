/*
 * Exposes one method that the page can call; it parses the coin balance sent as text and stores it
 * in the user session, and the constructor ignores its context.
 */
package com.belnelin.boomplay.tv.views;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belnelin.boomplay.tv.views.cache.UserSession;

public class RechargeJsInterface {

    public RechargeJsInterface(Context mContext) {

    }

    @JavascriptInterface
    public void endRecharge(final String m) {
        UserSession.getInstance().setCoin(Long.valueOf(m));
    }
}
