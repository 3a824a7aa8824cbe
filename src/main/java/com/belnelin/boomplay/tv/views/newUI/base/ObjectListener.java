/*
 * Callback that hands back a single untyped result object.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public interface ObjectListener {
    void onResult(Object result);
}
