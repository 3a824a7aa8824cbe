/*
 * Builds the action sheet for a collection of tracks and runs the download, sync and pre-order
 * flows that its rows start. showColDialog and showSimpleColDialog create one DialogHolder from a
 * fullscreen layout. Each setup helper then shows or hides a row and binds listeners that capture
 * that holder, and showDialog runs last so every row is configured before the sheet appears.
 * Download rows read the cached music list from CacheManager, filter it with canDownloadMusic and
 * price it with getDownloadCost, then hand off to downloadCol, which checks login, network,
 * permission flags and coins before calling DownloadActions.downloadCollection. Quality choices
 * are written to PreferenceUtils and read back into the holder's hint text.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.home.PreOrderActivity;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.PreOrderBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state of its own; per-dialog state lives in the
 * DialogHolder and in the values captured by the anonymous listeners.
 */
public class CollectionDialogs {

    /**
     * Callers pass the already filtered list, so pending or locally present tracks are never
     * priced. For type 5 the list is ignored. Otherwise an empty list costs 0, and for tracks
     * costing 2, 3 and 4 where the second has isDownloaded "T", the result is 2 + 4 = 6.
     */
    public static int getDownloadCost(ColDetail detail, List<Music> musicList, boolean sync) {
        // Albums have a fixed price
        if (detail.getColType() == 5) {
            return detail.getColPrice();
        }
        int totalCost = 0;
        for (Music music : musicList) {
            // If already downloaded, no need to pay for coins
            if (!TextUtils.isEmpty(music.getIsDownloaded()) && music.getIsDownloaded().equals("T")) {
                continue;
            }
            totalCost = totalCost + music.getCoin();
        }
        return totalCost;
    }

