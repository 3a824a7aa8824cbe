/*
 * Builds and shows the full-screen options dialog for one song, plus a second dialog for choosing
 * audio quality. Both public entry points inflate the same layout through createDialog, then call
 * setup methods that hide rows or attach click handlers, and finally showDialog adds the bottom
 * animation and shows it. Sync and download clicks go through downloadMusic, which runs a fixed
 * chain of checks; after a payment prompt is confirmed, it calls itself again. The quality dialog
 * saves the chosen quality to preferences and refreshes labels in both dialogs. The ringtone
 * action may first open the system write-settings screen, using request code 3000 to come back.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalFileDeleter;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ActivityResultListener;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import com.belnelin.boomplay.tv.util.AppContextManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MusicOperateDialog {

    /**
     * The window can be null, so the animation is set only when a window exists. show() is called
     * either way.
     */
    private static void showDialog(DialogHolder dialogHolder) {
        if (dialogHolder.getDialog().getWindow() != null) {
            dialogHolder.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialogHolder.getDialog().show();
    }

    /**
     * Returns null without building anything when music is null. Otherwise it builds a reduced
     * dialog with the header hidden and only the sync, download and play-next rows wired. The
     * callback runs on a background tap and whenever downloadMusic dismisses the dialog.
     */
    public static Dialog createMusicDialog(Activity activity
            , Music music
            , ObjectListener callback) {
        if (music == null) {
            return null;
        }
        DialogHolder dialogHolder = createDialog(activity, callback);
        // This variant never fills in the cover or the names, so the whole header is hidden.
        dialogHolder.getDialog().findViewById(R.id.header_opr_dialog).setVisibility(View.GONE);
        // Called once for the sync row (true) and once for the download row (false). Each call
        // also sets the play-next handler, so the second call replaces the first with an
        // equivalent one.
        setupDownloadButtons(activity, music, dialogHolder, true, null, callback);
        setupDownloadButtons(activity, music, dialogHolder, false, null, callback);

        showDialog(dialogHolder);

        return dialogHolder.getDialog();
    }

    /**
     * Builds the full dialog. Null music returns null with nothing built. The remove and delete
     * rows get handlers only when their callbacks are non-null. downloadCallback runs on a
     * background tap and whenever downloadMusic closes the dialog. favouriteCallback runs after
     * each favourite toggle.
     */
    public static Dialog createMusicDialogWithCol(Activity activity
            , Col col
            , Music music
            , ObjectListener removeCallback
            , ObjectListener deleteCallback
            , final String message
            , ObjectListener favouriteCallback
            , ObjectListener downloadCallback
    ) {
        if (music == null ) {
            return null;
        }
        // Changes the passed Music in place, turning HTML entities in the song, artist and album
        // names into plain text, so the caller's object keeps the decoded names after this
        // returns.
        music.setName(Html.fromHtml(music.getName()).toString());
        if(music.getBeArtist()!=null && !TextUtils.isEmpty(music.getBeArtist().getName())){
            music.getBeArtist().setName(Html.fromHtml(music.getBeArtist().getName()).toString());
        }
        if(music.getBeAlbum()!=null && !TextUtils.isEmpty(music.getBeAlbum().getName())){
            music.getBeAlbum().setName(Html.fromHtml(music.getBeAlbum().getName()).toString());
        }

        // The collection ID is passed to the download path as its source. It is null when no
        // collection is given.
        String colID = (col != null) ? col.getColID() : null;
        DialogHolder dialogHolder = createDialog(activity, downloadCallback);
        setupCover(activity, dialogHolder, music);
        setupAlbumName(music.getName(), dialogHolder);
        setupArtistName(activity, music, dialogHolder);
        setupPlaceholder(activity, music, dialogHolder);
        setupFavourite(activity, music, dialogHolder, favouriteCallback);
        setupAddToPlaylist(activity, col, music, dialogHolder);
        setupComments(activity,music,dialogHolder);
        setupDownloadButtons(activity, music, dialogHolder, true, colID, downloadCallback);
        setupDownloadButtons(activity, music, dialogHolder, false, colID, downloadCallback);
        setupRemove(activity, dialogHolder, removeCallback, message, music);
        setupDelete(activity, dialogHolder, deleteCallback, message, music);
        setupVideo(activity,dialogHolder,music);
        setupRingtone(activity,dialogHolder, music);

        showDialog(dialogHolder);

        return dialogHolder.getDialog();
    }
    /**
     * When MusicTypeResolver.isCurrentlyPlaying reports true for the ID, the button is hidden.
     * Otherwise a click checks the session, opens the add-to-playlist dialog with the collection
     * cache, and only then closes this dialog.
     */
    private static void setupAddToPlaylist(Activity activity, Col col, Music music, DialogHolder dialogHolder) {
        if (MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
            dialogHolder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
        } else {
            dialogHolder.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setOnClickListener((view) -> {
                LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
                // Adding to a playlist needs both a local collection cache and a logged-in session.
                // Otherwise the login prompt is shown and this dialog stays open.
                if (localColCache == null || !UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                AddToPlaylistDialogs.createDialogForMusic(activity, col, music, localColCache);
                dialogHolder.dismiss();
            });
        }
    }

    /**
     * Takes the artist name from the song's artist, falling back to the artist tag of the local
     * file when that name is empty. If both are empty, the text view keeps its layout default. A
     * positive artist colID adds a "   >" marker and makes the text close the dialog on click.
     * Example: name "A&amp;B" with colID 12 shows "A&B   >"; the same name with colID 0 shows
     * "A&B" and is not clickable.
     */
    private static void setupArtistName(Activity activity, Music music, DialogHolder dialogHolder) {
        TextView songName = dialogHolder.getDialog().findViewById(R.id.song_name);
        MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        Artist artist = music.getBeArtist();
        String name = "";
        int colID = 0;
        if (artist != null) {
            name = artist.getName();
            colID = artist.getColID();
        }
        if (TextUtils.isEmpty(name) && musicFile != null) {
            name = musicFile.getArtist();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (colID > 0) {
            songName.setText(Html.fromHtml(name).toString() + "   >");
            String targrtID = colID + "";
            songName.setOnClickListener((view) -> {
                dialogHolder.dismiss();
            });
        }else {
            songName.setText(Html.fromHtml(name).toString());
        }
    }

    /**
     * The comments row is hidden when the song has no platform ID. Otherwise a click opens
     * CommentActivity with that ID and the target type "MUSIC", then closes this dialog.
     */
    private static void setupComments(Activity activity,Music music,DialogHolder dialogHolder){
        String platformMusicID = music.getPlatformMusicID();
        if (TextUtils.isEmpty(platformMusicID)) {
            dialogHolder.getDialog().findViewById(R.id.btn_operate_comments).setVisibility(View.GONE);
        }else {
            dialogHolder.getDialog().findViewById(R.id.btn_operate_comments).setOnClickListener((view) -> {
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("targetID", platformMusicID);
                intent.putExtra("targetType", "MUSIC");
                activity.startActivity(intent);
                dialogHolder.dismiss();
            });
        }
    }

    /**
     * Loads the cover, with the default drawable as fallback. The cover becomes clickable only
     * when the album has a nonzero colID. A click closes this dialog and then opens the collection
     * detail screen, passing the ID as a string extra.
     */
    private static void setupCover(Activity activity, DialogHolder dialogHolder, Music music) {
        ImageView cover = dialogHolder.getDialog().findViewById(R.id.img);

        MusicImageLoader.loadMusicCover(activity, cover, music,R.drawable.notification_icon_default);
        Artist album = music.getBeAlbum();
        if(album != null && album.getColID()!=0){
            cover.setOnClickListener(v -> {
                dialogHolder.dismiss();
                Intent intent = new Intent(activity, DetailColActivity.class);
                intent.putExtra("colID",album.getColID()+"");
                activity.startActivity(intent);
            });

        }
    }

    private static void setupPlaceholder(Activity activity, Music music, DialogHolder dialogHolder) {
    }

    /**
     * Hidden when MusicTypeResolver.isCurrentlyPlaying is true. The starting icon shows whether
     * the cache already lists the song as a "MUSIC" favourite; with no cache, it shows the
     * unfilled icon.
     */
    private static void setupFavourite(Activity activity, Music music, final DialogHolder dialogHolder, ObjectListener objectListener) {
        if (MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
            dialogHolder.getDialog().findViewById(R.id.favourite_img).setVisibility(View.GONE);
        } else {
            ImageView favourite = dialogHolder.getDialog().findViewById(R.id.favourite_img);
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (favoriteCache != null && favoriteCache.isFavorite(music.getMusicID(), "MUSIC")) {
                favourite.setImageResource(R.drawable.icon_dialog_favorites_p);
            } else {
                favourite.setImageResource(R.drawable.icon_dialog_favorites);
            }
            // A click needs both a favourite cache and a login, otherwise the login prompt
            // appears. After addItem, the code asks the cache again with isFavorite, and that
            // answer, not the click itself, picks the toast and the icon. The dialog stays open
            // and the listener gets null.
            dialogHolder.getDialog().findViewById(R.id.favourite_img).setOnClickListener((view) -> {
                FavoriteCache cache = UserSession.getInstance().getFavoriteCache();
                if (cache == null || !UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                cache.addItem(music);
                if (cache.isFavorite(music.getMusicID(), "MUSIC")) {
                    CommonDialogs.showToastById(activity, R.string.add_to_my_favourites);
                    favourite.setImageResource(R.drawable.icon_dialog_favorites_p);
                }else {
                    CommonDialogs.showToastById(activity, R.string.remove_from_my_favourites);
                    favourite.setImageResource(R.drawable.icon_dialog_favorites);
                }
                if (objectListener != null) {
                    objectListener.onResult(null);
                }
            });
        }
    }

    /**
     * The ringtone row is shown only when a local file exists, is not DRM-protected, and the ID is
     * not transfer-only. Otherwise the row keeps its layout default. Because of this check,
     * saveRingtone can later read the local file's path.
     */
    private static void setupRingtone(Activity activity,DialogHolder dialogHolder, Music music) {
        MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        if (musicFile == null || musicFile.isDrm()) {
            return;
        }
        if (MusicTypeResolver.isTransferOnly(music.getMusicID())) {
            return;
        }
        dialogHolder.getDialog().findViewById(R.id.item_ringtone_layout).setVisibility(View.VISIBLE);
        dialogHolder.getDialog().findViewById(R.id.item_ringtone_layout).setOnClickListener(new RingtoneClickListener(activity, dialogHolder, music));
    }

    /**
     * Shown only when the song has a video. A click closes this dialog before opening the video
     * with its source and ID.
     */
    private static void setupVideo(Activity activity,DialogHolder dialogHolder,Music music) {
        Video video = music.getVideo();
        if(video == null){
            return;
        }
        dialogHolder.getDialog().findViewById(R.id.item_play_video_layout).setVisibility(View.VISIBLE);
        dialogHolder.getDialog().findViewById(R.id.item_play_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.dismiss();
                VideoMoreLauncher.openVideo(activity, video.getVideoSource(), video.getVideoID(), true);
            }
        });
    }

    /**
     * Does nothing when no callback is given. Otherwise the delete row becomes visible, and a tap
     * opens a yes/no prompt that carries the song as its payload. On confirm, that payload is cast
     * back to Music for deletion.
     */
    private static void setupDelete(Activity activity, DialogHolder dialogHolder, ObjectListener downloadListener, String message, Music music) {
        if (downloadListener == null) {
            return;
        }
        ObjectListener deleteListener = new ObjectListener() {
            @Override
            public void onResult(Object value) {
                // Deletion runs as an Observable observed on the main thread, so the toasts run on
                // the UI thread. The callback gets the value only on onComplete. On error, only
                // the failure toast is shown.
                LocalFileDeleter
                        .deleteMusicFile(MusicFile.newMusicFile((Music) value))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Integer integer) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                CommonDialogs.showToastById(activity, R.string.delete_sdcard_file_fail);
                            }

                            @Override
                            public void onComplete() {
                                CommonDialogs.showToastById(activity, R.string.deleted_success);
                                downloadListener.onResult(value);
                            }
                        });
                // The dialog closes right after subscribing, without waiting for the deletion to
                // finish, so the result toasts and the callback arrive after it is gone.
                dialogHolder.dismiss();
            }
        };
        dialogHolder.getDialog().findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
        dialogHolder.getDialog().findViewById(R.id.delete_layout).setOnClickListener((view) -> {
            CommonDialogs.showYesNoDialog(activity, message, deleteListener, music);
        });
    }

    /**
     * Does nothing when no callback is given. A tap on the remove row requires a login, then asks
     * for confirmation. On yes, the dialog closes before the callback gets the confirmed value.
     */
    private static void setupRemove(Activity activity, DialogHolder dialogHolder, ObjectListener downloadListener, String message, Music music) {
        if (downloadListener == null) {
            return;
        }
        ObjectListener actualListener = new ObjectListener() {
            @Override
            public void onResult(Object value) {
                dialogHolder.dismiss();
                downloadListener.onResult(value);
            }
        };
        dialogHolder.getDialog().findViewById(R.id.remove_layout).setVisibility(View.VISIBLE);
        dialogHolder.getDialog().findViewById(R.id.remove_layout).setOnClickListener((view) -> {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompt.show(activity, null);
                return;
            }
            CommonDialogs.showYesNoDialog(activity, message, actualListener, music);
        });
    }

    /**
     * Runs a chain of checks in a fixed order. Login, network, the user-directory (VIP) check and
     * the coin checks return with the dialog still open. The pending, already-present and
     * unsupported cases show a toast and close the dialog through dismissDialog, which also
     * notifies the listener.
     */
    static void downloadMusic(Activity activity
            , Music music
            , DialogHolder dialogHolder
            , boolean isSyncArea
            , boolean hasConfirmedPayment
            , String source
            , ObjectListener downloadListener) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
            return;
        }
        if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
            CommonDialogs.showToast(activity, activity.getString(R.string.song_in_downloading));
            dismissDialog(dialogHolder, downloadListener);
            return;
        }

        // isDownloadable is true when a usable local copy exists, so this branch reports the song
        // as already downloaded.
        if (isDownloadable(music, isSyncArea)) {
            CommonDialogs.showToast(activity,activity.getString(R.string.song_have_been_downloaded));
            dismissDialog(dialogHolder, downloadListener);
            return;
        }

        // The sync path requires isCanSubscribleDownload, and the download path requires
        // isCanBuyDownload. Each failure shows its own message.
        if (isSyncArea && !music.isCanSubscribleDownload()) {
            CommonDialogs.showToast(activity,activity.getString(R.string.dialog_not_supper_sync_music));
            dismissDialog(dialogHolder, downloadListener);
            return;
        }
        if (!isSyncArea && !music.isCanBuyDownload()) {
            CommonDialogs.showToast(activity,activity.getString(R.string.dialog_not_supper_download_music));
            dismissDialog(dialogHolder, downloadListener);
            return;
        }

        if (isSyncArea && !UserSession.getInstance().isUserDirectoryReady()) {
            DownloadActions.showVipDialog(activity);
            return;
        }

        // A song whose isDownloaded flag is "T" skips the whole coin block. Coins are checked only
        // on the download path, when the price is above zero. Example: price 5 with a balance of 3
        // shows the not-enough-coins dialog. With a balance of 10 and no confirmation yet, it
        // shows the purchase prompt with "{$targetNumber}" replaced by "5".
        boolean needConfirm = !TextUtils.isEmpty(music.getIsDownloaded()) && music.getIsDownloaded().equals("T");
        if (!needConfirm && !isSyncArea && music.getCoin() > 0) {
            long coin = UserSession.getInstance().getUserCopy().getCoin();
            if (music.getCoin() > coin) {
                DownloadActions.showNotEnoughCoins(activity);
                return;
            }

            if (!hasConfirmedPayment) {
                String message = MediaUtils.replaceInText("{$targetNumber}", "" + music.getCoin(), activity.getString(R.string.purchase_confirm));
                ObjectListener actualListener = new ObjectListener() {
                    @Override
                    public void onResult(Object value) {
                        // On yes, the method calls itself with hasConfirmedPayment true, so every
                        // earlier check runs again against the current state before the download
                        // starts.
                        downloadMusic(activity, music, dialogHolder, false, true, source, downloadListener);
                    }
                };
                CommonDialogs.showYesNoDialog(activity, message, actualListener, null);
                return;
            }
        }

        // Hands off to DownloadActions with the sync flag and the source, then closes the dialog
        // and notifies the listener.
        DownloadActions.downloadMusic(activity, music, isSyncArea, source);
        dismissDialog(dialogHolder, downloadListener);
    }

    /**
     * Closes the dialog first, then calls the listener with null when one is given. Every download
     * exit that closes the dialog uses this, as does a tap on the background.
     */
    private static void dismissDialog(DialogHolder dialogHolder, ObjectListener downloadListener) {
        dialogHolder.dismiss();
        if (downloadListener != null) {
            downloadListener.onResult(null);
        }
    }

    /**
     * Creates a fresh full-screen dialog for each call, with a black navigation bar and the shared
     * music layout. DialogHolder wraps the dialog together with its background layout.
     */
    private static DialogHolder createDialog(Activity activity, ObjectListener downloadListener) {
        Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_music_layout);

        RelativeLayout backgroundLayout = dialog.findViewById(R.id.main_dialog_content_layout);
        DialogHolder dialogHolder = new DialogHolder(dialog, backgroundLayout);
        // Giving the content area its own click handler makes it clickable, so taps inside it are
        // consumed there and do not reach the background handler that would close the dialog.
        dialog.findViewById(R.id.dialog_content_layout).setOnClickListener((view) -> {
            // Consumes clicks on the content area.
        });
        // A tap outside the content closes the dialog and notifies the listener, just like a
        // download exit.
        backgroundLayout.setOnClickListener((view) -> {
            dismissDialog(dialogHolder, downloadListener);
        });
        return dialogHolder;
    }

    /**
     * Shows the given string, which the caller passes as the song name, in the album_name view
     * after parsing it as HTML.
     */
    private static void setupAlbumName(String name, DialogHolder dialogHolder) {
        TextView tv = dialogHolder.getDialog().findViewById(R.id.album_name);
        tv.setText(Html.fromHtml(name));
    }

    /**
     * Wires one of the two rows, chosen by isSyncArea. If MusicTypeResolver.isCurrentlyPlaying is
     * true, both rows are hidden and the method returns before the play-next handler is attached.
     * If a local copy exists, only this call's row is hidden, but its handlers are still set.
     */
    private static void setupDownloadButtons(Activity activity, Music music, DialogHolder dialogHolder
            , boolean isSyncArea
            , String source
            , ObjectListener downloadListener) {
        if (MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
            dialogHolder.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            dialogHolder.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
            return;
        }
        if (isDownloadable(music, isSyncArea)) {
            if (isSyncArea) {
                dialogHolder.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            } else {
                dialogHolder.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
            }
        }

        updateQualityLabel(isSyncArea, music, dialogHolder.getDialog());

        // The plain click runs the full download check chain with no payment confirmed yet. The
        // quality click opens the quality dialog, and that dialog's action button then calls this
        // same listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadMusic(activity, music, dialogHolder, isSyncArea, false, source, downloadListener);
            }
        };

        View.OnClickListener hqListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityDialog(activity, music, dialogHolder, listener, isSyncArea, false);
            }
        };

        int coin = music.getCoin();
        // The sync row is always labelled free. Its coin price is never shown or checked.
        if (isSyncArea) {
            TextView tx = dialogHolder.getDialog().findViewById(R.id.sync_tx);
            tx.setText(activity.getString(R.string.free));
            tx.setVisibility(View.VISIBLE);
            dialogHolder.getDialog().findViewById(R.id.sync_layout).setOnClickListener(listener);
            dialogHolder.getDialog().findViewById(R.id.syn_hq_switch_layout).setOnClickListener(hqListener);
        } else {
            boolean needConfirm = !TextUtils.isEmpty(music.getIsDownloaded()) && music.getIsDownloaded().equals("T");

            // For songs flagged "T", the download button is relabelled and both of its clicks go
            // through PaidDownloadClickListener, which asks first.
            if (needConfirm) {
                View.OnClickListener hqPurchaseListener = new PaidDownloadClickListener(activity, music, dialogHolder, isSyncArea, source, downloadListener);

                TextView redownloadText = dialogHolder.getDialog().findViewById(R.id.download_name);
                redownloadText.setText(activity.getResources().getString(R.string.download));
                dialogHolder.getDialog().findViewById(R.id.download_layout).setOnClickListener(hqPurchaseListener);
                dialogHolder.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showQualityDialog(activity, music, dialogHolder, hqPurchaseListener, isSyncArea, true);
                    }
                });
            } else {
                TextView purchaseText = dialogHolder.getDialog().findViewById(R.id.download_purchase_tx);
                purchaseText.setVisibility(View.VISIBLE);
                // A price of 0 shows the free label. Otherwise the number is placed before the
                // coins word, so 5 becomes "5 " followed by that string.
                if (coin == 0) {
                    purchaseText.setText(activity.getString(R.string.free));
                } else {
                    purchaseText.setText(coin + " " + activity.getString(R.string.coins));
                }
                dialogHolder.getDialog().findViewById(R.id.download_layout).setOnClickListener(listener);
                dialogHolder.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(hqListener);
            }
        }

        // With no playlist or no track list, playback starts a new one-track list at index 0.
        // Otherwise the song is inserted into the list returned by getMusicList right after the
        // selected index; for example, selected 2 inserts at 3. In both cases the dialog closes
        // and a "playing.music.changed.action" broadcast goes out through the application context.
        dialogHolder.getDialog().findViewById(R.id.play_next_layout).setOnClickListener((view) -> {
            Playlist p = PlaybackManager.getInstance().getPlayer().getPlaylist();
            if (p == null || p.getMusicList() == null) {
                List<MusicFile> list = new ArrayList<>();
                list.add(MusicFile.newMusicFile(music));
                PlaybackManager.getInstance().playList(list, 0, Playlist.TRACKS_LIST_TRACKS, null);
            } else {
                List<MusicFile> list = p.getMusicList();
                list.add(p.getSelected()+1, MusicFile.newMusicFile(music));
            }
            dialogHolder.dismiss();
            Intent intent_playingSource = new Intent();
            intent_playingSource.setAction("playing.music.changed.action");
            AppContextManager.getInstance().getContext().sendBroadcast(intent_playingSource);
        });
    }

    /**
     * Holds the arguments of one setupDownloadButtons call so that, after a confirmation prompt,
     * the same download can run later. A click shows a yes/no prompt whose text is the
     * paid_download string formatted with the paid_song string, using the locale from
     * MediaUtils.resolveLocale.
     */
    static final class PaidDownloadClickListener implements View.OnClickListener {

        final Activity activity;

        final Music music;

        final DialogHolder dialogHolder;

        final boolean isSyncArea;

        final String source;

        final ObjectListener downloadListener;

        PaidDownloadClickListener(Activity activity, Music music, DialogHolder dialogHolder, boolean isSyncArea, String source, ObjectListener listener) {
            super();
            this.activity = activity;
            this.music = music;
            this.dialogHolder = dialogHolder;
            this.isSyncArea = isSyncArea;
            this.source = source;
            this.downloadListener = listener;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param view The view that was clicked.
         */
        @Override
        public void onClick(View view) {
            final String buyMsg = activity.getResources().getString(R.string.paid_song);
            String paidDownload = String.format(MediaUtils.resolveLocale(activity),
                    activity.getResources().getString(R.string.paid_download), buyMsg);
            CommonDialogs.showYesNoDialog(activity, paidDownload, new PaidDownloadConfirmListener(this), null);
        }

        /**
         * On yes, runs the normal download chain with hasConfirmedPayment false. The song's flag
         * is "T", so the coin block is skipped anyway.
         */
        static final class PaidDownloadConfirmListener implements ObjectListener {

            final PaidDownloadClickListener owner;

            PaidDownloadConfirmListener(PaidDownloadClickListener owner) {
                super();
                this.owner = owner;
            }

            /**
             * Called when a value is obtained.
             *
             * @param value The value that was obtained.
             */
            @Override
            public void onResult(Object value) {
                downloadMusic(owner.activity, owner.music, owner.dialogHolder, owner.isSyncArea, false, owner.source, owner.downloadListener);
            }
        }
    }

    /**
     * Returns false when the ID is both transfer-only and platform music. Otherwise, for sync, it
     * returns whether any local entry exists. For download, the entry must also not be
     * DRM-protected. The && makes sure getMusicFile is called only after containsMusic returns
     * true.
     */
    public static boolean isDownloadable(Music music, boolean isSyncArea) {
        boolean isTransferOnly = MusicTypeResolver.isTransferOnly(music.getMusicID());
        if (isTransferOnly && MusicTypeResolver.isPlatformMusic(music.getMusicID())) {
            return false;
        }
        return isSyncArea ? LocalMediaManager.getInstance().containsMusic(music.getMusicID()) :
                LocalMediaManager.getInstance().containsMusic(music.getMusicID())
                        && !LocalMediaManager.getInstance().getMusicFile(music.getMusicID()).isDrm();
    }

    /**
     * Picks the sync or the download label and maps "ld", "md" and "hd" to the normal, high and
     * extreme texts. Any other value leaves the label as it is.
     */
    private static void updateQualityLabel(boolean isSyncArea, Music music, Dialog dialog) {
        String qualityType = music.getCurQuality(isSyncArea, false);
        TextView hqLabel;
        if (isSyncArea) {
            hqLabel = dialog.findViewById(R.id.syn_hd_tx);
        } else {
            hqLabel = dialog.findViewById(R.id.download_hd_tx);
        }

        if (qualityType.equals("ld")) {
            hqLabel.setText(R.string.dialog_switch_normal_info);
        } else if (qualityType.equals("md")) {
            hqLabel.setText(R.string.dialog_switch_high_info);
        } else if (qualityType.equals("hd")) {
            hqLabel.setText(R.string.dialog_switch_extreme_info);
        }
    }

    /**
     * Starts by hiding all three rows and checkmarks, so calling it again after a switch resets
     * the view. A row is shown only when its source ID is non-null. A size of 0 shows the plain
     * label; otherwise the size is converted to megabytes and inserted into the replace template.
     */
    private static void updateQualityViews(Activity activity, Music music, Dialog dialog, boolean isSyncArea) {
        String qualityType = music.getCurQuality(isSyncArea, false);

        dialog.findViewById(R.id.switch_nornal_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.switch_high_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.switch_extreme_layout).setVisibility(View.GONE);

        dialog.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);

        // Gives at least one integer digit and exactly one decimal, so 3.46 becomes "3.5" and 12
        // becomes "12.0".
        DecimalFormat df = new DecimalFormat("######0.0");
        TextView normalTx = dialog.findViewById(R.id.hd_normal_tx);
        TextView highTx = dialog.findViewById(R.id.hd_high_tx);
        TextView extremeTx = dialog.findViewById(R.id.hd_extreme_tx);


        if (music.getLdSourceID() != null) {
            dialog.findViewById(R.id.switch_nornal_layout).setVisibility(View.VISIBLE);
            if (music.getLdSize() == 0)
                normalTx.setText(activity.getString(R.string.dialog_switch_normal_info));
            else
                normalTx.setText(MediaUtils.replaceInText("{$targetNumber}", df.format(ScreenUtils2.toMegabytes(music.getLdSize())) + "", activity.getString(R.string.replace_dialog_normal_info)));
        }

        if (music.getMdSourceID() != null) {
            dialog.findViewById(R.id.switch_high_layout).setVisibility(View.VISIBLE);
            if (music.getMdSize() == 0)
                highTx.setText(activity.getString(R.string.dialog_switch_high_info));
            else
                highTx.setText(MediaUtils.replaceInText("{$targetNumber}", df.format(ScreenUtils2.toMegabytes(music.getMdSize())) + "", activity.getString(R.string.replace_dialog_high_info)));
        }

        if (music.getHdSourceID() != null) {
            dialog.findViewById(R.id.switch_extreme_layout).setVisibility(View.VISIBLE);
            if (music.getHdSize() == 0)
                extremeTx.setText(activity.getString(R.string.dialog_switch_extreme_info));
            else
                extremeTx.setText(MediaUtils.replaceInText("{$targetNumber}", df.format(ScreenUtils2.toMegabytes(music.getHdSize())) + "", activity.getString(R.string.replace_dialog_extreme_info)));
        }

        // Exactly one checkmark is shown: on the saved quality if that source exists, otherwise on
        // a fallback. The order is ld, then md, then hd for "ld"; md, then ld, then hd for "md";
        // and hd, then md, then ld for "hd". If none of them exists, no checkmark appears.
        if (qualityType.equals("ld")) {
            if (music.getLdSourceID() != null) {
                dialog.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            } else if (music.getMdSourceID() != null) {
                dialog.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            } else if (music.getHdSourceID() != null) {
                dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
            }
        } else if (qualityType.equals("md")) {
            // Medium quality is high quality
            if (music.getMdSourceID() != null) {
                dialog.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            } else if (music.getLdSourceID() != null) {
                dialog.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            } else if (music.getHdSourceID() != null) {
                dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
            }

        } else if (qualityType.equals("hd")) {
            // Higher quality is extreme
            if (music.getHdSourceID() != null) {
                dialog.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
            } else if (music.getMdSourceID() != null) {
                dialog.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            } else if (music.getLdSourceID() != null) {
                dialog.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Opens a second full-screen dialog over the first. A tap on its blurred area closes it and
     * calls restore on the first holder. Cancelling calls restore without an explicit dismiss.
     */
    private static void showQualityDialog(Activity activity, Music music, DialogHolder dialogHolder, View.OnClickListener downloadListener, boolean isSyncArea, boolean isRedownload) {
        Dialog hqDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(hqDialog, activity, R.color.black);
        hqDialog.setContentView(R.layout.dialog_hd_switch_layout);

        hqDialog.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hqDialog.dismiss();
                dialogHolder.restore();
            }
        });
        hqDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogHolder.restore();
            }
        });

        updateQualityViews(activity, music, hqDialog, isSyncArea);

        // Any view that is not the normal or high row counts as "hd". The choice is saved under
        // "music_sync_quality" or "music_quality", depending on the area. Then both the first
        // dialog's label and this dialog's rows are redrawn from getCurQuality.
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qualityType = "";
                if (v.getId() == R.id.switch_nornal_layout) {
                    qualityType = "ld";
                } else if (v.getId() == R.id.switch_high_layout) {
                    qualityType = "md";
                } else {
                    qualityType = "hd";
                }

                if (isSyncArea) {
                    PreferenceUtils.putString("music_sync_quality", qualityType);
                } else {
                    PreferenceUtils.putString("music_quality", qualityType);
                }

                updateQualityLabel(isSyncArea, music, dialogHolder.getDialog());
                updateQualityViews(activity, music, hqDialog, isSyncArea);
            }
        };

        hqDialog.findViewById(R.id.switch_nornal_layout).setOnClickListener(switchListener);
        hqDialog.findViewById(R.id.switch_high_layout).setOnClickListener(switchListener);
        hqDialog.findViewById(R.id.switch_extreme_layout).setOnClickListener(switchListener);

        // The action label depends on the case: the sync text, the download text for a
        // re-download, or the purchase text otherwise.
        TextView downloadTx = hqDialog.findViewById(R.id.download_layout);
        if (isSyncArea) {
            downloadTx.setText(activity.getString(R.string.syn_for_offline_play));
        } else if (isRedownload) {
            downloadTx.setText(activity.getResources().getString(R.string.download));
        } else {
            downloadTx.setText(activity.getString(R.string.purchase));
        }

        // Runs the passed download listener first and then closes only this dialog. restore is not
        // called on this path, and the download listener decides whether the first dialog closes.
        downloadTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadListener.onClick(view);
                hqDialog.dismiss();
            }
        });

        if (hqDialog.getWindow() != null) {
            hqDialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        hqDialog.show();
    }

    /**
     * On API 23 and above, without permission to write system settings, it opens the system
     * write-settings screen for this package with request code 3000. It first registers a result
     * listener, but only if the activity is a TransBaseActivity. Otherwise, or with the permission
     * already granted, it saves the ringtone right away.
     */
    static final class RingtoneClickListener implements View.OnClickListener {

        final Activity activity;

        final DialogHolder dialogHolder;

        final Music music;

        RingtoneClickListener(Activity activity, DialogHolder dialogHolder, Music music) {
            super();
            this.activity = activity;
            this.dialogHolder = dialogHolder;
            this.music = music;
        }

        @Override
        public void onClick(View view){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(activity)) {
                    ActivityResultListener resultListener = new RingtoneResultListener(this);
                    if (activity instanceof TransBaseActivity) {
                        ((TransBaseActivity) activity).registerResultListener(3000, resultListener);
                    }
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    this.activity.startActivityForResult(intent, 3000);
                    return;
                }
            }
            saveRingtone(activity, dialogHolder, music);
        }

        static final class RingtoneResultListener implements com.belnelin.boomplay.tv.views.newUI.base.ActivityResultListener {

            final RingtoneClickListener owner;

            RingtoneResultListener(RingtoneClickListener owner) {
                super();
                this.owner = owner;
            }

            /**
             * Receive the result from a previous call to
             * {@link android.app.Activity#startActivityForResult(Intent, int)}.
             *
             * @param requestCode The integer request code originally supplied to
             *                    startActivityForResult(), allowing you to identify who this
             *                    result came from.
             * @param resultCode  The integer result code returned by the child activity
             *                    through its setResult().
             * @param data        An Intent, which can return result data to the caller
             *                    (various data can be attached to Intent "extras").
             */
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Reacts only to request 3000. saveRingtone checks the permission again and
                // returns quietly if it is still missing.
                if (requestCode == 3000) {
                    saveRingtone(owner.activity, owner.dialogHolder, owner.music);
                }
            }
        }
    }



    /**
     * On API 23 and above, it returns without any message when write-settings permission is
     * missing. Otherwise it sets the local file's path as the ringtone, shows a toast and closes
     * the dialog.
     */
    static void saveRingtone(Activity activity, DialogHolder dialogHolder, Music music) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                return;
            }
        }

        // Reads the local file again by ID. It is expected to exist because setupRingtone shows
        // this row only when a local file is present.
        DeviceInfo.setRingtone(LocalMediaManager.getInstance().getMusicFile(music.getMusicID()).getFilePath(), activity);
        CommonDialogs.showToast(activity,activity.getString(R.string.have_saved_as_ringtone));
        dialogHolder.dismiss();
    }


}
