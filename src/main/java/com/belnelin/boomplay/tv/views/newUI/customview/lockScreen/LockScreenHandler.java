/*
 * Lazily creates one shared Handler; every later getInstance call returns that same object and
 * ignores the context it is given.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.lockScreen;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class LockScreenHandler extends Handler {
    private static LockScreenHandler instance;

    LockScreenHandler(Context context){
        new WeakReference<>(context);
    }

    public static LockScreenHandler getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only in its application-context form.
            instance = new LockScreenHandler(context.getApplicationContext());
        }
        return instance;
    }


}
