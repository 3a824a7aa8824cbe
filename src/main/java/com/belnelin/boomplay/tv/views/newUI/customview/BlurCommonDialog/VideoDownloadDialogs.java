/*
 * Builds a bottom options dialog for a video or for a music or video item, with a free "sync" row
 * and a paid download row. A DialogHolder pairs the dialog with its outer layout. The bind methods
 * are each called twice, once with free true and once with false, to fill both rows with labels
 * and click handlers. A click runs a chain of checks: login, pending or finished download, user
 * directory, coin balance, and a purchase confirmation. Confirming reruns the chain with payAll
 * set. Most exits dismiss the holder and then notify the listener.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.DownloadRemover;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

/**
 * Video and item download option dialogs.
 */
public class VideoDownloadDialogs {

    /**
     * Checks run in a fixed order and the first failing one stops the chain. When not logged in,
     * the login prompt shows and the dialog stays open without a callback.
     */
    static void downloadVideo(final Activity context, final Video video, final DialogHolder holder,
                              final boolean free, final boolean payAll, final ObjectListener listener) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(context, null);
            return;
        }
        // A download already pending for this video ID is not queued twice.
        if (DownloadManager2.getInstance().isVideoPending(video.getVideoID())) {
            CommonDialogs.showToast(context, context.getString(R.string.video_in_downloading));
            dismissAndCallback(holder, listener);
            return;
        }
        // The free flag decides whether a DRM copy counts as downloaded, as isVideoDownloaded
        // shows.
        if (isVideoDownloaded(video, free)) {
            CommonDialogs.showToast(context, context.getString(R.string.video_have_been_downloaded));
            dismissAndCallback(holder, listener);
            return;
        }
        // The free path also needs the user directory to be ready. Without it, the VIP dialog is
        // shown.
        if (free && !UserSession.getInstance().isUserDirectoryReady()) {
            DownloadActions.showVipDialog(context);
            dismissAndCallback(holder, listener);
            return;
        }
        // Coins are charged only when the video is not flagged "T", the path is paid and the price
        // is positive.
        if ((TextUtils.isEmpty(video.getIsDownloaded()) || !video.getIsDownloaded().equals("T")) && !free && video.getCoin() > 0) {
            // The price is compared with a copy of the user's balance. For example, price 10
            // against a balance of 5 is refused.
            if (video.getCoin() > UserSession.getInstance().getUserCopy().getCoin()) {
                //No enough coin
                DownloadActions.showNotEnoughCoins(context);
                dismissAndCallback(holder, listener);
                return;
            }
            // The first pass asks for confirmation with {$targetNumber} replaced by the price, for
            // example "10". Yes reruns this method with payAll true, which skips the prompt.
            if (!payAll) {
                String str = MediaUtils.replaceInText("{$targetNumber}", video.getCoin() + "", context.getString(R.string.purchase_confirm));
                CommonDialogs.showYesNoDialogCancelable(context, str, new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        downloadVideo(context, video, holder, false, true, listener);
                    }
                }, null);
                // The holder closes without calling the listener. The listener runs later, when
                // the rerun reaches dismissAndCallback.
                holder.dismiss();
                return;
            }
        }
        // The price is passed on even when it is 0 or the video is already flagged "T".
        DownloadActions.downloadVideo(context, video, free, video.getCoin());
        dismissAndCallback(holder, listener);
    }

    /**
     * Handles a click on a "MUSIC" or "VIDEO" item. The type string selects the cast and how the
     * finished download is looked up. Any other type leaves coin at 0 and all files null.
     */
    private static void downloadItem(final Activity context, final Item item, final String type
            , final DialogHolder holder, final boolean free, final boolean payAll) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(context, null);
            return;
        }
        int coin = 0;
        MusicFile musicFile = null;
        VideoFile videoFile = null;
        DownloadFile downloadFile = null;
        if ("MUSIC".equals(type)) {
            musicFile = (MusicFile) item;
            coin = musicFile.getCoin();
            downloadFile = DownloadManager2.getInstance().getCompletedDownload(((MusicFile) item).getMusicID());
        } else if ("VIDEO".equals(type)) {
            videoFile = (VideoFile) item;
            coin = videoFile.getCoin();
            downloadFile = DownloadManager2.getInstance().getCompletedVideoByVideoId(((VideoFile) item).getVideoID());
        }
        if (free && !UserSession.getInstance().isUserDirectoryReady()) {
            DownloadActions.showVipDialog(context);
            holder.dismiss();
            return;
        }
        if (!free && coin > 0) {
            if (coin > UserSession.getInstance().getUserCopy().getCoin()) {
                //No enough coin
                DownloadActions.showNotEnoughCoins(context);
                holder.dismiss();
                return;
            }
            if (!payAll) {
                MusicFile finalMusicFile = musicFile;
                DownloadFile finalDownloadFile = downloadFile;
                VideoFile finalVideoFile = videoFile;
                String str = MediaUtils.replaceInText("{$targetNumber}", coin + "", context.getString(R.string.purchase_confirm));
                // On yes, the finished download is rebuilt under its existing download ID with
                // payCoin set. It is then activated and passed to removeDownload, and a
                // media-scanner-finished broadcast is sent.
                CommonDialogs.showYesNoDialogCancelable(context, str, new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        DownloadFile downloadFile = null;
                        if ("MUSIC".equals(type)) {
                            finalMusicFile.setPayCoin(true);
                            downloadFile = new DownloadFile(finalDownloadFile.getDownloadID(),
                                    "", "", 0, finalMusicFile, finalDownloadFile.getQuality());
                        } else if ("VIDEO".equals(type)) {
                            finalVideoFile.setPayCoin(true);
                            downloadFile = new DownloadFile(finalDownloadFile.getDownloadID(),
                                    finalVideoFile, 0);
                        }
                        DownloadManager.getInstance().activateFile(downloadFile);
                        DownloadRemover.removeDownload(downloadFile);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                        context.sendBroadcast(intent);

                    }
                }, null);
                holder.dismiss();
                return;
            }
        }
        holder.dismiss();
    }

    /**
     * Every exit path that uses this closes the dialog before the listener runs, and a null
     * listener is allowed.
     */
    private static void dismissAndCallback(DialogHolder holder, ObjectListener listener) {
        holder.dismiss();
        if (listener != null) {
            listener.onResult(null);
        }
    }

    /**
     * Inflates the shared layout and wraps it in a holder. Tapping the outer layout closes the
     * dialog and notifies the listener, like the other exits.
     */
    private static DialogHolder createDialogHolder(final Activity context, final ObjectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, context, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_video_layout);
        RelativeLayout contentLayout = (RelativeLayout) dialog.findViewById(R.id.main_dialog_content_layout);
        final DialogHolder holder = new DialogHolder(dialog, contentLayout);

        // swallow clicks on the content so only the outer layout closes the dialog
        dialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndCallback(holder, listener);
            }
        });
        return holder;
    }

    /**
     * With free true, the sync row is bound. Otherwise the download row is bound. A null video
     * shows an error, then dismisses and notifies.
     */
    private static void bindVideoOption(final Activity context, final Video video, final DialogHolder holder,
                                        boolean free, final ObjectListener listener) {
        if (video == null) {
            CommonDialogs.showToast(context, context.getString(R.string.unknown_error));
            dismissAndCallback(holder, listener);
            return;
        }
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo(context, video, holder, free, false, listener);
            }
        };
        int coin = video.getCoin();
        if (free) {
            View view = holder.getDialog().findViewById(R.id.sync_layout);
            view.setOnClickListener(listener1);
            TextView sync_tx = (TextView) holder.getDialog().findViewById(R.id.sync_tx);
            sync_tx.setText(context.getString(R.string.free));
            sync_tx.setVisibility(View.VISIBLE);
        } else {
            // A video flagged "T" was already purchased, so its row goes through the paid
            // confirmation in PaidDownloadClickListener and not straight to downloadVideo.
            if (!TextUtils.isEmpty(video.getIsDownloaded()) && video.getIsDownloaded().equals("T")) {
                TextView download_name = (TextView) holder.getDialog().findViewById(R.id.download_name);
                download_name.setText(context.getResources().getString(R.string.download));
                View view = holder.getDialog().findViewById(R.id.download_layout);
                view.setOnClickListener(new PaidDownloadClickListener(context, video, holder, free, listener));
            } else {
                View view = holder.getDialog().findViewById(R.id.download_layout);
                view.setOnClickListener(listener1);
                TextView download_purchase_tx = (TextView) holder.getDialog().findViewById(R.id.download_purchase_tx);
                download_purchase_tx.setVisibility(View.VISIBLE);
                // The price label shows "free" for 0 and, for example, "15 coins" for 15.
                if (coin == 0) {
                    download_purchase_tx.setText(context.getString(R.string.free));
                } else {
                    download_purchase_tx.setText(coin + " " + context.getString(R.string.coins));
                }
            }

        }

    }

    /**
     * Same two-pass binding as bindVideoOption for items. A price label appears only when the item
     * costs 0 coins.
     */
    private static void bindItemOption(final Activity context, final Item item, final String type, final DialogHolder holder,
                                       boolean free) {
        if (item == null) {
            CommonDialogs.showToast(context, context.getString(R.string.unknown_error));
            holder.dismiss();
            return;
        }
        int coin = 0;
        if ("MUSIC".equals(type)) {
            coin = ((MusicFile) item).getCoin();
        } else if ("VIDEO".equals(type)) {
            coin = ((VideoFile) item).getCoin();
        }
        if (free) {
            TextView sync_tx = (TextView) holder.getDialog().findViewById(R.id.sync_tx);
            sync_tx.setText(context.getString(R.string.free));
            sync_tx.setVisibility(View.VISIBLE);
        } else {
            if (coin == 0) {
                TextView download_purchase_tx = (TextView) holder.getDialog().findViewById(R.id.download_purchase_tx);
                download_purchase_tx.setText(context.getString(R.string.free));
                download_purchase_tx.setVisibility(View.VISIBLE);
            }
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadItem(context, item, type, holder, free, false);
            }
        };
        View view;
        // The free pass binds the sync row and the paid pass binds the download row, each to
        // downloadItem with its own free flag.
        if (free) {
            view = holder.getDialog().findViewById(R.id.sync_layout);
        } else {
            view = holder.getDialog().findViewById(R.id.download_layout);
        }
        view.setOnClickListener(listener);
    }

    /**
     * For a video stored with DRM, the free check returns true and the paid check returns false,
     * so a paid download is still offered.
     */
    public static boolean isVideoDownloaded(Video video, boolean free) {
        if (free) {// any downloaded copy counts
            return LocalMediaManager.getInstance().containsVideo(video.getVideoID());
        } else {// only a downloaded copy without DRM counts
            return LocalMediaManager.getInstance().containsVideo(video.getVideoID())
                    && !LocalMediaManager.getInstance().getVideoFile(video.getVideoID()).isDrm();
        }
    }

    /**
     * Adds the bottom slide animation when a window exists, then shows the dialog.
     */
    private static void showDialog(Activity context, DialogHolder holder, Video video) {
        if (holder.getDialog().getWindow() != null)
            holder.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        holder.getDialog().show();
    }

    /**
     * Returns null for a null video. Otherwise the header is hidden and both rows are bound before
     * the dialog is shown and returned.
     */
    public static Dialog createVideoOptionsDialog(final Activity context, final Video video, final ObjectListener listener) {
        if (video == null) {
            return null;
        }
        final DialogHolder holder = createDialogHolder(context, listener);
        View header = holder.getDialog().findViewById(R.id.header_opr_dialog);
        header.setVisibility(View.GONE);
        bindVideoOption(context, video, holder, true, listener);
        bindVideoOption(context, video, holder, false, listener);
        showDialog(context, holder, video);
        return holder.getDialog();
    }

    /**
     * Returns null for a null item. The type is passed through to the bind step, which uses it to
     * read the price.
     */
    public static Dialog createItemOptionsDialog(final Activity context, final String type, final Item item, final ObjectListener listener) {
        if (item == null) {
            return null;
        }
        final DialogHolder holder = createDialogHolder(context, listener);
        View header = holder.getDialog().findViewById(R.id.header_opr_dialog);
        header.setVisibility(View.GONE);
        bindItemOption(context, item, type, holder, true);
        bindItemOption(context, item, type, holder, false);
        showDialog(context, holder, null);
        return holder.getDialog();
    }
}
