package com.belnelin.boomplay.tv.views.newUI.util;

import android.app.Activity;
import android.view.WindowManager;

/** Window style of full-screen pages (the ad splash): no status bar over the content. */
public class WindowHelper {

    public static void applyStyle(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
