/*
 * Runs the TV download dialog for a video and decides whether a chosen option starts a download.
 * showDownloadDialog creates and shows the same layout the song flow uses, then binds three save
 * (sync) buttons and three purchase buttons. Within each group the buttons behave identically and
 * store no quality preference. checkAndDownload checks login, an in-progress download and an
 * existing local copy. It then downloads directly, asks for a subscription, or opens a coin
 * purchase confirmation, passing the video's coin price to DownloadActions. Most outcomes close
 * the dialog and report null to the listener through dismissDialog.
 */
package com.belnelin.boomplay.tv.tvcommon.download;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ActionCallback;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.widget.PlanDialog;

public class VideoDownloadHelper {

    /**
     * Validation logic:
     * - Not logged in -> show login prompt
     * - Already downloading or downloaded -> show toast
     *
     * @param fromPlanDialog - not used by this check
     */
    private static void checkAndDownload(Activity activity, Video video, DialogHolder dialog, boolean sync, boolean fromPlanDialog, ObjectListener listener) {
        // A logged-out user sees the login prompt while the download dialog stays open; unlike the
        // song flow there is no network or capability check.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        // A video already pending in DownloadManager2 gets a toast and the dialog closes, rather
        // than being queued again.
        if (DownloadManager2.getInstance().isVideoPending(video.getVideoID())) {
            CommonDialogs.showToast(activity, activity.getString(R.string.video_in_downloading));
            dismissDialog(dialog, listener);
            return;
        }

        // The sync flag decides which local copies count; see isVideoDownloaded.
        if (isVideoDownloaded(video, sync)) {
            CommonDialogs.showToast(activity, activity.getString(R.string.video_have_been_downloaded));
            dismissDialog(dialog, listener);
            return;
        }

        if (sync) {
            // Without a ready user directory only the subscribe prompt opens; the download dialog
            // remains and the listener is not called.
            if (!UserSession.getInstance().isUserDirectoryReady()) {
                PlanDialog.showSubscribePrompt(activity, null);

            } else {
                DownloadActions.downloadVideo(activity, video, sync, video.getCoin());
                dismissDialog(dialog, listener);
            }
        } else if (video.getCoin() <= 0 || "T".equals(video.getIsDownloaded())) {
            // A free or already bought video downloads at once, as in the phone interface.
            DownloadActions.downloadVideo(activity, video, sync, video.getCoin());
            // Purchase mode with a price of zero or less, or a "T" mark, downloads immediately and
            // then closes the dialog.
            dismissDialog(dialog, listener);
        } else {
            // Reached only in purchase mode with a positive price and no "T" mark.
            if (TextUtils.isEmpty(video.getIsDownloaded()) || !video.getIsDownloaded().equals("T")) {
                //if not downloaded & not purchased (price > 0) show purchase process
                if (!sync) {
                    if (video.getCoin() > 0) {
                        PlanDialog.showPurchaseConfirm(activity, video.getCoin(), new ActionCallback() {
                            @Override
                            public void onAction() {
                                // The coin balance is compared when the user confirms. For
                                // example, a price of 10 with 4 coins shows the not-enough-coins
                                // prompt and nothing downloads.
                                if (video.getCoin() > UserSession.getInstance().getUserCopy().getCoin()) {
                                    PlanDialog.showNotEnoughCoins(activity, null);

                                } else {
                                    DownloadActions.downloadVideo(activity, video, sync, video.getCoin());
                                }
                            }
                        });
                        // The download dialog closes straight after the confirmation appears, so
                        // the listener gets null before the user answers.
                        dismissDialog(dialog, listener);

                    }
                }
            }
        }
    }


    /**
     * Closes the holder's dialog and then, if a listener was given, reports a null result.
     */
    private static void dismissDialog(DialogHolder dialog, ObjectListener listener) {
        dialog.dismiss();
        if (listener != null) {
            listener.onResult(null);
        }
    }

    private static DialogHolder createDialog(Activity activity, ObjectListener listener) {
        PlanDialog dialog = new PlanDialog(activity, R.style.tv_normal_dialog);
        dialog.setContentView(View.inflate(activity, R.layout.tv_dialog_download_select, null));
        RelativeLayout mMainDialogContentLayout = (RelativeLayout) dialog.findViewById(R.id.main_dialog_content_layout);
        // The standard save button takes initial focus for D-pad navigation.
        dialog.findViewById(R.id.save_standard).setFocusable(true);
        dialog.findViewById(R.id.save_standard).requestFocus();
        // Cancel closes the dialog and reports null, matching dismissDialog.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });
        DialogHolder holder = new DialogHolder(dialog, mMainDialogContentLayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        mMainDialogContentLayout.measure(0, 0);
        mMainDialogContentLayout.requestLayout();
        // The window spans two thirds of the screen width, for example 1280 px on a 1920 px
        // screen.
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth() / 1.5);
        dialog.getWindow().setAttributes(layoutParams);
        // Back and outside touches are ignored, so the dialog closes through cancel or
        // checkAndDownload.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return holder;
    }

    private static void bindDialogButtons(Activity activity, Video video, DialogHolder dialog, ObjectListener listener) {
        // A null video shows an unknown-error toast and closes the dialog at once.
        if (video == null) {
            CommonDialogs.showToast(activity, activity.getString(R.string.unknown_error));
            dismissDialog(dialog, listener);
            return;
        }

        // The label uses the same format as for songs, so a price of 12 gives "12Coins".
        int price = video.getCoin();
        ((TextView) dialog.getDialog().findViewById(R.id.purchase_coins)).setText(price + "Coins");

        //Download - Sync
        dialog.getDialog().findViewById(R.id.save_lite).setOnClickListener(new View.OnClickListener() {
            // All three save buttons make the same sync call; which level was pressed is not
            // passed on.
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, true, false, listener);
            }
        });
        dialog.getDialog().findViewById(R.id.save_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, true, false, listener);

            }
        });
        dialog.getDialog().findViewById(R.id.save_standard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, true, false, listener);

            }
        });

        //Purchase
        dialog.getDialog().findViewById(R.id.purchase_lite).setOnClickListener(new View.OnClickListener() {
            // The purchase buttons likewise all make the same non-sync call.
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, false, false, listener);
            }
        });
        dialog.getDialog().findViewById(R.id.purchase_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, false, false, listener);

            }
        });
        dialog.getDialog().findViewById(R.id.purchase_standard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndDownload(activity, video, dialog, false, false, listener);
            }
        });
    }

    public static boolean isVideoDownloaded(Video video, boolean sync) {
        // Sync counts any local copy, while purchase ignores a DRM-protected one, so a synced
        // video can still go through the purchase flow.
        if (sync) {
            return LocalMediaManager.getInstance().containsVideo(video.getVideoID());
        } else {
            return LocalMediaManager.getInstance().containsVideo(video.getVideoID()) && !LocalMediaManager.getInstance().getVideoFile(video.getVideoID()).isDrm();
        }
    }

    private static void showDialog(Activity activity, DialogHolder dialog, Video video) {
        // The animation is set only when a window exists; show is then called again on the dialog
        // that createDialog already showed.
        if (dialog.getDialog().getWindow() != null) {
            dialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialog.getDialog().show();
    }

    /**
     * Returns null for a null video; otherwise it returns the dialog, already visible.
     */
    public static Dialog showDownloadDialog(Activity activity, Video video, ObjectListener listener) {
        if (video == null) {
            return null;
        }
        DialogHolder dialog = createDialog(activity, listener);
        bindDialogButtons(activity, video, dialog, listener);
        showDialog(activity, dialog, video);
        return dialog.getDialog();
    }
}
