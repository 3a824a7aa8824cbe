/*
 * Renders text as a square QR code bitmap with ZXing and can paint a centered logo on top.
 * createQrCode fills in fixed defaults and delegates to createQrCodeWithOptions. That method
 * encodes the content into a BitMatrix, turns each module into a colored pixel and, when a logo is
 * given, hands the result to overlayLogo. Invalid input and encoding failures return null rather
 * than throwing.
 */
package com.belnelin.boomplay.tv.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Generation of qr code concrete tool class
 */
public class QrCodeUtils {

    /**
     * Overlay the logo image in the center of the two-dimensional code
     */
    private static Bitmap overlayLogo(final Bitmap source, final Bitmap logo,
                                      final float appendBitmapThresholdPercent) {
        // A null source gives null and a null logo returns the source untouched, which makes the
        // logo step optional.
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }
        float appendBitmapThresholds = appendBitmapThresholdPercent;
        // The threshold is the fraction of each source side that the logo covers; values outside 0
        // to 1 fall back to 0.2.
        if (appendBitmapThresholds < 0 || appendBitmapThresholds > 1) {
            appendBitmapThresholds = 0.2f;
        }
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final int logoWidth = logo.getWidth();
        final int logoHeight = logo.getHeight();
        // Draws onto a new ARGB_8888 bitmap, so the source bitmap itself stays unchanged.
        final Bitmap mutableSource = Bitmap
                .createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(mutableSource);
        canvas.drawBitmap(source, 0, 0, null);

        final int centerY = sourceHeight / 2;
        final int centerX = sourceWidth / 2;
        // Scales around the center so that the logo, drawn centered at its own size, covers the
        // threshold fraction of each side. Example: a 400x400 source, a 100x100 logo and 0.2 give
        // a scale of 0.8, so the logo drawn from 150 to 250 lands at 160 to 240, an 80-pixel
        // square. Width and height scale separately, so a logo with a different aspect ratio is
        // stretched to the source's shape.
        canvas.scale(sourceWidth * appendBitmapThresholds / logoWidth,
                sourceHeight * appendBitmapThresholds / logoHeight, centerX, centerY);
        canvas.drawBitmap(logo, centerX - logoWidth / 2, centerY - logoHeight / 2, null);
        return mutableSource;
    }

    public static Bitmap createQrCode( String cont, int size, Bitmap logoBmp, float appendBitmapThresholdPercent) {
        // Defaults: UTF-8 text, the highest error correction level H, a margin of 4, black modules
        // on white, and no color fill image.
        return createQrCodeWithOptions(cont, size, "UTF-8", "H",
                "4", Color.BLACK, Color.WHITE, null, logoBmp, appendBitmapThresholdPercent);
    }

    public static Bitmap createQrCodeWithOptions( String cont, int size, @Nullable String characterSet,
                                                  @Nullable String errorCorrection, @Nullable String margin,
                                                  //本色类型
                                                  int colorBlock,
                                                  //底色
                                                  int colorBackground,
                                                  @Nullable Bitmap colorDrawable,
                                                  @Nullable Bitmap logoBmp, float appendBitmapThresholdPercent) {
        Bitmap bitmap = null;
        // Empty content or a non-positive size returns null before any encoding.
        if (TextUtils.isEmpty(cont)) {
            return null;
        }
        if (size <= 0) {
            return null;
        }

        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Each hint is set only when given, so a null or empty option leaves ZXing's own
            // default in place.
            if (!TextUtils.isEmpty(characterSet))
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            if (!TextUtils.isEmpty(errorCorrection))
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            if (!TextUtils.isEmpty(margin))
                hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(cont,
                    BarcodeFormat.QR_CODE, size, size, hints);

            Bitmap matrixBitmap = null;
            if (colorDrawable != null) {
                // The color image is stretched to size by size so that each dark module can take
                // the pixel at the same position, filling the code with the image.
                matrixBitmap = Bitmap.createScaledBitmap(colorDrawable, size, size, false);
            }
            // Row-major buffer: pixel (x, y) sits at y * size + x, matching the stride passed to
            // setPixels. Example: with size 200, module (3, 2) goes to index 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {

                        if (matrixBitmap != null) {
                            pixels[y * size + x] = matrixBitmap.getPixel(x, y);
                        } else {
                            pixels[y * size + x] = colorBlock;
                        }
                    } else {
                        pixels[y * size + x] = colorBackground;
                    }
                }

            }

            bitmap = Bitmap
                    .createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logoBmp != null) {
                return overlayLogo(bitmap, logoBmp, appendBitmapThresholdPercent);
            } else {
                return bitmap;
            }
        } catch (WriterException e) {
            e.printStackTrace();


        }
        // Reached only after a WriterException.
        return null;
    }
}
