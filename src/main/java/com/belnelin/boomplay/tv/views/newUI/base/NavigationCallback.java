/*
 * Callback for fragment navigation: moving to a given fragment, or going back.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public interface NavigationCallback {

    void onNavigate(BaseFragment baseFragment);

    void onBackPressed();

}
