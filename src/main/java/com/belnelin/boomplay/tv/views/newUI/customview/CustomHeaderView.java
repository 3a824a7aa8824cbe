/*
 * Builds and drives the header of a collection detail screen for an album or playlist. It inflates
 * a layout, fills it from a ColDetail and a paged track list, and turns taps into playback,
 * downloads, favourites, comments, pre-orders and edits. After construction, setColDetail is the
 * entry point: it stores the collection, tracks and host activity, fills the text, and starts an
 * asynchronous cover load whose bitmap feeds a palette that recolours text, icons and a tinted
 * mask. A broadcast receiver registered in init listens for download events and refreshes the
 * download-all button and the list adapter. showMode switches between normal display and edit
 * mode, which gates cover and text editing; the owner must call unregisterDownloadReceiver to
 * release the receiver.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.home.PreOrderActivity;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.ChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.StringPairListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.CollectionDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.PreOrderBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Returns true as soon as one track has a local file that is not DRM-protected. An empty list,
     * or tracks whose only local files are DRM files, give false. playOrDownload calls it per
     * track by wrapping each one in a singleton list, and on the whole list to pick the message
     * when nothing is left to download.
     */
    public static boolean hasLocalPlayable(List<Music> musics) {
        for (Music music : musics) {
            if (LocalMediaManager.getInstance().containsMusic(music.getMusicID())) {
                MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                if (!musicFile.isDrm()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if any track is pending in the download manager; an empty list gives false.
     * Like hasLocalPlayable, it is called both per track and for the whole list.
     */
    public static boolean hasDownloading(List<Music> musics) {
        for (Music music : musics) {
            if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Albums are charged the collection's own price, whatever the track list holds. Any other
     * collection type is charged the sum of each track's coin price; for example, three playlist
     * tracks costing 2, 0 and 5 coins give 7. With an empty list a non-album costs 0, which
     * showPreOrderDialog treats as affordable.
     */
    public static int calcTotalCoins(ColDetail colDetail, List<Music> musics) {
        if (colDetail.getColType() == Col.COL_TYPE_ALBUM) {
            return colDetail.getColPrice();
        } else {
            int coins = 0;
            for (Music musicItem : musics) {
                coins += musicItem.getCoin();
            }
            return coins;
        }
    }


    /**
     * Host activity used for dialogs, toasts and launching screens from callbacks. It is only
     * assigned in setColDetail, so every path that uses it needs that call first.
     */
    Activity activity;

    private TextView titleText;
    private TextView opTag;
    private TextView homePageText;
    private ImageView cameraIcon;
    private ImageView headerBackground;
    private ImageView headerMask;
    private ImageView albumIcon;
    private RelativeLayout playAllTitleLayout;
    private RelativeLayout addMusicLayout;
    private LinearLayout buttonsLayout;
    /**
     * Tracks shown below the header. It is null until setColDetail, and most handlers return early
     * while it is null.
     */
    private PagedList<Music> musicList;
    /**
     * Minimum gap in milliseconds between two taps that onClick accepts.
     */
    private static final long minInterval = 700;
    /**
     * backgroundColor, titleColor and bodyColor are filled by the palette callback after the cover
     * loads; until then they keep Java's default 0.
     */
    private int backgroundColor;
    private int titleColor;
    private int bodyColor;

    private TextView playCounts;
    private ImageButton playButton;
    private View dividerOne;
    private View dividerTwo;
    private View playAllDivider;
    private View singerInfoLayout;
    private View preOrderTimeLayout;
    private ImageView addMusicIcon;
    private TextView addMusicText;
    private View editDividerOne;
    private View editDividerTwo;
    private TextView albumName;
    private ImageButton arrowButton;
    private TextView singerName;
    private TextView songCounts;
    private TextView songCountsArtist;
    private ProgressBar albumLoading;
    private ImageButton downloadAllButton;
    private ExpandableTextView albumDescription;
    private TextView expandableText;
    private ImageButton expandCollapseButton;
    private TextView preOrderButton;
    private TextView preOrderButton2;
    private TextView preOrderTime;
    private TextView preOrderCount;
    private TextView preOrderText;
    private TextView commentCount;
    private TextView favoriteCount;
    private TextView shareCount;
    private ImageButton shareButton;
    private ImageButton commentButton;
    private ImageButton favoriteButton;
    private TextView exclusiveText;
    private ImageView verifyIcon;

    /**
     * Optional observer that is told the chosen colours once the palette finishes, so the host
     * screen can match them.
     */
    private ColorReadyListener colorReadyListener;

    private RecyclerView recyclerView;
    private Context context;
    private ColDetail colDetail;
    /**
     * Created and registered in init. unregisterDownloadReceiver sets it back to null, so a second
     * unregister call does nothing.
     */
    private DownloadReceiver downloadReceiver;
    /**
     * Written by updateDownloadButton in modes 0 and 2, and read by onDownloadAllClick to decide
     * whether to show only the already-downloaded toast.
     */
    private boolean allDownloaded;

    /**
     * Time of the last tap onClick saw, ignored taps included, in System.currentTimeMillis units.
     */
    private long lastClickTime;

    private int showMode = 0;// 0 = normal display, 1 = editable

    /**
     * Only keeps the context; this constructor does not inflate the layout, so every view field
     * stays null.
     */
    public CustomHeaderView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that calls init, so it alone inflates the layout and registers the
     * download receiver. The three-argument constructor it delegates to runs first and does
     * neither.
     */
    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        init(context);
        this.context = context;
    }

    /**
     * Leaves the view fields unset unless it is reached through the two-argument constructor,
     * which calls init afterwards.
     */
    public CustomHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Receives download events for the four actions registered in init. It decodes the JSON extra
     * into a DownloadFile with Gson and passes it, with the intent action, to onDownloadBroadcast.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String downloadJsonString = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile downloadFile = gson.fromJson(downloadJsonString, DownloadFile.class);
            onDownloadBroadcast(downloadFile, intent.getAction());
        }
    }

    /**
     * Ignores events while no track list is set, and events whose item ID is not one of the
     * current tracks, including payloads that decoded to null. A queued or started download shows
     * the spinner through mode 1; a finished or cancelled one recomputes the whole button through
     * mode 2. The queue, finish and cancel actions also refresh the list adapter, so
     * setRecyclerView must have been called before such broadcasts arrive.
     */
    public void onDownloadBroadcast(DownloadFile downloadFile, String action) {
        if (musicList == null)
            return;
        List<Music> musicItems = musicList.getItems();
        boolean isInList = false;
        if (null != downloadFile) {

            // Linear scan by music ID that stops at the first match.
            for (Music music : musicItems) {
                if (music.getMusicID().equals(downloadFile.getItemID())) {
                    isInList = true;
                    break;
                }
            }
        }

        if (!isInList) return;

        if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
            updateDownloadButton(downloadFile, 1);
            recyclerView.getAdapter().notifyDataSetChanged();

        } else if (action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
            updateDownloadButton(downloadFile, 1);
        } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION") || action.equals("BROADCAST_DOWNLOAD_CANCEL_ACTION")) {
            updateDownloadButton(downloadFile, 2);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Opens the cover picker only in edit mode and only once a track list exists. The bundle tells
     * the picker it is editing a playlist cover.
     */
    private void changeCover() {
        if (musicList == null)
            return;
        if (showMode != 1)
            return;
        Intent intent = new Intent(context, ChangeCoverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("changeCoverType", "changeCoverPhotoType_playlistEdit");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Comments need a collection synced with the server, because the comment screen is addressed
     * by the collection ID with target type COL.
     */
    private void openComments() {
        if (colDetail == null || !colDetail.isSynced())
            return;

        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("targetID", colDetail.getColID());
        intent.putExtra("targetType", "COL");
        context.startActivity(intent);
    }

    /**
     * The already-downloaded check comes first. Otherwise the pre-order type string picks the
     * action: types 0, 3 and 5 open the collection dialog, type 4 goes to playOrDownload, and
     * every other type only shows a toast with the availability date.
     */
    private void onDownloadAllClick() {
        if (colDetail == null)
            return;
        if (allDownloaded) {
            int strId = colDetail.getColType() == Col.COL_TYPE_ALBUM ? R.string.album_have_been_downloaded : R.string.playlist_have_been_downloaded;
            CommonDialogs.showToastById(context, strId);
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_DOWNLOADED_5") || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_PREORDER_0") || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_NO_PREORDER_3")) {
            CollectionDialogs.showSimpleColDialog(activity, colDetail, null);
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4")) {
            playOrDownload(activity, colDetail);// download album code
        } else {
            String template = context.getString(R.string.available_time);
            CommonDialogs.showToast(context, formatAvailableTime(template));
        }
    }

    /**
     * Type 1 edits the name and type 2 the description, as wired to the title and description taps
     * in onClick. Editing needs edit mode and a collection, and the cast requires the context to
     * be an Activity.
     */
    private void editText(int type) {
        if (colDetail == null)
            return;
        if (showMode != 1)
            return;

        Activity activity = (Activity) context;
        LoginPrompt.showEditColDialog(activity, type, new StringPairListener() {
            @Override
            public void onPairSelected(String name, String desc) {

                // The listener runs after the user confirms the dialog, so the session is read at
                // that moment rather than when the dialog opened.
                String uid = UserSession.getInstance().getCurrentUid();
                LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
                // Without a signed-in user and a local collection cache the edit is dropped and the views
                // are left unchanged.
                if ((uid == null) || (localColCache == null)) {
                    return;
                }

                // An empty or whitespace-only description shows the placeholder prompt. The
                // untrimmed text is still what gets stored in colDetail below.
                if (TextUtils.isEmpty(desc.trim())) {
                    albumDescription.setText(context.getString(R.string.add_col_des));
                } else {
                    albumDescription.setText(desc.trim());
                }
                albumName.setText(name);

                // Writes the edit into the in-memory collection and then into the local collection
                // cache, so the change outlives this view.
                colDetail.setName(name);
                colDetail.setDescr(desc);

                localColCache.updateColDetail(colDetail);

            }
        }, colDetail);
    }

    /**
     * Checks run in order: network, then login together with a favourite cache (otherwise the
     * login prompt), then server sync. After toggling, the count is re-read from colDetail, and
     * the icon and toast follow the cache's new state rather than the state before the toggle.
     */
    private void toggleFavorite() {
        if (colDetail == null)
            return;
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
            return;
        }
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();

        if (colDetail == null || !UserSession.getInstance().isLoggedIn() || (null == favoriteCache)) {
            LoginPrompt.show((Activity) context, null);
            return;
        }
        if (!colDetail.isSynced())
            return;

        favoriteCache.toggleFavorite(colDetail);
        favoriteCount.setText("" + colDetail.getCollectCount());

        if (favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
            favoriteButton.setImageResource(R.drawable.btn_details_favorite_h);
            showToastResource(R.string.add_to_my_favourites);
        } else {
            showToastResource(R.string.remove_from_my_favourites);
            favoriteButton.setImageResource(R.drawable.btn_details_favorite_n);
        }
    }

    /**
     * A collection marked unavailable ("F") only shows a toast with its availability date.
     * Otherwise each loaded track becomes a MusicFile and playback starts at index 0 as a
     * collection list; an empty list plays nothing.
     */
    private void playAll() {
        if (colDetail == null)
            return;
        if (colDetail.getIsAvailable() != null && "F".equals(colDetail.getIsAvailable())) {
            String template = context.getString(R.string.available_time);
            CommonDialogs.showToast(context, formatAvailableTime(template));
            return;
        }

        if (musicList == null)
            return;
        List<MusicFile> musicFiles = MusicFile.newMusicFiles(musicList.getItems());

        if (musicFiles.size() == 0)
            return;
        PlaybackManager.getInstance().playList(musicFiles, 0, Playlist.TRACKS_LIST_Col, colDetail);
    }

    /**
     * Formats availableTime, read as epoch milliseconds, with a full English month name, an
     * unpadded day and a four-digit year, whatever the device locale. Needs colDetail to be set.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        return format.format(new Date(colDetail.getAvailableTime()));
    }

    /**
     * Returns early when no collection is set, or when there is no network, in which case it also
     * shows the no-network toast.
     */
    private void shareCol() {
        if (colDetail == null)
            return;
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
            return;
        }
        if (colDetail != null && !colDetail.isSynced()) {
        }
    }

    /**
     * Opening a profile is disabled in edit mode. It needs an owner with a name, and passes the
     * owner's afid as a string extra.
     */
    private void openOwnerProfile() {
        if (colDetail == null)
            return;
        if (showMode == 1)
            return;
        if ((colDetail.getOwner() != null) && (colDetail.getOwner().getName() != null)) {
            Intent intent = new Intent(context, OtherProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("owner", "" + colDetail.getOwner().getAfid());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (colDetail.getArtist() != null) {
            colDetail.getArtist().getName();
        }
    }

    /**
     * Modes 0 and 2 recompute the button from every track; mode 1 follows a single queued or
     * started download. In edit mode, modes 0 and 2 only hide the spinner.
     */
    private void updateDownloadButton(DownloadFile file, int mode) {
        if (mode == 0 || mode == 2) {
            if (musicList == null)
                return;
            if (showMode == 1) {
                albumLoading.setVisibility(GONE);
                return;
            }

            // The spinner shows only while some track has a pending download that belongs to a
            // collection, meaning a non-empty colID; single-track downloads do not count.
            boolean downloading = false;
            List<Music> musics = musicList.getItems();
            for (Music music : musics) {
                if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                    DownloadFile pendingDownload = DownloadManager2.getInstance().getPendingDownload(music.getMusicID());
                    if (pendingDownload != null && !TextUtils.isEmpty(pendingDownload.getColID())) {
                        downloading = true;
                        break;
                    }

                }
            }

            if (downloading) {
                albumLoading.setVisibility(VISIBLE);
            } else {
                // Fully downloaded means every track has a local file that is not DRM-protected.
                // One missing or DRM file switches the button back to the download-all icon. With
                // no tracks, the loop never runs and the flag stays true.
                allDownloaded = true;
                for (Music music : musics) {
                    MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                    if (musicFile == null || musicFile.isDrm()) {
                        allDownloaded = false;
                        break;
                    }
                }
                if (allDownloaded) {
                    downloadAllButton.setBackgroundResource(R.drawable.btn_downloadall_finsh);
                    albumLoading.setVisibility(GONE);
                } else {
                    downloadAllButton.setBackgroundResource(R.drawable.detail_button_download_all);
                    albumLoading.setVisibility(GONE);
                }
            }
        } else if (mode == 1) {
            // A download that was started from a collection shows the spinner straight away.
            if ((null != file) && (!TextUtils.isEmpty(file.getColID()))) {
                albumLoading.setVisibility(VISIBLE);
            }

            // The spinner also shows when every track is pending, DRM-restricted or owned DRM; the
            // first track that is none of these clears the flag. For example, with three tracks
            // where two are pending and the third is DRM-restricted, the spinner shows.
            boolean downloading = true;
            List<Music> musics = musicList.getItems();
            for (Music music : musics) {
                if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                    continue;
                }
                if (!MusicTypeResolver.isDrmRestricted(music.getMusicID()) && !MusicTypeResolver.isOwnedDrm(music.getMusicID())) {
                    downloading = false;
                    break;
                }
            }
            if (downloading) {
                albumLoading.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Puts the formatted availability date in place of the {$targetName} token of a string
     * resource, as used by the available-time and download-time toasts.
     */
    private String formatAvailableTime(String template) {
        String time = getTime();
        return MediaUtils.replaceInText("{$targetName}", time, template);
    }

    /**
     * Requires login. Only pre-order type 1 opens the confirm dialog; other types do nothing here.
     * The coin total comes from the cached tracks before the dialog opens and is inserted into the
     * confirmation text.
     */
    private void showPreOrderDialog() {
        if (colDetail == null)
            return;
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        List<Music> musics = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);
        int totalCoins = calcTotalCoins(colDetail, musics);

        String message = activity.getString(R.string.premium_comfirm);
        message = MediaUtils.replaceInText("{$targetNumber}", totalCoins + "", message);
        if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1")) {
            CommonDialogs.showYesNoDialog(activity, message, new ObjectListener() {
                @Override
                public void onResult(Object result) {

                    // The cost is checked against a copy of the user's balance at the moment of
                    // confirming. For example, 30 coins against a balance of 20 shows the
                    // not-enough-coins prompt, while a total of 0 always goes straight to the
                    // request.
                    if (totalCoins > 0 && totalCoins > UserSession.getInstance().getUserCopy().getCoin()) {
                        DownloadActions.showNotEnoughCoins(activity);
                    } else {
                        requestPreOrder(colDetail.getColID());
                    }
                }
            }, null);
        }

    }

    /**
     * Needs colDetail set; it returns early only when the pre-order views were not found. Type 1
     * shows an orange pre-order button and type 2 a green pre-ordered button, both with the
     * expected date and count. Type 4 marks the first button as pre-ordered and hides the date
     * row, and any other type hides both.
     */
    public void refreshPreOrderViews() {
        if (preOrderButton == null || preOrderTime == null || preOrderButton2 == null || preOrderCount == null)
            return;

        if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1")) {

            preOrderButton2.setText(R.string.pre_order);
            preOrderButton2.setBackgroundResource(R.drawable.orange_background);
            preOrderTime.setText(this.formatAvailableTime(context.getString(R.string.expected_time)));
            preOrderCount.setText(updatePreOrderCount(false));
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_PREORDER_2")) {
            preOrderButton2.setText(R.string.pre_ordered);
            preOrderButton2.setBackgroundResource(R.drawable.green_background);
            preOrderTime.setText(this.formatAvailableTime(context.getString(R.string.expected_time)));
            preOrderCount.setText(updatePreOrderCount(false));
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4")) {
            preOrderButton.setText(R.string.pre_ordered);
            preOrderButton.setBackgroundResource(R.drawable.green_background);
            preOrderTimeLayout.setVisibility(GONE);
        } else {
            preOrderButton.setVisibility(GONE);
            preOrderTimeLayout.setVisibility(GONE);
        }

        // The exclusive label shows only for the literal value "T".
        if ("T".equals(colDetail.getExclusion())) {
            exclusiveText.setVisibility(VISIBLE);
        } else {
            exclusiveText.setVisibility(View.GONE);
        }

    }

    /**
     * preOrder true is used right after a successful pre-order: the shown count adds the user's
     * own order, and the plural text applies once the stored count is above 0. So a stored count
     * of 1 shows 2 with the plural form. With false, the stored count is shown and the plural
     * needs more than 1.
     */
    private String updatePreOrderCount(boolean preOrder) {
        String count;
        if (preOrder) {
            preOrderText.setText(colDetail.getPreOrderCount() > 0 ? R.string.pre_order_texts : R.string.pre_order_text);
            count = (colDetail.getPreOrderCount() + 1) + "";
        } else {
            preOrderText.setText(colDetail.getPreOrderCount() > 1 ? R.string.pre_order_texts : R.string.pre_order_text);
            count = colDetail.getPreOrderCount() + "";
        }
        return count;
    }

    /**
     * Sends the request on the IO scheduler and handles the result on the main thread, so both
     * callbacks can touch views. Each callback stops if the activity is finishing.
     */
    private void requestPreOrder(String colId) {

        ApiClient.getApiService().preOrder(colId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PreOrderBean>() {
                    @Override
                    protected void onSuccess(PreOrderBean response) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Only a description of exactly "SUCCESS" counts; any other successful
                        // response changes nothing.
                        if ("SUCCESS".equals(response.getDesc())) {

                            // Marks the collection as ordered and saves it before updating the
                            // views. It then posts an OrderEvent on the RxBus so listening screens
                            // can refresh.
                            colDetail.setOrderStatus(1);
                            CacheManager.getInstance().saveColDetail(colDetail);
                            preOrderCount.setText(updatePreOrderCount(true));
                            preOrderButton2.setText(R.string.pre_ordered);
                            preOrderButton2.setBackgroundResource(R.drawable.green_background);

                            RxBus.getInstance().post(new PreOrderActivity.OrderEvent(colDetail));
                            String dialogText = activity.getResources().getString(R.string.pre_order_success);
                            String sure = activity.getString(R.string.ok);
                            String explore = activity.getString(R.string.dialog_explore);
                            // Dialog with OK and Explore options; the listener passed here opens
                            // the pre-order list screen.
                            CommonDialogs.showConfirmDialogWithOptions(activity, dialogText, sure, explore, null, new ObjectListener() {
                                @Override
                                public void onResult(Object v) {
                                    Intent intent = new Intent(activity, PreOrderActivity.class);
                                    activity.startActivity(intent);
                                }
                            }, null, false, true, false, true);
                        }
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Error code 2001 goes to the not-enough-coins prompt; any other failure
                        // shows its description as a toast.
                        if (e.getCode() == 2001) {

                            DownloadActions.showNotEnoughCoins(activity);
                        } else {
                            CommonDialogs.showToast(activity, e.getDesc());
                        }
                    }
                });
    }


    /**
     * Downloads a collection's remaining songs, reading them from the cache rather than from
     * musicList. It needs login and network, and ends quietly on a null cached list.
     */
    private void playOrDownload(Activity activity, ColDetail colDetail) {

        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }

        List<Music> musics = CacheManager.getInstance().getMusics(colDetail.getColID(), colDetail.getLocalColID(), 0);

        if (musics == null) {
            return;
        }
        // Songs already downloading or stored as plain files are left out. With none left nothing
        // is downloaded, and a message says why.
        List<Music> toDownload = new ArrayList<>();
        for (Music music : musics) {
            // For example, of four tracks where one is downloading and one is stored as a plain
            // local file, the other two are queued.
            if (!hasDownloading(Collections.singletonList(music)) && !hasLocalPlayable(Collections.singletonList(music))) {
                toDownload.add(music);
            }
        }
        // An empty list here means each track is downloading or playable locally. So with nothing
        // downloading a nonempty list always gets the downloaded toast, and only an empty cached
        // list ends with no message.
        if (toDownload.size() == 0) {
            boolean downloading = hasDownloading(musics);
            if (downloading) {
                CommonDialogs.showToast(activity, activity.getString(R.string.album_in_downloading));
            } else {
                boolean hasPlayable = hasLocalPlayable(musics);
                if (hasPlayable) {
                    CommonDialogs.showToast(activity, activity.getString(R.string.album_have_been_downloaded));
                }
            }

            return;
        }

        // Downloads the collection's remaining songs.
        DownloadActions.downloadCollection(colDetail, activity, 0, toDownload, false);

    }

    /**
     * Shows a toast for a string resource using this view's context.
     */
    private void showToastResource(int strId) {
        CommonDialogs.showToastById(context, strId);
    }

    /**
     * maximumColorCount(1) limits the palette to at most one swatch. The swatch's colour becomes
     * the background and its title and body text colours become the text colours. Generation is
     * asynchronous, and the mask and text colours are applied in the callback.
     */
    private void applyPalette(Bitmap bitmap) {
        androidx.palette.graphics.Palette.Builder builder = new androidx.palette.graphics.Palette.Builder(bitmap);
        builder.maximumColorCount(1);
        builder.generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {

                    @Override
                    public void onGenerated(androidx.palette.graphics.Palette palette) {
                        List<androidx.palette.graphics.Palette.Swatch> swatches = palette.getSwatches();
                        // With no swatch, fixed fallback colours are used and the listener gets
                        // simple=false; the swatch path passes true.
                        if (swatches == null || swatches.size() == 0) {
                            titleColor = Color.parseColor("#ffffff");
                            bodyColor = Color.parseColor("#c5c5c5");
                            backgroundColor = Color.parseColor("#101010");

                            if (colorReadyListener != null) {
                                colorReadyListener.onColorReady(titleColor, bodyColor, backgroundColor, false);
                            }
                            applyMaskColor(backgroundColor);
                            applyTextColors(titleColor, bodyColor);
                        } else {
                            androidx.palette.graphics.Palette.Swatch swatch = swatches.get(0);
                            applySwatch(swatch);
                        }
                    }

                    // Stores the swatch colours in the shared fields first, so the listener and
                    // both apply steps see the same values.
                    private void applySwatch(androidx.palette.graphics.Palette.Swatch swatch) {
                        backgroundColor = swatch.getRgb();
                        titleColor = swatch.getTitleTextColor();
                        bodyColor = swatch.getBodyTextColor();

                        if (colorReadyListener != null) {
                            colorReadyListener.onColorReady(titleColor, bodyColor, backgroundColor, true);
                        }

                        applyMaskColor(backgroundColor);
                        applyTextColors(titleColor, bodyColor);
                    }

                    // Tints the mask bitmap with the given colour, keeping its alpha channel
                    public void applyMaskColor(int backgroundColor) {
                        // inSampleSize 10 decodes the mask at about one tenth of its width and
                        // height, which shrinks the per-pixel loop below roughly a hundredfold.
                        InputStream is = context.getResources().openRawResource(R.raw.cols_detail_mark);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 10;
                        Bitmap maskBm = BitmapFactory.decodeStream(is, null, options);
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }

                        int width = maskBm.getWidth();
                        int height = maskBm.getHeight();

                        int color = backgroundColor;
                        int newColor;
                        int colors[] = new int[width * height];
                        int ri = 0, gi = 0, bi = 0, ai = 0, ci = 0;
                        int index = 0;
                        // Each output pixel keeps the mask pixel's alpha and takes red, green and
                        // blue from the background colour. For example, a mask pixel with alpha
                        // 0x80 on background 0xFF336699 gives 0x80336699.
                        for (int i = 0; i < height; i++) {
                            for (int j = 0; j < width; j++) {
                                ci = maskBm.getPixel(j, i);

                                ai = Color.alpha(ci);
                                ri = Color.red(color);
                                gi = Color.green(color);
                                bi = Color.blue(color);

                                newColor = Color.argb(ai, ri, gi, bi);
                                colors[index++] = newColor;
                            }
                        }
                        // The decoded mask is recycled once its alpha values are copied, and a new
                        // ARGB_8888 bitmap built from the array goes into the header mask view.
                        maskBm.recycle();
                        maskBm = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);


                        headerMask.setImageBitmap(maskBm);
                    }

                    // Most text, dividers and icons take bodyColor; only the singer name and the
                    // artist song count take titleColor.
                    private void applyTextColors(int titleColor, int bodyColor) {
                        albumName.setTextColor(bodyColor);
                        songCountsArtist.setTextColor(titleColor);
                        homePageText.setTextColor(bodyColor);
                        singerName.setTextColor(titleColor);
                        expandableText.setTextColor(bodyColor);
                        songCounts.setTextColor(bodyColor);
                        if (titleText != null)
                            titleText.setTextColor(bodyColor);
                        if (opTag != null)
                            opTag.setTextColor(bodyColor);
                        addMusicText.setTextColor(bodyColor);
                        addMusicIcon.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        dividerOne.setBackgroundColor(bodyColor);
                        dividerTwo.setBackgroundColor(bodyColor);
                        playAllDivider.setBackgroundColor(bodyColor);
                        editDividerOne.setBackgroundColor(bodyColor);
                        editDividerTwo.setBackgroundColor(bodyColor);

                        arrowButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        expandCollapseButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);

                        favoriteCount.setTextColor(bodyColor);
                        shareCount.setTextColor(bodyColor);
                        commentCount.setTextColor(bodyColor);

                        preOrderTime.setTextColor(bodyColor);
                        preOrderCount.setTextColor(bodyColor);
                        preOrderText.setTextColor(bodyColor);

                        // A local collection that is fully downloaded dims the share, comment and
                        // favourite controls to 30% alpha; no branch here sets them back to full
                        // alpha.
                        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
                        if ((colDetail != null) && (localColCache != null)) {
                            if (colDetail.isLocalCol() && localColCache.isColFullyDownloaded(colDetail.getLocalColID())) {
                                shareButton.setAlpha(0.3f);
                                commentButton.setAlpha(0.3f);
                                favoriteButton.setAlpha(0.3f);

                                shareCount.setAlpha(0.3f);
                                commentCount.setAlpha(0.3f);
                                favoriteCount.setAlpha(0.3f);
                            }
                        }


                        // A collection that is pre-ordered but not yet available ("T" and "F")
                        // dims play, the op tag and download-all to 30%. Otherwise they are reset
                        // to full alpha.
                        if (colDetail != null && colDetail.getIsPreOrder() != null && colDetail.getIsPreOrder().equals("T") && colDetail.getIsAvailable() != null && colDetail.getIsAvailable().equals("F")) {
                            playButton.setAlpha(0.3f);
                            opTag.setAlpha(0.3f);
                            downloadAllButton.setAlpha(0.3f);
                        } else {
                            playButton.setAlpha(1.0f);
                            opTag.setAlpha(1.0f);
                            downloadAllButton.setAlpha(1.0f);

                        }

                        playButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        shareButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        commentButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        favoriteButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);

                        // titleImage and titleIcon come from setTitleImg and are tinted only when
                        // both were provided.
                        if (titleImage != null && titleIcon != null) {
                            titleImage.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                            titleIcon.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                        }

                    }
                });
    }

    /**
     * Loads the cover with Glide as a bitmap into the album icon. On success it dims the header
     * background to half alpha and sends the bitmap to the palette. On failure the bundled default
     * album icon feeds both the icon and the palette, so colours are applied on either outcome.
     */
    private void loadHeaderImage(String imageUrl) {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new BitmapImageViewTarget(albumIcon) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);

                        headerBackground.setAlpha(0.5f);
                        albumIcon.setImageBitmap(resource);
                        applyPalette(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        Bitmap defaultHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_album_icon_w);
                        applyPalette(defaultHeaderBitmap);
                        albumIcon.setImageBitmap(defaultHeaderBitmap);
                        headerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    }
                });
    }

    /**
     * textColor receives the title colour and textColorSecondary the body colour. simple is true
     * when the colours came from a palette swatch and false for the fallback set.
     */
    public interface ColorReadyListener {
        void onColorReady(int textColor, int textColorSecondary, int backgroundColor, boolean simple);
    }

    public void setOnColorReady(ColorReadyListener listener) {
        colorReadyListener = listener;
    }

    /**
     * Inflates the header layout into this view, looks up the child views and sets this class as
     * click listener where taps matter. It then registers the download receiver on the context for
     * four download actions and applies the default show mode.
     */
    private void init(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.custom_head_view, this);
        lastClickTime = 0;

        addMusicLayout = (RelativeLayout) rootView.findViewById(R.id.add_music_layout);
        playAllTitleLayout = (RelativeLayout) rootView.findViewById(R.id.playall_title_layout);
        addMusicLayout.setOnClickListener(this);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.buttons);
        opTag = (TextView) rootView.findViewById(R.id.tv_op_tag);
        opTag.setOnClickListener(this);
        homePageText = (TextView) rootView.findViewById(R.id.homePage);
        homePageText.setOnClickListener(this);
        cameraIcon = (ImageView) rootView.findViewById(R.id.img_camera);
        headerBackground = (ImageView) rootView.findViewById(R.id.header_background);
        headerMask = (ImageView) rootView.findViewById(R.id.header_mask);
        albumIcon = (ImageView) rootView.findViewById(R.id.iv_albumIcon);
        addMusicText = (TextView) rootView.findViewById(R.id.tv_add_music);
        addMusicIcon = (ImageView) rootView.findViewById(R.id.add_music_img);
        albumIcon.setOnClickListener(this);
        playCounts = (TextView) rootView.findViewById(R.id.play_counts);
        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        dividerOne = rootView.findViewById(R.id.divider_one);
        dividerTwo = rootView.findViewById(R.id.divider_two);
        playAllDivider = rootView.findViewById(R.id.playall_divider);
        editDividerOne = rootView.findViewById(R.id.divider_line_edit1);
        editDividerTwo = rootView.findViewById(R.id.divider_line_edit2);
        albumName = ((TextView) rootView.findViewById(R.id.tv_albumName));
        singerInfoLayout = rootView.findViewById(R.id.rl_singerInfo);
        singerInfoLayout.setOnClickListener(this);
        // Looked up on this view rather than rootView; inflate attaches into this, so both
        // searches reach the same children.
        arrowButton = (ImageButton) findViewById(R.id.ib_arrow);
        ImageView doubleTickImage = (ImageView) rootView.findViewById(R.id.item_head_recommended_image);
        verifyIcon = (ImageView) rootView.findViewById(R.id.item_head_recommended_verify_image);
        singerName = (TextView) rootView.findViewById(R.id.tv_singerName);
        songCounts = (TextView) rootView.findViewById(R.id.songCounts);
        songCountsArtist = (TextView) rootView.findViewById(R.id.songCountsArtist);
        albumLoading = (ProgressBar) rootView.findViewById(R.id.btnAlbumLoading);
        albumLoading.setVisibility(INVISIBLE);
        downloadAllButton = (ImageButton) rootView.findViewById(R.id.btn_down_all);
        downloadAllButton.setOnClickListener(this);
        albumDescription = (ExpandableTextView) rootView.findViewById(R.id.expand_album_des);
        expandCollapseButton = (ImageButton) rootView.findViewById(R.id.expand_collapse);
        expandableText = (TextView) rootView.findViewById(R.id.expandable_text);
        preOrderButton = (TextView) rootView.findViewById(R.id.pre_order);
        preOrderButton2 = (TextView) rootView.findViewById(R.id.pre_order2);
        preOrderTime = (TextView) rootView.findViewById(R.id.pre_order_time);
        preOrderCount = (TextView) rootView.findViewById(R.id.pre_order_count);
        preOrderText = (TextView) rootView.findViewById(R.id.pre_order_text);
        preOrderTimeLayout = rootView.findViewById(R.id.rl_pre_order_time);
        preOrderButton.setOnClickListener(this);
        preOrderButton2.setOnClickListener(this);

        View rl_collect = rootView.findViewById(R.id.rl_favorate);
        View rl_share = rootView.findViewById(R.id.rl_share);
        View rl_comment = rootView.findViewById(R.id.rl_comment);

        rl_comment.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_collect.setOnClickListener(this);

        commentCount = (TextView) rootView.findViewById(R.id.tv_comment_counts);
        favoriteCount = (TextView) rootView.findViewById(R.id.tv_favorate_counts);
        shareCount = (TextView) rootView.findViewById(R.id.tv_share_counts);

        shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
        commentButton = (ImageButton) rootView.findViewById(R.id.btn_commnet);
        favoriteButton = (ImageButton) rootView.findViewById(R.id.btn_favorate);
        exclusiveText = (TextView) rootView.findViewById(R.id.txt_exclusive);


        // init is only reached from the constructor, where colDetail is still null, so the second
        // branch runs while the colour fields still hold 0. The palette repaints these buttons
        // later.
        if (colDetail != null && !colDetail.isSynced()) {
            shareButton.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
            commentButton.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
            favoriteButton.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);

        } else {
            shareButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
            commentButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
            favoriteButton.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);

        }

        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        // Registered on the context passed to init, so unregisterDownloadReceiver has to be called
        // on the same instance when the screen goes away.
        context.registerReceiver(downloadReceiver, intentFilter);

        // setup default show mode
        setShowMode(showMode);

        afterInit();
    }

    /**
     * Picks singular or plural song-count wording from the collection's song count through
     * MediaUtils.formatTargetText.
     */
    private String getSongCountString() {
        return MediaUtils.formatTargetText(colDetail.getSongCount(), context.getResources().getString(R.string.header_total_songs_count_single), context.getResources().getString(R.string.header_total_songs_count));
    }

    /**
     * Uses the plural resource only above 1, so counts of 0 and 1 both take the singular resource.
     */
    private String getVideoCountString() {
        return colDetail.getVideoCount() > 1 ? colDetail.getVideoCount() + " " + context.getResources().getString(R.string.videos) : colDetail.getVideoCount() + " " + context.getResources().getString(R.string.video);
    }

    /**
     * Returns an empty string when no collection is set. Otherwise it returns the count followed
     * by the plural release text above 1, or the singular text for 0 or 1.
     */
    private String getAlbumCountString() {
        if (null == colDetail) {
            return "";
        }
        return colDetail.getAlbumCount() > 1 ? colDetail.getAlbumCount() + " " + context.getResources().getString(R.string.release) : colDetail.getAlbumCount() + " " + context.getResources().getString(R.string.release_single);
    }

    private void afterInit() {

    }

    /**
     * Title views supplied by the host through setTitleImg; the palette tints them only when both
     * are set.
     */
    private ImageView titleImage;
    private ImageView titleIcon;

    /**
     * Lets the host screen hand over its title views so they follow the header's palette colours.
     * titleText is null-checked where it is used.
     */
    public void setTitleImg(ImageView titleImage, ImageView titleIcon, TextView titleText) {
        this.titleImage = titleImage;
        this.titleIcon = titleIcon;
        this.titleText = titleText;


    }

    /**
     * Main entry point. It requires a non-null collection and a view built by the two-argument
     * constructor. It stores the collection, tracks and activity that later handlers depend on,
     * then refreshes the counts, pre-order state, description, cover, download button, favourite
     * icon and the owner or artist row.
     */
    public void setColDetail(ColDetail colDetail, PagedList<Music> tracks, Activity activity) {
        this.colDetail = colDetail;
        this.musicList = tracks;
        this.activity = activity;
        shareCount.setText("" + colDetail.getShareCount());
        commentCount.setText("" + colDetail.getCommentCount());

        favoriteCount.setText("" + colDetail.getCollectCount());
        refreshPreOrderViews();
        // In edit mode an empty description shows the add-description prompt; in normal mode the
        // description is shown as it is.
        if (showMode == 1 && TextUtils.isEmpty(colDetail.getDescr())) {
            albumDescription.setText(context.getString(R.string.add_col_des));
        } else {
            albumDescription.setText(colDetail.getDescr());
        }
        playCounts.setText(MediaUtils.formatCount(colDetail.getStreamCount()));

        albumName.setText(colDetail.getName());


        String colImageUrl = CacheManager.getInstance().getFullSourceUrl(colDetail.getSmIconID());
        loadHeaderImage(colImageUrl);

        // Mode 2 recomputes the download-all state from the new tracks.
        updateDownloadButton(null, 2);

        // Logged-out users, and logged-in users whose cache reports not-favourite, get the same
        // default icon. A logged-in user without a favourite cache keeps whatever icon was there.
        if (UserSession.getInstance().isLoggedIn()) {
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();

            favoriteCount.setText("" + colDetail.getCollectCount());
            if (null != favoriteCache) {

                boolean isFavorite = favoriteCache.isFavorite(colDetail.getColID(), "COL");
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.btn_details_favorite_h);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
                }
            }

        } else {
            favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
        }

        // The row prefers the owner, then the artist. With neither, the singer row, play counts
        // and play-all title are hidden and a combined release, song and video summary is shown
        // instead.
        if ((colDetail.getOwner() != null) && (colDetail.getOwner().getName() != null)) {

            singerName.setText(colDetail.getOwner().getName());

            CacheManager.getInstance().getFullImageUrl(colDetail.getOwner().getAvatar());

            songCounts.setText(getSongCountString());
            // Verification badge: an empty type hides it, "P" and "O" pick the two badge icons,
            // and any other value leaves the badge as it was.
            if (TextUtils.isEmpty(colDetail.getOwner().getVipType())) {
                verifyIcon.setVisibility(GONE);
            } else if ("P".equals(colDetail.getOwner().getVipType())) {
                verifyIcon.setVisibility(VISIBLE);
                verifyIcon.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(colDetail.getOwner().getVipType())) {
                verifyIcon.setVisibility(VISIBLE);
                verifyIcon.setImageResource(R.drawable.organization_icon);
            }

        } else if (null != colDetail.getArtist() && colDetail.getArtist().getName() != null) {
            singerName.setText(colDetail.getArtist().getName());

            CacheManager.getInstance().getFullImageUrl(colDetail.getArtist().getSmIconID());
            songCounts.setText(getSongCountString());
        } else {
            playCounts.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(VISIBLE);
            singerInfoLayout.setVisibility(View.GONE);
            playAllTitleLayout.setVisibility(GONE);

            // The home-page link appears only for a positive afid. The homePage case in onClick
            // reads getUserInfo and its afid directly.
            if (colDetail.getUserInfo() != null && colDetail.getUserInfo().getAfid() > 0) {
                homePageText.setVisibility(VISIBLE);
            }
            songCounts.setVisibility(INVISIBLE);
            songCountsArtist.setVisibility(VISIBLE);
            songCountsArtist.setText(getAlbumCountString() + "  " + getSongCountString() + "  " + getVideoCountString());

        }
    }


    /**
     * Must be set before download queue, finish or cancel broadcasts arrive, because they refresh
     * its adapter.
     */
    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.recyclerView = mRecyclerView;
    }

    /**
     * Looks up the favourite by the passed collection's ID but takes the count from the stored
     * colDetail, showing "0" when none is stored. Logged out, it resets the icon; logged in
     * without a cache, nothing changes.
     */
    public void setRefreshFavourite(ColDetail colDetail) {
        if (UserSession.getInstance().isLoggedIn()) {
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();

            if (null != favoriteCache) {
                if (this.colDetail != null)
                    favoriteCount.setText(this.colDetail.getCollectCount() + "");
                else
                    favoriteCount.setText("0");

                boolean isFavorite = favoriteCache.isFavorite(colDetail.getColID(), "COL");
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.btn_details_favorite_h);
                } else {
                    favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
                }
            }

        } else {
            favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
        }
    }

    /**
     * Mode 0 shows the action buttons, hides the edit controls and recomputes the download button.
     * Mode 1 hides those buttons, shows the camera icon and makes the name and description
     * tappable for editing. Any other value only stores the mode.
     */
    public void setShowMode(int mode) {
        showMode = mode;

        switch (mode) {
            case 0:
                addMusicLayout.setVisibility(GONE);
                buttonsLayout.setVisibility(VISIBLE);
                cameraIcon.setVisibility(GONE);
                // Download-all is made visible unless the collection is local and not synced; this
                // branch does not hide it in that case.
                if (colDetail == null || !colDetail.isLocalCol() || colDetail.isSynced()) {
                    downloadAllButton.setVisibility(VISIBLE);
                }
                playCounts.setVisibility(VISIBLE);
                playAllTitleLayout.setVisibility(VISIBLE);
                if (colDetail != null) {
                    albumDescription.setText(colDetail.getDescr());
                }
                albumDescription.setCollapsed(true);
                albumName.setOnClickListener(null);
                albumDescription.setTextNormalOnClickListener();
                updateDownloadButton(null, 2);
                break;
            case 1:

                // Without a track list, mode 1 returns after storing showMode, so the views keep
                // their previous layout.
                if (musicList == null)
                    return;
                // The add-music row appears only when the collection already has tracks.
                if (musicList.size() == 0) {
                    addMusicLayout.setVisibility(GONE);
                } else {
                    addMusicLayout.setVisibility(VISIBLE);
                }

                buttonsLayout.setVisibility(GONE);
                playCounts.setVisibility(GONE);
                playAllTitleLayout.setVisibility(GONE);
                if (colDetail != null) {

                    if (TextUtils.isEmpty(colDetail.getDescr())) {
                        albumDescription.setText(context.getString(R.string.add_col_des));
                    } else {
                        albumDescription.setText(colDetail.getDescr());
                    }

                }

                albumName.setOnClickListener(this);
                albumDescription.setTextOnClickListener(this);
                cameraIcon.setVisibility(VISIBLE);

                break;
        }
    }

    /**
     * Unregisters the receiver created in init. A second call does nothing because the field is
     * cleared.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Taps closer than minInterval to the previous tap are dropped, and a dropped tap still moves
     * lastClickTime, so steady fast tapping keeps being ignored. For example, with taps 500 ms
     * apart after a long pause, the first runs, the second is dropped and resets the time, and the
     * third, 500 ms later, is dropped too.
     */
    @Override
    public void onClick(View view) {
        long delt = System.currentTimeMillis() - lastClickTime;
        if (delt < minInterval) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.play_button:
                playAll();
                break;
            case R.id.rl_comment:
                openComments();
                break;
            case R.id.rl_share:
                shareCol();
                break;
            case R.id.rl_favorate:
                toggleFavorite();
                break;
            // Casts the context to DetailColActivity. This row is shown only in edit mode when the
            // collection has tracks.
            case R.id.add_music_layout:
                ((DetailColActivity) context).showAddMusicFragment();
                break;
            case R.id.expandable_text:
                editText(2);
                break;
            case R.id.rl_singerInfo:
                openOwnerProfile();
                break;
            case R.id.tv_albumName:
                editText(1);
                break;
            // Cover taps do nothing without a collection or outside a DetailColActivity. In
            // multi-window mode a toast explains that cover changes are not supported there.
            case R.id.iv_albumIcon:
                if (colDetail == null)
                    break;
                if (context instanceof DetailColActivity) {
                    if (((DetailColActivity) context).isInMultiWindowMode()) {
                        CommonDialogs.showToastById(activity, R.string.not_support_multiscreen);
                        return;
                    }
                    changeCover();
                }

                break;
            case R.id.btn_down_all:
                onDownloadAllClick();
                break;
            case R.id.pre_order2:
            case R.id.pre_order:

                // Type 2, pre-ordered but unavailable, shows when downloads open. Type 4,
                // available after pre-order, names the release type in a toast. Every other type
                // goes to showPreOrderDialog, which acts only on type 1.
                if (colDetail != null && colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_AVAILABLE_PREORDER_2")) {
                    String template = context.getString(R.string.download_time);
                    CommonDialogs.showToast(context, formatAvailableTime(template));

                } else if (colDetail != null && colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4")) {

                    String type = "";
                    // Album and single names are lower-cased and EP is upper-cased for the
                    // message; any other album type leaves the name empty.
                    if (colDetail.getAlbumType().equals("ALBUM")) {
                        type = activity.getResources().getString(R.string.album).toLowerCase();
                    } else if (colDetail.getAlbumType().equals("EP")) {
                        type = activity.getResources().getString(R.string.album_type_ep).toUpperCase();
                    } else if (colDetail.getAlbumType().equals("SINGLE")) {
                        type = activity.getResources().getString(R.string.album_type_single).toLowerCase();
                    }

                    String message = activity.getString(R.string.album_available_show_download);
                    message = MediaUtils.replaceInText("{$targetName}", type, message);
                    CommonDialogs.showToast(context, message);
                } else {
                    showPreOrderDialog();
                }

                break;
            // Opens the collection user's profile, passing the afid as a string extra.
            case R.id.homePage:
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra("owner", colDetail.getUserInfo().getAfid() + "");
                context.startActivity(intent);
                break;
            // The op tag acts as a second play-all control.
            case R.id.tv_op_tag:
                playAll();
                break;
        }
    }

}
