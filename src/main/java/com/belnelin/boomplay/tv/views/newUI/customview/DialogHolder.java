package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Dialog;
import android.view.View;

/**
 * An option sheet dialog and its content root. A child dialog (e.g. the quality picker) opens
 * over it; when the child is cancelled, restore() brings the sheet back on screen.
 */
public class DialogHolder {
    private final Dialog dialog;
    private final View root;

    public DialogHolder(Dialog dialog, View root) {
        this.dialog = dialog;
        this.root = root;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the sheet and its content again. */
    public void restore() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
