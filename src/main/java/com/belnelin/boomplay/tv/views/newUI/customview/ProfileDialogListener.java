package com.belnelin.boomplay.tv.views.newUI.customview;

/** Listener argument of CommonDialogs.showOtherProfileDialog; callers pass null and nothing calls it. */
public interface ProfileDialogListener {
}
