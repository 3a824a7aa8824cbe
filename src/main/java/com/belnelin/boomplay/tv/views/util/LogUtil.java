/*
 * Sends debug, warning and error lines to Logcat under one tag. attachActivity records the simple
 * class name of the activity in front, and logMessage appends it in parentheses. After release, or
 * before any attach, that suffix reads "(null)".
 */
package com.belnelin.boomplay.tv.views.util;

import android.app.Activity;
import android.util.Log;

/**
 * Debug log of app events and of the screen in front.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * Shared static state: the last activity attached wins, and release clears it no matter which
     * screen calls it.
     */
    private static String currentScreen;

    public static void attachActivity(Activity activity) {
        currentScreen = activity.getClass().getSimpleName();
        Log.d(TAG, "screen " + currentScreen);
    }

    /** Forgets the attached screen. */
    public static void release() {
        currentScreen = null;
    }

    public static void logMessage(String message) {
        Log.d(TAG, message + " (" + currentScreen + ")");
    }

    public static void logTagMessage(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
