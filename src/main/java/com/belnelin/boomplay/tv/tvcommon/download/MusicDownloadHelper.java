/*
 * Runs the TV download dialog for a song and the checks that decide whether a chosen option starts
 * a download. showDownloadDialog builds and shows the dialog, then binds six buttons: three save
 * (sync) options and three purchase options. Each button stores a quality code in preferences
 * before calling checkAndDownload. checkAndDownload applies the login, network, pending,
 * already-downloaded and capability checks in that order. It then downloads directly, prompts for
 * a subscription, or opens a coin purchase confirmation. Most outcomes close the dialog and report
 * null to the listener through dismissDialog, as the cancel button also does.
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
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.widget.PlanDialog;

public class MusicDownloadHelper {

    /**
     * Validation logic:
     * - Not logged in -> show login prompt
     * - Not connected to network -> show toast
     * - Already downloading or downloaded -> show toast
     * - Not downloadable in the chosen mode -> show toast
     *
     * @param fromPlanDialog - skips the purchase confirmation when true
     */
    private static void checkAndDownload(Activity activity, Music music, DialogHolder dialog, boolean sync, boolean fromPlanDialog, String quality, ObjectListener listener) {
        // On the login and network failures the dialog stays open and the listener is not called.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
            return;
        }

        // A song already pending in DownloadManager2 gets an in-progress toast and the dialog
        // closes, so no second download is started.
        if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
            CommonDialogs.showToast(activity, activity.getString(R.string.song_in_downloading));
            dismissDialog(dialog, listener);
            return;
        }

        // The sync flag decides which local copies count; see isMusicDownloaded.
        if (isMusicDownloaded(music, sync)) {
            CommonDialogs.showToast(activity, activity.getString(R.string.song_have_been_downloaded));
            dismissDialog(dialog, listener);
            return;
        }

        // Each mode has its own capability flag: sync needs isCanSubscribleDownload and purchase
        // needs isCanBuyDownload.
        if (sync && !music.isCanSubscribleDownload()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_sync_music));
            dismissDialog(dialog, listener);
            return;
        }

        if (!sync && !music.isCanBuyDownload()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_download_music));
            dismissDialog(dialog, listener);
            return;
        }

        if (sync) {
            // Without a ready user directory only the subscribe prompt opens; the download dialog
            // stays open and the listener is not called.
            if (!UserSession.getInstance().isUserDirectoryReady()) {
                PlanDialog.showSubscribePrompt(activity, null);

            } else {
                DownloadActions.downloadMusic(activity, music, sync, quality);
                dismissDialog(dialog, listener);
            }
        } else if (music.getCoin() <= 0 || "T".equals(music.getIsDownloaded())) {
            // A free or already bought song downloads at once, as in the phone interface.
            DownloadActions.downloadMusic(activity, music, sync, quality);
            // The dialog closes once the download has been handed to DownloadActions.
            dismissDialog(dialog, listener);
        } else {
            // Reached only in purchase mode with a positive price and no "T" mark, so the purchase
            // flow below runs.
            if (TextUtils.isEmpty(music.getIsDownloaded()) || !music.getIsDownloaded().equals("T")) {
                //if not downloaded & not purchased (price > 0) show purchase process
                if (!sync) {
                    if (music.getCoin() > 0) {
                        // When fromPlanDialog is true no confirmation opens, but the download
                        // dialog still closes below.
                        if (!fromPlanDialog) {
                            PlanDialog.showPurchaseConfirm(activity, music.getCoin(), new ActionCallback() {
                                @Override
                                public void onAction() {
                                    // The balance is read when the user confirms, not when the
                                    // dialog opened. For example, a 5-coin song with 3 coins in
                                    // the user copy shows the not-enough-coins prompt and starts
                                    // nothing.
                                    if (music.getCoin() > UserSession.getInstance().getUserCopy().getCoin()) {
                                        PlanDialog.showNotEnoughCoins(activity, null);

                                    } else {
                                        DownloadActions.downloadMusic(activity, music, sync, quality);
                                    }
                                }
                            });
                        }
                        // The download dialog closes as soon as the confirmation appears, so the
                        // listener receives null before the user confirms or declines.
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
        // The standard save option takes initial focus, so remote D-pad navigation starts on it.
        dialog.findViewById(R.id.save_standard).setFocusable(true);
        dialog.findViewById(R.id.save_standard).requestFocus();
        // Cancel closes the dialog and reports null, the same as dismissDialog.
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
        // screen, and its height wraps the content.
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth() / 1.5);
        dialog.getWindow().setAttributes(layoutParams);
        // The back key and outside touches do not close the dialog, so it closes through the
        // cancel button or the dismiss paths in checkAndDownload.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is shown here already; showDialog later applies the bottom animation and
        // calls show again.
        dialog.show();
        return holder;
    }

    private static void bindDialogButtons(Activity activity, Music music, DialogHolder dialog, String quality, ObjectListener listener) {
        // For a song that MusicTypeResolver reports as currently playing, no option buttons are
        // bound and the price label keeps its layout text; cancel still works.
        if (MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
            return;
        }

        // The label joins the price and "Coins" with no space, so a price of 5 becomes "5Coins".
        int price = music.getCoin();
        ((TextView) dialog.getDialog().findViewById(R.id.purchase_coins)).setText(price + "Coins");

        //Download - Sync
        dialog.getDialog().findViewById(R.id.save_lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync options record "music_sync_quality" as ld, hd or md before validation, so
                // the preference changes even when the checks then refuse the download.
                PreferenceUtils.putString("music_sync_quality", "ld");
                checkAndDownload(activity, music, dialog, true, false, quality, listener);
            }
        });
        dialog.getDialog().findViewById(R.id.save_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putString("music_sync_quality", "hd");
                checkAndDownload(activity, music, dialog, true, false, quality, listener);

            }
        });
        dialog.getDialog().findViewById(R.id.save_standard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putString("music_sync_quality", "md");
                checkAndDownload(activity, music, dialog, true, false, quality, listener);

            }
        });

        //Purchase
        dialog.getDialog().findViewById(R.id.purchase_lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase options record "music_quality" in the same way, separately from the
                // sync setting.
                PreferenceUtils.putString("music_quality", "ld");
                checkAndDownload(activity, music, dialog, false, false, quality, listener);
            }
        });
        dialog.getDialog().findViewById(R.id.purchase_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putString("music_quality", "hd");
                checkAndDownload(activity, music, dialog, false, false, quality, listener);

            }
        });
        dialog.getDialog().findViewById(R.id.purchase_standard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putString("music_quality", "md");
                checkAndDownload(activity, music, dialog, false, false, quality, listener);
            }
        });
    }

    public static boolean isMusicDownloaded(Music music, boolean sync) {
        // A music ID that MusicTypeResolver marks as both transfer-only and platform music is
        // never reported as downloaded, whatever the local store holds.
        if (MusicTypeResolver.isTransferOnly(music.getMusicID()) && MusicTypeResolver.isPlatformMusic(music.getMusicID())) {
            return false;
        }
        // For sync any local copy counts. For purchase a DRM-protected copy does not count, so a
        // song saved by sync can still go through the purchase flow.
        if (sync) {
            return LocalMediaManager.getInstance().containsMusic(music.getMusicID());
        } else {
            return LocalMediaManager.getInstance().containsMusic(music.getMusicID()) && !LocalMediaManager.getInstance().getMusicFile(music.getMusicID()).isDrm();
        }
    }

    private static void showDialog(DialogHolder dialog) {
        // The bottom animation is set only when the dialog has a window.
        if (dialog.getDialog().getWindow() != null) {
            dialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialog.getDialog().show();
    }

    /**
     * Returns null without creating a dialog when music is null; otherwise it returns the dialog,
     * already visible.
     */
    public static Dialog showDownloadDialog(Activity activity, Music music, ObjectListener listener) {
        if (music == null) {
            return null;
        }
        DialogHolder dialog = createDialog(activity, listener);
        bindDialogButtons(activity, music, dialog, null, listener);
        showDialog(dialog);
        return dialog.getDialog();
    }
}
