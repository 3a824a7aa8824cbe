/*
 * Handles taps on the paid-download row: it asks a non-cancelable yes/no question with the given
 * text and, on yes, runs CollectionDialogs.downloadCol with the captured collection, sheet, mode
 * and callback.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.view.View;

import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;

final class DownloadClickListener implements View.OnClickListener {
    final Activity activity;
    final String text;
    final ColDetail detail;
    final DialogHolder holder;
    final boolean isSync;
    final ObjectListener callback;

    DownloadClickListener(Activity activity, String text, ColDetail detail, DialogHolder holder, boolean isSync, ObjectListener callback) {
        this.activity = activity;
        this.text = text;
        this.detail = detail;
        this.holder = holder;
        this.isSync = isSync;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // alreadyConfirmPurchase is false, so downloadCol still runs all its checks and may ask
        // its own coin confirmation if the recomputed cost is positive.
        CommonDialogs.showYesNoDialogNotCancelable(activity, text, new ObjectListener() {
            @Override
            public void onResult(Object object) {
                CollectionDialogs.downloadCol(activity, detail, holder, isSync, false, callback);
            }
        }, null);

    }
}
