/*
 * Converts dp to pixels with the given context's density, rounding half up: 3 dp at density 1.5
 * gives (int)(4.5 + 0.5) = 5.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics of a Context.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }
}
