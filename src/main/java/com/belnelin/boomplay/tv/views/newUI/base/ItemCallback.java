/*
 * Callback told about an action on an item, with an int marking its origin.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public interface ItemCallback {

    void onItemAction(Object item, int origin);
}
