/*
 * Opens a download click on an already purchased video with a non-cancelable yes/no confirmation,
 * and keeps the download arguments for the callback it hands to that dialog.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.view.View;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

final class PaidDownloadClickListener implements View.OnClickListener {
    final Activity activity;
    final Video video;
    final DialogHolder holder;
    final boolean free;
    final ObjectListener listener;

    PaidDownloadClickListener(Activity activity, Video video, DialogHolder holder, boolean free, ObjectListener listener) {
        this.activity = activity;
        this.video = video;
        this.holder = holder;
        this.free = free;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String paidVideo = activity.getResources().getString(R.string.paid_video);
        // The paid-video label is placed into the paid_download format string using the locale
        // that MediaUtils resolves for the activity.
        String dowloadConfirm = String.format(MediaUtils.resolveLocale(activity), activity.getResources().getString(R.string.paid_download), paidVideo);
        // Only a yes answer reaches PaidDownloadCallback. The no listener is null, so declining
        // just closes the prompt.
        CommonDialogs.showYesNoDialogNotCancelable(activity, dowloadConfirm, new PaidDownloadCallback(this), null);
    }

}
