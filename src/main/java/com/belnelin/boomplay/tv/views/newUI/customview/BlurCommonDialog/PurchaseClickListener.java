/*
 * Handles the pre-order button: after login and network checks, it prices the whole cached track
 * list in download mode and asks a cancelable confirmation showing that amount. On yes, it checks
 * the coin balance when the price is positive and then calls CollectionDialogs.preOrderCol,
 * closing the sheet right away while the request is still running.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.view.View;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

/**
 * The captured callback is passed to preOrderCol and is notified only after a successful
 * pre-order.
 */
final class PurchaseClickListener implements View.OnClickListener {
    final Activity activity;
    final ColDetail colDetail;
    final ObjectListener callback;
    final DialogHolder holder;

    PurchaseClickListener(Activity activity, ColDetail colDetail, ObjectListener callback, DialogHolder holder) {
        this.activity = activity;
        this.colDetail = colDetail;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }
        List<Music> musicList = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
        // The full cached list is priced here, not a filtered one. For type 5 the fixed collection
        // price applies; otherwise every track not flagged "T" is added, and a null list would
        // fail inside getDownloadCost.
        final int cost = CollectionDialogs.getDownloadCost(colDetail, musicList, false);
        String title = activity.getString(R.string.premium_comfirm);
        // The price replaces {$targetNumber} in the premium_comfirm text before the dialog is
        // shown.
        title = MediaUtils.replaceInText("{$targetNumber}", "" + cost, title);
        CommonDialogs.showYesNoDialogCancelable(activity, title, new ObjectListener() {
            @Override
            public void onResult(Object object) {
                // The balance is read when the user confirms. For example, a cost of 10 against 7
                // coins shows the not-enough-coins dialog and leaves the sheet open.
                if (cost > 0) {
                    if (cost > UserSession.getInstance().getUserCopy().getCoin()) {
                        DownloadActions.showNotEnoughCoins(activity);
                        return;
                    }
                }
                // The sheet is dismissed right after the request is sent; the outcome is reported
                // later by toast or dialog from preOrderCol.
                CollectionDialogs.preOrderCol(activity, colDetail, callback);
                holder.dismiss();
            }
        }, null);
    }
}
