package com.belnelin.boomplay.tv.views.newUI.util;

import android.graphics.Color;

/** Colour helpers for headers that fade in while a list scrolls. */
public class ColorUtil {

    /** color with its alpha scaled by fraction (0 = transparent, 1 = the colour's own alpha). */
    public static int applyAlpha(float fraction, int color) {
        float f = Math.max(0f, Math.min(1f, fraction));
        return Color.argb(Math.round(Color.alpha(color) * f), Color.red(color), Color.green(color), Color.blue(color));
    }
}
