package com.belnelin.boomplay.tv.views.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Lays a screen's content out under its (transparent) status bar, as TransBaseActivity colours it.
 */
public class StatusBarHelper {

    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
