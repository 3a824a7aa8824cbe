package com.belnelin.boomplay.tv.views.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Result of an image load: the bitmap, or the load gave none.
 */
public interface ImageLoadListener {

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
