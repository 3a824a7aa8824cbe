/*
 * Converts dp to unrounded float pixels for the given context's display.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.timePicker;

import android.content.Context;
import android.util.TypedValue;

/** Unit helpers for the date wheels. */
public class PickerUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
