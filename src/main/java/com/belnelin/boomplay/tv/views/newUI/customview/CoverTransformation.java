/*
 * Glide transformation that centre-crops a bitmap to the target size and then rounds its corners
 * with a radius fixed at construction. equals, hashCode and the disk cache key all include the
 * radius, so cached results are reused only between instances with the same radius.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation for cover art: centre crop with rounded corners (4 dp). */
public class CoverTransformation extends BitmapTransformation {
    private static final byte[] ID = "com.belnelin.boomplay.tv.CoverTransformation".getBytes();
    private final int radius;

    public CoverTransformation(Context context) {
        // Converts 4 dp to pixels and rounds the result: at density 2.0 this gives 8 px, and at
        // 1.5 it gives 6 px.
        radius = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the final output size rather than on the
        // source bitmap.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoverTransformation && ((CoverTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return CoverTransformation.class.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        messageDigest.update((byte) radius);
    }
}
