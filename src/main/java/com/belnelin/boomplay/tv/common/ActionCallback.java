/*
 * Single-action callback; the account screen's plan dialogs call onAction to start a subscription.
 */
package com.belnelin.boomplay.tv.common;

public abstract class ActionCallback{

    public abstract void onAction();
}
