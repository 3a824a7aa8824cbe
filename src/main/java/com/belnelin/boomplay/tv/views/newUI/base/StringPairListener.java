/*
 * Callback receiving a selected pair of strings, primary first, then secondary.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public interface StringPairListener {
    void onPairSelected(String primary, String secondary);

}
