/*
 * Runs when the user confirms the paid-download prompt, and starts the video download with the
 * values held by the click listener that built it.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;

class PaidDownloadCallback implements ObjectListener {
    final PaidDownloadClickListener clickListener;

    PaidDownloadCallback(PaidDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Object object) {
        // payAll is false, so downloadVideo runs its usual checks again.
        VideoDownloadDialogs.downloadVideo(clickListener.activity, clickListener.video, clickListener.holder,
                clickListener.free, false, clickListener.listener);
    }
}
