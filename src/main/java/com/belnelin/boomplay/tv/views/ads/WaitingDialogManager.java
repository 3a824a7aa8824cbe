/*
 * Keeps one waiting dialog in a shared instance and replaces any showing dialog each time a new
 * one is shown. It also remembers the context passed to the last show. showPopupIfAllowed reuses
 * that context to show the login prompt to a user who is not logged in, so it needs an earlier
 * show made with an Activity.
 */
package com.belnelin.boomplay.tv.views.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;

public class WaitingDialogManager {
    private static WaitingDialogManager instance;
    private Dialog dialog;
    private Context context;
    private WaitingDialogManager() {
    }

    public static WaitingDialogManager getInstance() {
        if (instance == null) {
            synchronized (WaitingDialogManager.class) {
                if (instance == null) {
                    instance = new WaitingDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a dialog that a touch outside cannot cancel. The dialog is not stored, so
     * dismissWaitingDialog has no effect on dialogs made only by this call.
     */
    public Dialog createWaitingDialog(String message, Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_common_waiting);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.popup_content)).setText(message);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showWaitingDialog(Context context, String title, String message) {
        this.context = context;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = createWaitingDialog(TextUtils.isEmpty(message)
                ? context.getResources().getString(R.string.please_waiting) : message, context);
        dialog.show();
    }

    /**
     * Dismisses only the dialog from the last showWaitingDialog; the context argument is not used.
     */
    public void dismissWaitingDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showPopupIfAllowed() {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show((Activity) context, null);
        }
    }
}
