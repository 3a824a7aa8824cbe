/*
 * Reacts to download broadcasts for a paged track list and fetches startup settings at launch.
 * handleDownloadAction first confirms that the broadcast's file belongs to the current page, then
 * maps the action to a result type. checkDownloadState inspects that type against
 * DownloadManager2, LocalMediaManager and MusicTypeResolver. initStartupData requests the startup
 * configuration on an IO thread, stores it in CacheManager with a minimum version taken from
 * cached groups, then triggers ad placement loading.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.ItemSetting;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DownloadHelper {
    public static void handleDownloadAction(DownloadFile file, String action, PagedList<Music> pagedList) {
        if (pagedList == null)
            return;
        boolean exist = false;
        List<Music> items = pagedList.getItems();
        // A null file leaves exist false, so the method returns without touching the list;
        // matching compares each track's music ID with the file's item ID.
        if (file != null) {
            for (Music item : items) {
                if (item.getMusicID().equals(file.getItemID())) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            return;
        }
        // Queue and start broadcasts both map to type 1, and finish and cancel both map to type 2;
        // any other action matches no branch and is ignored.
        if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
            checkDownloadState(file, 1, pagedList);
        } else if (action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
            checkDownloadState(file, 1, pagedList);
        } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION") ||
                action.equals("BROADCAST_DOWNLOAD_CANCEL_ACTION")) {
            checkDownloadState(file, 2, pagedList);
        }
    }

    private static void checkDownloadState(DownloadFile curDownload, int resultType, PagedList<Music> pagedList) {
        // Types 0 and 2 look for any track on the page that is still pending with a non-empty
        // collection ID, and stop early if one exists; otherwise they stop at the first track with
        // no local file or with a DRM local file.
        if (resultType == 0 || resultType == 2) {
            if (pagedList == null)
                return;
            boolean hasDownloading = false;
            List<Music> arrayList = pagedList.getItems();
            for (Music music : arrayList) {
                if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                    DownloadFile download = DownloadManager2.getInstance().getPendingDownload(music.getMusicID());
                    if (download != null && !TextUtils.isEmpty(download.getColID())) {
                        hasDownloading = true;
                        break;
                    }
                }
            }
            if (hasDownloading) {
                return;
            }
            for (Music music : arrayList) {
                MusicFile localFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                if (localFile == null || localFile.isDrm()) {
                    return;
                }
            }

        } else if (resultType == 1) {
            // Type 1 reads the list without a null check, relying on handleDownloadAction having
            // already returned for a null pagedList; it stops at the first track that is not
            // pending and is neither DRM-restricted nor owned DRM.
            List<Music> arrayList = pagedList.getItems();
            for (Music music : arrayList) {
                if (!DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                    if (MusicTypeResolver.isDrmRestricted(music.getMusicID())) {
                    } else {
                        if (MusicTypeResolver.isOwnedDrm(music.getMusicID())) {
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    public static void initStartupData() {
        ApiClient.getApiService().getStartupConfig("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<ItemSetting>() {
                    @Override
                    public void accept(ItemSetting entity) throws Exception {
                        Log.d("hg", "startup accept");
                        List<Group> groups = CacheManager.getInstance().getGroups();
                        // With no cached groups the minimum version is forced to 0; otherwise the
                        // previously cached minimum version is carried into the new settings
                        // before they are saved.
                        if (groups == null || groups.size() == 0) {
                            entity.setMinVersion(0);
                        } else {
                            entity.setMinVersion(CacheManager.getInstance().getMinVersion());
                        }
                        CacheManager.getInstance().saveSettings(entity);
                        AdManager.getInstance().loadPlacements();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ItemSetting>() {
                    @Override
                    protected void onSuccess(ItemSetting itemSetting) {
                        Log.d("hg", "startup onDone");
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        Log.d("hg", "startup onException");
                    }
                });
    }
}
