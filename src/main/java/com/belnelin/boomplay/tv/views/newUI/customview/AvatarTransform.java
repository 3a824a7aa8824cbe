/*
 * Glide calls transform on each decoded avatar bitmap and gets back a circle crop at the requested
 * size. All instances behave the same, so equals treats any two as equal and hashCode is a
 * constant. The disk cache key is only the fixed ID bytes, which lets every instance share cached
 * results.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation that crops an avatar to a circle. */
public class AvatarTransform extends BitmapTransformation {
    private static final byte[] ID = "com.belnelin.boomplay.tv.AvatarTransform".getBytes();

    /**
     * The context argument is not used.
     */
    public AvatarTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarTransform;
    }

    @Override
    public int hashCode() {
        return AvatarTransform.class.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
