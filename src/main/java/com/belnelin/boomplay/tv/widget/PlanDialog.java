/*
 * Builds message and confirmation dialogs in code, without a layout file. Each static helper picks
 * a string resource and passes it to showMessage. showMessage stacks the text above a button row
 * aligned to the end, shows the dialog and moves focus to OK. OK dismisses the dialog, then runs
 * the callback. Cancel appears only when there is a callback, and it only dismisses. Each helper
 * returns the shown dialog so the caller can keep or close it.
 */
package com.belnelin.boomplay.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ActionCallback;

/**
 * TV dialog with the tv_normal_dialog look. The static helpers show a message with OK (and Cancel
 * when there is a callback); OK runs the callback.
 */
public class PlanDialog extends Dialog {

    public PlanDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Exit confirmation. */
    public static Dialog show(Activity activity, ActionCallback callback) {
        return showMessage(activity, activity.getString(R.string.plan_exit_confirm), callback);
    }

    /** Delete confirmation for a download (type 1). */
    public static Dialog show(Activity activity, int type, ActionCallback callback) {
        // type is not read, so every value gives the same delete message.
        return showMessage(activity, activity.getString(R.string.plan_delete_confirm), callback);
    }

    /** Confirms buying plan 1 (one day), 2 (one week) or 3 (one month). */
    public static Dialog showPlanDialog(Activity activity, int plan, ActionCallback callback) {
        // Any plan other than 1 or 2, for example 0 or 4, falls through to the one-month name.
        int name = plan == 1 ? R.string.plan_one_day : plan == 2 ? R.string.plan_one_week : R.string.plan_one_month;
        // The chosen plan name is formatted into the subscribe string as its argument.
        return showMessage(activity, activity.getString(R.string.plan_subscribe_confirm, activity.getString(name)), callback);
    }

    public static Dialog showHelpDialog(Activity activity, ActionCallback callback) {
        return showMessage(activity, activity.getString(R.string.plan_help), callback);
    }

    public static Dialog showSubscribePrompt(Activity activity, ActionCallback callback) {
        return showMessage(activity, activity.getString(R.string.plan_subscribe_prompt), callback);
    }

    public static Dialog showNotEnoughCoins(Activity activity, ActionCallback callback) {
        return showMessage(activity, activity.getString(R.string.plan_not_enough_coins), callback);
    }

    public static Dialog showPurchaseConfirm(Activity activity, int coins, ActionCallback callback) {
        return showMessage(activity, activity.getString(R.string.plan_purchase_confirm, coins), callback);
    }

    private static Dialog showMessage(Activity activity, String message, final ActionCallback callback) {
        final PlanDialog dialog = new PlanDialog(activity, R.style.tv_normal_dialog);
        // This converts 24 dp to pixels; a density of 1.5 gives 36 px of padding on each side.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(message);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        Button ok = new Button(activity);
        ok.setText(R.string.plan_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closing whatever the callback
                // goes on to do.
                dialog.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        if (callback != null) {
            Button cancel = new Button(activity);
            cancel.setText(R.string.plan_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Cancel is added before OK, so with end gravity OK sits last, at the far end of the
            // row.
            buttons.addView(cancel);
        }
        buttons.addView(ok);
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
        // Focus is requested after show(), once the content is in the dialog's window, so the
        // remote's centre key acts on OK without any navigation.
        ok.requestFocus();
        return dialog;
    }
}
