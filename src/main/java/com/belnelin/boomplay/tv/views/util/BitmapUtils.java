package com.belnelin.boomplay.tv.views.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap to fill width x height, keeping its aspect ratio and cutting the overflow
     * equally from both sides.
     */
    public static Bitmap scale(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) return source;
        float factor = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(width / factor));
        int cropHeight = Math.min(source.getHeight(), Math.round(height / factor));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
