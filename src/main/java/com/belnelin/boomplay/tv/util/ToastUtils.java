/*
 * Shows short or long toasts from either a string or a string resource id.
 */
package com.belnelin.boomplay.tv.util;

import android.content.Context;
import android.widget.Toast;

import com.belnelin.boomplay.tv.util.AppContextManager;

/**
 * Every toast uses the Context from AppContextManager.getInstance().getContext() rather than one supplied by the caller.
 */
public class ToastUtils {

    private static Context getContext() {
        return AppContextManager.getInstance().getContext();
    }

    private static String getStringById(int rId) {
        Context context = getContext();
        // An id that is not a string resource makes getString throw Resources.NotFoundException.
        return context.getString(rId);
    }

    public static void showLongToast(String str) {
        Context context = getContext();
        // Only this method uses LENGTH_LONG; the other two show short toasts.
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    public static void showToastRes(int stringId) {
        Context context = getContext();
        Toast.makeText(context, getStringById(stringId), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String s) {
        Context context = getContext();
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }



}
