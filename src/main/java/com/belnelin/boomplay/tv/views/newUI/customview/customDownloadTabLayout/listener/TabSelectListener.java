/*
 * Callbacks reporting a tab's position on first selection or on reselection.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.customDownloadTabLayout.listener;

public interface TabSelectListener {
    void onTabSelected(int position);

    void onTabReselected(int position);
}
