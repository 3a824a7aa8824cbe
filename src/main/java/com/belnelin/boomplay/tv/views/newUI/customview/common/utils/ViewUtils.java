package com.belnelin.boomplay.tv.views.newUI.customview.common.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Size and layout-direction helpers for views drawn by hand (the fast-scroll bubble).
 */
public class ViewUtils {

    /** dp to whole pixels for the resources' display. */
    public static int toPixels(Resources res, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
