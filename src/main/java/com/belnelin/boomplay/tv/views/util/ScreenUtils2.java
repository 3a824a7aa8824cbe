/*
 * Static helpers that either read the system display metrics through Resources.getSystem(), which
 * needs no context, or query a given context's PackageManager. Package lookups turn
 * NameNotFoundException into a fallback: an empty PackageInfo, or false.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.Html;

/**
 * Screen sizes, unit conversion and package helpers.
 */
public class ScreenUtils2 {

    /** True when the running application's package is the given one. */
    public static boolean verifyPackage(String packageName, Context context) {
        return context != null && packageName != null && packageName.equals(context.getPackageName());
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty PackageInfo rather than null, so callers can read its fields
            // without a null check; those fields hold default values.
            return new PackageInfo();
        }
    }

    /**
     * Uses the system density rather than a context's, so it may differ from ScreenUtils.dpToPx
     * when the app's resources are configured differently.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Bytes to megabytes. */
    public static double toMegabytes(long bytes) {
        // Binary megabytes: 1,572,864 bytes gives 1.5.
        return bytes / 1024.0 / 1024.0;
    }

    /** Server text arrives HTML-escaped; this gives the plain text. */
    public static String formatText(String text) {
        // Null passes through as null; otherwise entities and tags are resolved, so "a &amp; b"
        // becomes "a & b".
        return text == null ? null : Html.fromHtml(text).toString();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra details, since only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the other app; if the
     * package has no launch intent, nothing happens.
     */
    public static void launchApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
