package com.belnelin.boomplay.tv.util;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Animates a focused view up to a scale and back to its normal size.
 */
public class ViewScaleUtil {

    private static final ViewScaleUtil instance = new ViewScaleUtil();

    public static ViewScaleUtil getInstance() {
        return instance;
    }

    public void zoomIn(View view, float scale) {
        ViewCompat.animate(view).scaleX(scale).scaleY(scale).start();
    }

    public void zoomOut(View view) {
        ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).start();
    }
}