    /**
     * Returns true only when every entry has isDownloaded equal to "T", so an empty list yields
     * true; this flag comes from the model, not from the local file store.
     */
    public static boolean allMusicDownloaded(ColDetail colDetail, List<Music> musicList) {
        for (Music music : musicList) {
            if (!TextUtils.isEmpty(music.getIsDownloaded()) && music.getIsDownloaded().equals("T")) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * A track already pending in DownloadManager2 is never downloadable. Sync needs no local copy
     * plus subscribe permission. Plain download also accepts a local copy whose file reports
     * isDrm(), but it needs buy permission.
     */
    public static boolean canDownloadMusic(Music music, boolean sync) {
        if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
            return false;
        }
        if (sync) {
            return !LocalMediaManager.getInstance().containsMusic(music.getMusicID())
                    && music.isCanSubscribleDownload();
        } else {
            // Because of short-circuit evaluation, getMusicFile is reached only when containsMusic
            // is false for the negated test, that is, when a local copy exists.
            return (!LocalMediaManager.getInstance().containsMusic(music.getMusicID()) ||
                    (LocalMediaManager.getInstance().getMusicFile(music.getMusicID()).isDrm()))
                    && music.isCanBuyDownload();
        }
    }

    /**
     * Stops at the first hit. In download mode only a local non-DRM file counts, so a DRM-only
     * copy reads as not downloaded. In sync mode any local file counts.
     */
    public static boolean anyMusicDownloaded(List<Music> musicList, boolean sync) {
        for (Music music : musicList) {
            if (!sync && LocalMediaManager.getInstance().containsMusic(music.getMusicID())
                    && !LocalMediaManager.getInstance().getMusicFile(music.getMusicID()).isDrm())
                return true;
            if (sync && LocalMediaManager.getInstance().containsMusic(music.getMusicID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one track of the list is pending in DownloadManager2; the mode does not
     * change the check.
     */
    public static boolean anyMusicDownloading(List<Music> musicList, boolean sync) {
        for (Music music : musicList) {
            if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null input gives an empty list, so callers can test size() directly. The result is always
     * a new list, and the caller's list is left unchanged.
     */
    private static List<Music> filterDownloadableMusic(List<Music> musicList, boolean sync) {
        if (musicList == null)
            return new ArrayList<>();
        List<Music> musicList2 = new ArrayList<>();
        for (Music music : musicList) {
            if (canDownloadMusic(music, sync)) {
                musicList2.add(music);
            }
        }
        return musicList2;
    }

    /**
     * Checks run in this order: the cached list is non-empty, the user is logged in, the network
     * is up, the collection allows this mode, at least one track is downloadable, sync has a ready
     * user directory, and for a plain download there are enough coins and a confirmation. Login,
     * network, VIP, coins and confirmation return without dismissing the sheet; every other exit
     * goes through dismissAndCallback.
     */
    static void downloadCol(final Activity activity, final ColDetail colDetail, final DialogHolder holder, final boolean sync, final boolean alreadyConfirmPurchase, final ObjectListener callback) {
        List<Music> musicList = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
        if (musicList != null && musicList.size() != 0) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompt.show(activity, null);
                return;
            }

            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
                return;
            }

            if (sync && !colDetail.isCanSubscribleDownload()) {
                CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_sync_music));
                dismissAndCallback(holder, callback);
                return;
            }

            if (!sync && !colDetail.isCanBuyDownload()) {
                CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_download_music));
                dismissAndCallback(holder, callback);
                return;
            }

            // Filtering uses the same rules the row used to display its price, so the amount
            // charged here matches the label unless the cache changed in between.
            List<Music> filteredList = filterDownloadableMusic(musicList, sync);
            //there is no music to be downloaded.
            if (filteredList.size() == 0) {
                // The toast is chosen in priority order: something still pending wins over
                // something already on disk. If neither holds, the mode is reported as unsupported
                // for these tracks.
                if (anyMusicDownloading(musicList, sync)) {
                    if (colDetail.getColType() == Col.COL_TYPE_ALBUM) {
                        CommonDialogs.showToast(activity, activity.getString(R.string.album_in_downloading));
                    } else {
                        CommonDialogs.showToast(activity, activity.getString(R.string.playlist_in_downloading));
                    }
                } else if (anyMusicDownloaded(musicList, sync)) {
                    if (colDetail.getColType() == Col.COL_TYPE_ALBUM) {
                        CommonDialogs.showToast(activity, activity.getString(R.string.album_have_been_downloaded));
                    } else {
                        CommonDialogs.showToast(activity, activity.getString(R.string.playlist_have_been_downloaded));
                    }
                } else {
                    if (sync) {
                        CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_sync_music));
                    } else {
                        CommonDialogs.showToast(activity, activity.getString(R.string.dialog_not_supper_download_music));
                    }
                }
                dismissAndCallback(holder, callback);
            } else {
                if (sync) {
                    // Only sync depends on the user directory. Showing the VIP dialog leaves the
                    // sheet open so the user can retry.
                    if (!UserSession.getInstance().isUserDirectoryReady()) {
                        DownloadActions.showVipDialog(activity);
                        return;
                    }
                }

                // Priced on filteredList, so pending and locally present tracks are left out of
                // the total.
                int totalCost = getDownloadCost(colDetail, filteredList, sync);
                // A collection flagged "T" skips both the balance check and the prompt. Sync also
                // skips them, because the inner test requires a plain download with a positive
                // cost.
                if (TextUtils.isEmpty(colDetail.getIsDownloaded()) || (!colDetail.getIsDownloaded().equals("T"))) {
                    if (!sync && totalCost > 0) {
                        // For example, a cost of 6 against a balance of 4 shows the
                        // not-enough-coins dialog and returns with the sheet still open.
                        if (totalCost > UserSession.getInstance().getUserCopy().getCoin()) {
                            DownloadActions.showNotEnoughCoins(activity);
                            return;
                        }

                        if (!alreadyConfirmPurchase) {
                            String content = activity.getString(R.string.purchase_confirm);
                            // The {$targetNumber} placeholder in the string resource is replaced
                            // with the computed cost.
                            content = MediaUtils.replaceInText("{$targetNumber}", "" + totalCost, content);
                            CommonDialogs.showYesNoDialogCancelable(activity, content, new ObjectListener() {
                                @Override
                                public void onResult(Object object) {
                                    // Re-enters the whole flow with alreadyConfirmPurchase true.
                                    // Login, network, filtering and balance are checked again, but
                                    // the prompt is skipped, and the sheet is still open because
                                    // the first pass returned before dismissing.
                                    downloadCol(activity, colDetail, holder, sync, true, callback);
                                }
                            }, null);
                            return;
                        }
                    }
                }

                // The computed cost is passed together with the filtered list. The sheet is
                // dismissed, and downloadCallback is notified only after the download has been
                // handed off.
                DownloadActions.downloadCollection(colDetail, activity, totalCost, filteredList, sync);
                dismissAndCallback(holder, callback);
            }
        } else {
            // Reached when the cache returned null or an empty list for this collection.
            CommonDialogs.showToast(activity, activity.getString(R.string.col_is_empty));
            dismissAndCallback(holder, callback);
        }
    }


    /**
     * A reduced sheet: the header is hidden and only the sync and download rows are configured.
     * Returns null for a null detail and never builds a dialog in that case.
     */
    public static Dialog showSimpleColDialog(final Activity activity, final ColDetail colDetail, final ObjectListener downloadCallback) {

        if (colDetail == null) {
            return null;
        }

        final DialogHolder dialogHolder = createDialogHolder(activity, downloadCallback);
        dialogHolder.getDialog().findViewById(R.id.header_opr_dialog).setVisibility(View.GONE);

        // Sync is configured before download. Both calls share the holder, so both rows dismiss
        // the same sheet.
        setupDownloadSection(activity, colDetail, dialogHolder, true, downloadCallback);
        setupDownloadSection(activity, colDetail, dialogHolder, false, downloadCallback);


        showDialog(dialogHolder);

        return dialogHolder.getDialog();
    }


    /**
     * Configures every row of the full sheet from one ColDetail. type is forwarded to
     * setupSetPrivateButton only, where it chooses the private/public label. Any of the callbacks
     * may be null except privateCallback, which is needed whenever that row becomes visible.
     */
    public static Dialog showColDialog(final Activity activity, final ColDetail colDetail, final ObjectListener favouriteCallback, ObjectListener editCallback, ObjectListener preOrderCallback, ObjectListener privateCallback, int type, final ObjectListener downloadCallback) {

        if (colDetail == null) {
            return null;
        }

        final DialogHolder dialogHolder = createDialogHolder(activity, downloadCallback);

        // Loads the icon asynchronously; an empty icon id leaves the layout's default image.
        loadColIcon(activity, colDetail, dialogHolder.getDialog());

        setAlbumName(colDetail.getName(), dialogHolder.getDialog());

        setupArtistName(activity, colDetail, dialogHolder);

        setupShareButton(activity, colDetail, dialogHolder);

        setupFavouriteButton(activity, colDetail, dialogHolder.getDialog(), favouriteCallback);

        setupCommentButton(activity, colDetail, dialogHolder);

        setupAddToPlaylistButton(activity, colDetail, dialogHolder);

        setupDownloadSection(activity, colDetail, dialogHolder, true, downloadCallback);

        setupDownloadSection(activity, colDetail, dialogHolder, false, downloadCallback);

        setupEditButton(activity, colDetail, dialogHolder, editCallback);

        setupPreOrderButton(activity, colDetail, dialogHolder, preOrderCallback);

        setupSetPrivateButton(activity, colDetail, dialogHolder, privateCallback, type);

        // Runs after the download sections. It handles the pre-order type that
        // setupDownloadSection hides, so the two never show a download row for the same state.
        setupPreOrderDownload(activity, colDetail, dialogHolder);


        // Shown only after all rows are bound, so no row can be tapped in its unconfigured state.
        showDialog(dialogHolder);

        return dialogHolder.getDialog();
    }


    /**
     * Dismisses first, then reports null to the callback. The download flow and background taps
     * share this path, so the caller's listener hears about every close made through it.
     */
    private static void dismissAndCallback(DialogHolder holder, ObjectListener callback) {
        holder.dismiss();
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * The window animation must be set before show() to apply to the entry; a dialog without a
     * window is shown without it.
     */
    private static void showDialog(DialogHolder dialogHolder) {
        if (dialogHolder.getDialog().getWindow() != null) {
            dialogHolder.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialogHolder.getDialog().show();
    }


    /**
     * Looks up a fresh ColDetail from the cache by the collection's ids instead of using the
     * passed object. The row is hidden when no detail or no tracks are cached.
     */
    private static void setupAddToPlaylistButton(final Activity activity, Col col, final DialogHolder holder) {
        ColDetail colDetail = CacheManager.getInstance().getColDetail(col.getColID(), col.getLocalColID());
        if (colDetail == null) {
            holder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
            return;
        }

        List<Music> musicList = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
        if (musicList == null || musicList.size() == 0) {
            holder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
            return;
        }

        // Shown when the collection is available ("T") or has no pre-order value at all; for
        // example, isAvailable "F" with a non-null pre-order value hides the row.
        if ((colDetail.getIsAvailable() != null && colDetail.getIsAvailable().equals("T")) || (colDetail.getIsPreOrder() == null)) {
            holder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.VISIBLE);
            holder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                        return;
                    }

                    // The cache and login state are read at tap time, not when the sheet is built,
                    // so they reflect any change while the sheet was open.
                    LocalColCache colCache = UserSession.getInstance().getLocalColCache();
                    // A missing local collection cache is treated the same as being logged out.
                    if (colCache == null || !UserSession.getInstance().isLoggedIn()) {
                        LoginPrompt.show(activity, null);
                        return;
                    }
                    AddToPlaylistDialogs.createDialogForCol(activity, colDetail, colCache);
                    // The sheet is closed after the add-to-playlist dialog is created, so the new
                    // dialog opens over the sheet.
                    holder.dismiss();
                }
            });
        } else {
            holder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
        }

    }

    /**
     * Hidden without a server colID, because CommentActivity receives it as targetID, with
     * targetType "COL".
     */
    private static void setupCommentButton(final Activity activity, final ColDetail detail, final DialogHolder holder) {
        if (TextUtils.isEmpty(detail.getColID())) {
            holder.getDialog().findViewById(R.id.btn_operate_comments).setVisibility(View.GONE);
            return;
        }
        holder.getDialog().findViewById(R.id.btn_operate_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("targetID", detail.getColID());
                intent.putExtra("targetType", "COL");
                activity.startActivity(intent);
                holder.dismiss();
            }
        });
    }

    /**
     * The small icon id is turned into a full URL through CacheManager, and small_album_icon is
     * shown until the image loads or if it fails.
     */
    private static void loadColIcon(Activity activity, ColDetail colDetail, Dialog dialog) {
        if (TextUtils.isEmpty(colDetail.getSmIconID())) {
            return;
        }

        final String imgURL = CacheManager.getInstance().getFullImageUrl(colDetail.getSmIconID());
        final ImageView imageView = dialog.findViewById(R.id.img);

        MusicImageLoader.loadImageWithPlaceholder(activity, imageView, imgURL, R.drawable.small_album_icon);
    }

    /**
     * Every sheet uses dialog_comment_col_layout in fullscreen style with a black navigation bar.
     * The holder wraps the dialog and its root layout, so all setup helpers find their views
     * through it.
     */
    private static DialogHolder createDialogHolder(Activity activity, ObjectListener downloadCallback) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_col_layout);

        final RelativeLayout rootLayout = (RelativeLayout) dialog.findViewById(R.id.main_dialog_content_layout);
        final DialogHolder holder = new DialogHolder(dialog, rootLayout);

        dialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add event to avoid dialog background click event
            }
        });

        // Tapping outside the content area closes the sheet and notifies downloadCallback, even
        // though no download happened.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissAndCallback(holder, downloadCallback);
            }
        });
        return holder;
    }

    /**
     * The edit row is shown only when the logged-in uid, parsed as an integer, equals the owner's
     * afid. A non-numeric uid would make Integer.valueOf throw. Pre-order types
     * NO_AVAILABLE_PREORDER_2 and NO_PREORDER_0 keep the row hidden.
     */
    private static void setupEditButton(final Activity activity, final ColDetail colDetail, final DialogHolder holder, final ObjectListener editCallback) {
        Ower ower = colDetail.getOwner();
        String uid = UserSession.getInstance().getCurrentUid();
        if (!TextUtils.isEmpty(uid) && ower != null && Integer.valueOf(uid) == ower.getAfid()) {
            if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_PREORDER_2") || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_PREORDER_0")) {
                return;
            }

            holder.getDialog().findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
            holder.getDialog().findViewById(R.id.edit_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginPrompt.show(activity, null);
                        return;
                    }
                    // The sheet closes before either action. A supplied editCallback replaces the
                    // default of opening DetailColActivity with editMode 1.
                    holder.dismiss();
                    if (editCallback != null) {
                        editCallback.onResult(null);
                    } else {
                        Intent intent = new Intent(activity, DetailColActivity.class);
                        intent.putExtra("colID", colDetail.getColID());
                        intent.putExtra("localColId", colDetail.getLocalColID());
                        intent.putExtra("editMode", 1);
                        activity.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * The icon is set from the favourite state when the sheet opens. After each tap, the icon and
     * toast follow whatever isFavorite reports once addItem has run, and the callback receives the
     * ColDetail.
     */
    private static void setupFavouriteButton(final Activity activity, final ColDetail colDetail, final Dialog dialog, final ObjectListener favouriteCallback) {
        if (TextUtils.isEmpty(colDetail.getColID())) {
            dialog.findViewById(R.id.favourite_img).setVisibility(View.GONE);
            return;
        }
        final ImageView favouriteImage = dialog.findViewById(R.id.favourite_img);

        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        if (favoriteCache != null && favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
            favouriteImage.setImageResource(R.drawable.icon_dialog_favorites_p);
        } else {
            favouriteImage.setImageResource(R.drawable.icon_dialog_favorites);
        }

        dialog.findViewById(R.id.favourite_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                    return;
                }

                // Re-read at tap time, because the cached value from setup may be stale or may
                // have been null before the user logged in.
                FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
                if (favoriteCache == null || !UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                favoriteCache.addItem(colDetail);
                if (favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
                    favouriteImage.setImageResource(R.drawable.icon_dialog_favorites_p);
                    CommonDialogs.showToastById(activity, R.string.add_to_my_favourites);
                } else {
                    favouriteImage.setImageResource(R.drawable.icon_dialog_favorites);
                    CommonDialogs.showToastById(activity, R.string.remove_from_my_favourites);
                }

                if (favouriteCallback != null) {
                    favouriteCallback.onResult(colDetail);
                }
            }
        });
    }

    /**
     * The subtitle is the artist for album-type collections and the owner for common ones. With no
     * usable name, the view is left untouched and gets no listener. The text has "   >" appended
     * to mark it as tappable.
     */
    private static void setupArtistName(final Activity activity, final ColDetail colDetail, final DialogHolder holder) {
        TextView titleView = holder.getDialog().findViewById(R.id.song_name);

        String title = null;
        if (colDetail.getColType() == Col.COL_TYPE_ALBUM) {
            Artist artist = colDetail.getArtist();
            if (artist != null && !TextUtils.isEmpty(artist.getName())) {
                title = artist.getName();
            }
        } else if (colDetail.getColType() == Col.COL_TYPE_COMMEN) {
            Ower ower = colDetail.getOwner();
            if (ower != null && !TextUtils.isEmpty(ower.getName())) {
                title = ower.getName();
            }
        }

        if (title == null) {
            return;
        }

        titleView.setText(title + "   >");

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before navigating. Only the common-collection branch starts an
                // activity: OtherProfileActivity, with the owner's afid passed as a string.
                holder.dismiss();
                if (colDetail.getColType() == Col.COL_TYPE_ALBUM) {
                    Artist artist = colDetail.getArtist();
                    if (artist == null) {
                        return;
                    }
                } else if (colDetail.getColType() == Col.COL_TYPE_COMMEN) {
                    Ower ower = colDetail.getOwner();
                    if (ower == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, OtherProfileActivity.class);
                    intent.putExtra("owner", "" + colDetail.getOwner().getAfid());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * This row appears only for PREORDER_TYPE_AVAILABLE_PREORDER_4, which setupDownloadSection
     * hides. It always uses plain download mode and goes through quickDownloadCol instead of
     * downloadCol.
     */
    private static void setupPreOrderDownload(final Activity activity, final ColDetail colDetail, final DialogHolder holder) {

        if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4")) {
            holder.getDialog().findViewById(R.id.item_preOrder_download_layout).setVisibility(View.VISIBLE);
            final boolean isSync = false;
            updateQualityHints(isSync, holder.getDialog());
            final View.OnClickListener downloadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickDownloadCol(activity, colDetail, holder, isSync);
                }
            };

            holder.getDialog().findViewById(R.id.preOrder_download_name).setOnClickListener(downloadClickListener);
            View.OnClickListener qualitySwitchListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hdQuality = isSync ? PreferenceUtils.getMusicSyncQuality() :
                            PreferenceUtils.getMusicQuality();
                    // isDownload is false, so the switch dialog's confirm button reads "purchase",
                    // while its action is still the quick download.
                    showQualitySwitchDialog(activity, hdQuality, holder, downloadClickListener, isSync, false);
                }
            };
            holder.getDialog().findViewById(R.id.pre_order_download_hq_switch_layout).setOnClickListener(qualitySwitchListener);
        } else {
            holder.getDialog().findViewById(R.id.item_preOrder_download_layout).setVisibility(View.GONE);
        }
    }

    /**
     * A reduced flow: login and network are checked, then filtered tracks are downloaded with a
     * cost of 0. There are no permission flags, balance check or confirmation. When nothing is
     * downloadable, a toast appears only if tracks are pending or on disk, and the sheet closes
     * either way.
     */
    private static void quickDownloadCol(Activity activity, ColDetail colDetail, DialogHolder holder, boolean isSync) {
        List<Music> musicList = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }
        List<Music> filteredList = filterDownloadableMusic(musicList, isSync);
        //there is no music to be downloaded.
        if (filteredList.size() == 0) {
            // musicList may be null here, since the cache result is not checked before filtering;
            // the helpers iterate over it, so the guard is required.
            if (musicList != null && anyMusicDownloading(musicList, isSync)) {
                CommonDialogs.showToast(activity, activity.getString(R.string.album_in_downloading));
            } else if (musicList != null && anyMusicDownloaded(musicList, isSync)) {
                CommonDialogs.showToast(activity, activity.getString(R.string.album_have_been_downloaded));
            }
            holder.dismiss();
            return;
        }

        DownloadActions.downloadCollection(colDetail, activity, 0, filteredList, isSync);
        holder.dismiss();

    }


    /**
     * Sends the pre-order request on the io scheduler and delivers the result on the main thread.
     * Both handlers return early if the activity is finishing, so no toast or dialog is attached
     * to a closing window.
     */
    static void preOrderCol(final Activity activity, final ColDetail colDetail, final ObjectListener callback) {
        ApiClient.getApiService().preOrder(colDetail.getColID())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PreOrderBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (activity.isFinishing())
                            return;

                        CommonDialogs.showToast(activity, e.getDesc());
                    }

                    @Override
                    protected void onSuccess(final PreOrderBean model) {

                        if (activity.isFinishing()) return;

                        // Only a description of exactly "SUCCESS" counts. Any other value in a
                        // successful response produces no toast and no state change.
                        if ("SUCCESS".equals(model.getDesc())) {

                            // The order status is set before saving and posting, so the cached
                            // copy and the OrderEvent subscribers all see the pre-ordered state.
                            colDetail.setOrderStatus(1);
                            CacheManager.getInstance().saveColDetail(colDetail);

                            RxBus.getInstance().post(new PreOrderActivity.OrderEvent(colDetail));

                            if (callback != null) {
                                callback.onResult(null);
                            }

                            // The second option opens PreOrderActivity. The confirm option has no
                            // listener and only closes the dialog.
                            CommonDialogs.showConfirmDialogWithOptions(activity, activity.getString(R.string.pre_order_success),
                                    activity.getString(R.string.ok), activity.getString(R.string.dialog_explore),
                                    null, new ObjectListener() {
                                        @Override
                                        public void onResult(Object object) {
                                            Intent i = new Intent(activity, PreOrderActivity.class);
                                            activity.startActivity(i);
                                        }

                                    }, null,false, true,false, true);

                        }

                    }
                });
    }

    /**
     * Reads the current preference on every call, so calling it again after a switch refreshes the
     * hint. The values "ld", "md" and "hd" map to the normal, high and extreme texts, and any
     * other value leaves the text unchanged.
     */
    private static void updateQualityHints(boolean isSync, Dialog dialog) {
        String hdQuality = isSync ? PreferenceUtils.getMusicSyncQuality() :
                PreferenceUtils.getMusicQuality();
        TextView hdText = null;
        if (isSync) {
            hdText = (TextView) dialog.findViewById(R.id.syn_hd_tx);
        } else {
            hdText = (TextView) dialog.findViewById(R.id.download_hd_tx);
        }

        if (hdQuality.equals("ld")) {
            hdText.setText(R.string.dialog_switch_normal_info);
        } else if (hdQuality.equals("md")) {
            hdText.setText(R.string.dialog_switch_high_info);
        } else if (hdQuality.equals("hd")) {
            hdText.setText(R.string.dialog_switch_extreme_info);
        }
    }

    /**
     * The pre-order button appears only for PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1. A tap goes
     * through PurchaseClickListener, which confirms, checks coins and calls preOrderCol.
     */
    private static void setupPreOrderButton(final Activity activity, final ColDetail colDetail, DialogHolder holder, final ObjectListener callback) {
        if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1")) {
            holder.getDialog().findViewById(R.id.pre_order_layout).setVisibility(View.VISIBLE);
            holder.getDialog().findViewById(R.id.pre_order_layout).setOnClickListener(new PurchaseClickListener(activity, colDetail, callback, holder));
        } else {
            holder.getDialog().findViewById(R.id.pre_order_layout).setVisibility(View.GONE);
        }
    }


    /**
     * For "ld", "md" or "hd" exactly one check image is visible. INVISIBLE rather than GONE keeps
     * the rows aligned, and an unknown value leaves all three as they were.
     */
    private static void updateQualityChecks(String quality, Dialog dialog) {
        if (quality.equals("ld")) {
            dialog.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);
        } else if (quality.equals("md")) {
            dialog.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);
        } else if (quality.equals("hd")) {
            dialog.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The private/public row appears only for a logged-in user, with network, for a collection
     * present in the local collection cache. callback must be non-null whenever the row is shown.
     */
    private static void setupSetPrivateButton(final Activity activity, Col col, final DialogHolder holder, final ObjectListener callback, int colType) {
        // The offline toast fires while the sheet is being built, not on tap, so opening the sheet
        // without network shows it straight away.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }

        if (!UserSession.getInstance().getLocalColCache().containsCol(col)) {
            return;
        }
        holder.getDialog().findViewById(R.id.set_as_private_layout).setVisibility(View.VISIBLE);
        final TextView textView = (TextView) holder.getDialog().findViewById(R.id.set_as_private_tx);
        // The label depends on the colType argument, not on the collection's own type: album type
        // shows set_as_public and everything else set_as_private.
        if (colType == Col.COL_TYPE_ALBUM) {
            textView.setText(R.string.set_as_public);
        } else {
            textView.setText(R.string.set_as_private);
        }

        holder.getDialog().findViewById(R.id.set_as_private_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the sheet is dismissed.
                callback.onResult(null);
                holder.dismiss();
            }
        });
    }

    /**
     * The click handler only shows the no-network toast when the device is offline.
     */
    private static void setupShareButton(final Activity activity, final ColDetail detail, final DialogHolder holder) {
        holder.getDialog().findViewById(R.id.btn_operate_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                }
            }
        });
    }


    /**
     * Opens a second dialog over the sheet. Closing it through the background or back key calls
     * holder.restore. Each quality option saves its preference immediately and refreshes both the
     * sheet's hint and this dialog's check marks. The confirm button runs the given listener and
     * then dismisses.
     */
    private static void showQualitySwitchDialog(final Activity activity, String hdQuality, final DialogHolder holder, final View.OnClickListener listener, final boolean isSync, final boolean isDownload) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_hd_switch_layout);

        dialog.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                holder.restore();

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                holder.restore();
            }
        });

        updateQualityChecks(hdQuality, dialog);

        View.OnClickListener hdClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at "ld"; any view that is neither the normal nor the high option maps to
                // "hd".
                String q = "ld";
                if (v.getId() == R.id.switch_nornal_layout) {
                    q = "ld";
                } else if (v.getId() == R.id.switch_high_layout) {
                    q = "md";
                } else {
                    q = "hd";
                }
                if (isSync) {
                    // The two modes keep separate preferences, so changing sync quality does not
                    // affect download quality.
                    PreferenceUtils.putString("music_sync_quality", q);
                } else {
                    PreferenceUtils.putString("music_quality", q);
                }
                updateQualityHints(isSync, holder.getDialog());
                updateQualityChecks(q, dialog);
            }
        };

        dialog.findViewById(R.id.switch_nornal_layout).setOnClickListener(hdClickListener);
        dialog.findViewById(R.id.switch_high_layout).setOnClickListener(hdClickListener);
        dialog.findViewById(R.id.switch_extreme_layout).setOnClickListener(hdClickListener);

        TextView download = (TextView) dialog.findViewById(R.id.download_layout);

        if (isSync) {
            download.setText(activity.getString(R.string.syn_for_offline_play));
        } else if (isDownload) {
            download.setText(activity.getString(R.string.download));
        } else {
            download.setText(activity.getString(R.string.purchase));
        }

        if (dialog.findViewById(R.id.download_layout) != null) {
            dialog.findViewById(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener usually starts downloadCol, which may dismiss the sheet.
                    // dismiss() here does not fire the cancel listener, so restore is not called
                    // on this path.
                    listener.onClick(v);
                    dialog.dismiss();
                }
            });
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }


    /**
     * Both rows are hidden when there is no server colID or when the pre-order type is 4, 1 or 2.
     * Otherwise the price is computed once at build time from the filtered list, while downloadCol
     * recomputes it at tap time.
     */
    private static void setupDownloadSection(final Activity activity, final ColDetail colDetail, final DialogHolder holder, final boolean isSync, final ObjectListener callback) {
        if (TextUtils.isEmpty(colDetail.getColID())) {
            holder.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            holder.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
            return;
        }
        if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4") || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1") || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_PREORDER_2")) {
            holder.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            holder.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
        } else {
            List<Music> musicList = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
            List<Music> filteredList = filterDownloadableMusic(musicList, isSync);
            // For example, a non-type-5 collection with filtered tracks costing 1 and 2 gives 3,
            // shown later as "3 coins".
            int coins = getDownloadCost(colDetail, filteredList, isSync);

            updateQualityHints(isSync, holder.getDialog());

            final View.OnClickListener downloadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadCol(activity, colDetail, holder, isSync, false, callback);
                }
            };

            final View.OnClickListener qualitySwitchListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hdQuality = isSync ? PreferenceUtils.getMusicSyncQuality() :
                            PreferenceUtils.getMusicQuality();
                    showQualitySwitchDialog(activity, hdQuality, holder, downloadClickListener, isSync, false);
                }
            };

            if (isSync) {
                TextView synTx = holder.getDialog().findViewById(R.id.sync_tx);
                // The sync label is fixed to "free" without using coins, because downloadCol never
                // charges in sync mode.
                synTx.setText(activity.getString(R.string.free));
                synTx.setVisibility(View.VISIBLE);
                holder.getDialog().findViewById(R.id.sync_layout).setOnClickListener(downloadClickListener);
                holder.getDialog().findViewById(R.id.syn_hq_switch_layout).setOnClickListener(qualitySwitchListener);
            } else {
                // With no downloadable tracks, the download row keeps its layout state and gets no
                // listener, so tapping it does nothing.
                if (filteredList.size() > 0) {
                    // This branch is taken when every filtered track is flagged "T" for a
                    // non-type-5 collection, or when the collection itself is flagged "T". Such a
                    // row shows "Download" and asks a paid-download question instead of showing a
                    // price.
                    if ((colDetail.getColType() != 5 && allMusicDownloaded(colDetail, filteredList))
                            || !TextUtils.isEmpty(colDetail.getIsDownloaded()) && colDetail.getIsDownloaded().equals("T")) {
                        final String title;
                        if (colDetail.getColType() == 5) {
                            String albumType = activity.getResources().getString(R.string.paid_album);
                            title = String.format(activity.getResources().getString(R.string.paid_download), albumType);
                        } else {
                            String playType = activity.getResources().getString(R.string.paid_playlist);
                            title = String.format(activity.getResources().getString(R.string.paid_download), playType);
                        }

                        // The title fills the paid_download format with either the album or the
                        // playlist word, depending on whether the type is 5.
                        final View.OnClickListener paidDownloadClickListener = new DownloadClickListener(activity, title, colDetail, holder, isSync, callback);

                        TextView download = (TextView) holder.getDialog().findViewById(R.id.download_name);
                        download.setText(activity.getResources().getString(R.string.download));
                        holder.getDialog().findViewById(R.id.download_layout).setOnClickListener(paidDownloadClickListener);
                        holder.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String hdQuality = isSync ? PreferenceUtils.getMusicSyncQuality() :
                                        PreferenceUtils.getMusicQuality();
                                // isDownload is true, so the switch dialog's button reads
                                // "download" for this path.
                                showQualitySwitchDialog(activity, hdQuality, holder, paidDownloadClickListener, isSync, true);
                            }
                        });
                    } else {
                        TextView purchaseTx = (TextView) holder.getDialog().findViewById(R.id.download_purchase_tx);
                        purchaseTx.setVisibility(View.VISIBLE);
                        // A zero total shows "free", for example when every filtered track has
                        // coin 0; otherwise the number is followed by the coins word.
                        if (coins == 0) {
                            purchaseTx.setText(activity.getString(R.string.free));
                        } else {
                            purchaseTx.setText(coins + " " + activity.getString(R.string.coins));
                        }
                        holder.getDialog().findViewById(R.id.download_layout).setOnClickListener(downloadClickListener);
                        holder.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(qualitySwitchListener);
                    }
                }
            }
        }
    }


    /**
     * The name is parsed as HTML, so entities and simple tags in collection names render rather
     * than showing as raw text.
     */
    private static void setAlbumName(String name, Dialog dialog) {
        TextView iconName = (TextView) dialog.findViewById(R.id.album_name);
        iconName.setText(Html.fromHtml(name));
    }
}
