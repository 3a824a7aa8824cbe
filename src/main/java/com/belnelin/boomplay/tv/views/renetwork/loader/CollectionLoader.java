/*
 * Builds collection detail beans, holding the collection, its songs and, for singer collections,
 * its albums and videos, either from CacheManager alone or by asking the server and syncing the
 * reply into the cache. Each loader does its cache and network work on the RxJava io scheduler and
 * hands one DetailColBean to the given ApiCallback on the Android main thread.
 * fetchAndSyncCollection sends the cached version to the server, or 0 when nothing is cached. On
 * page 0 it passes the reply to mergeDetailCounts or saveDetailBean, then refills the bean from
 * the cache, so the caller sees the cached state after the sync. Later pages pass through
 * unchanged.
 */
package com.belnelin.boomplay.tv.views.renetwork.loader;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CollectionLoader {

    /**
     * Reads only the cache and never calls the server. The bean is filled as far as the cache
     * allows: an empty bean when the collection is unknown, only the detail when its songs are not
     * cached, and for a singer collection also albums and videos at pageStart under the
     * collection's version. Songs are always read from page 0, whatever pageStart is.
     */
    public static void loadCollectionDetail(int pageStart, final String colId,
                                            final String localColId,
                                            ApiCallback callback) {
        Observable.create(new ObservableOnSubscribe<DetailColBean>() {
            @Override
            public void subscribe(ObservableEmitter<DetailColBean> emitter) {
                ColDetail col = CacheManager.getInstance().getColDetail(colId, localColId);
                DetailColBean bean = new DetailColBean();
                if (col == null) {
                    emitter.onNext(bean);
                    emitter.onComplete();
                    return;
                }
                bean.setDetailCol(col);
                // The version is part of the album and video cache keys, so lists stored under
                // another version are not picked up.
                int version = col.getVersion();
                List<Music> musics
                        = CacheManager.getInstance().getMusics(col.getColID(), col.getLocalColID(), 0);
                if (musics == null) {
                    emitter.onNext(bean);
                    emitter.onComplete();
                    return;
                }
                bean.setMusics(musics);
                // Albums and videos can still be null here; they are set exactly as the cache
                // returns them.
                if (col.getColType() == Col.COL_TYPE_SINGER) {
                    List<Col> cols = CacheManager.getInstance().getAlbumCols(colId, version, pageStart);
                    List<Video> videos = CacheManager.getInstance().getAlbumVideos(colId, version, pageStart);
                    bean.setAlbums(cols);
                    bean.setVideos(videos);
                }

                emitter.onNext(bean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Thin entry point over fetchAndSyncCollection. page serves both as the request page and as
     * the page-0 test that decides whether the reply is written to the cache.
     */
    public static void loadCollectionDetailWithFallback(final int page, final String colId,
                                                         final String localColId,
                                                         final int pageSize,
                                                         final String itemType,
                                                         ApiCallback callback) {
        // The item type is dropped on page 0 and sent from page 1 on.
        fetchAndSyncCollection(page, colId, localColId, pageSize, page==0?null:itemType, callback);
    }

    public static void fetchAndSyncCollection(final int pageStart, final String colId,
                                              final String localColId,
                                              final int pageSize,
                                              String itemType,
                                              ApiCallback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // A missing cache entry becomes version 0, which is sent to the server as is.
                Col col = CacheManager.getInstance().getColDetail(colId, localColId);
                emitter.onNext(col != null ? col.getVersion() : 0);
                emitter.onComplete();
            }
        }).flatMap(new Function<Integer, ObservableSource<DetailColBean>>() {
            @Override
            public ObservableSource<DetailColBean> apply(Integer version) {
                // getChannel supplies the platform value that the request carries next to the
                // version.
                String platform = CacheManager.getInstance().getChannel();
                return ApiClient.getApiService().getMusics(pageStart, pageSize, colId, itemType, version, platform);
            }
        }).doOnNext(new Consumer<DetailColBean>() {
            @Override
            public void accept(DetailColBean bean) {
                // Only the first page is synced. For pageStart 1 and up, the server bean reaches
                // the callback untouched, so later pages are never written to the cache here.
                if (pageStart == 0) {
                    // A reply without a detail object is treated as counters only and merged into
                    // the cached detail. A reply with one is stored as the new cache content.
                    if (bean.getDetailCol() == null) {
                        mergeDetailCounts(bean, colId);
                    } else {
                        saveDetailBean(bean, pageStart);
                    }

                    // Reading the cache again after the save makes the callback see the cached
                    // state, not the raw reply. Each field is replaced only when the cache has a
                    // value, so a null cache read keeps the server's list.
                    ColDetail col = CacheManager.getInstance().getColDetail(colId, localColId);
                    if (col != null) {
                        List<Music> musics
                                = CacheManager.getInstance().getMusics(col.getColID(), col.getLocalColID(), pageStart);

                        bean.setDetailCol(col);
                        if (musics != null) {
                            bean.setMusics(musics);
                        }
                        if (col.getColType() == Col.COL_TYPE_SINGER) {
                            List<Col> cols = CacheManager.getInstance().getAlbumCols(colId, col.getVersion(), pageStart);
                            List<Video> videos = CacheManager.getInstance().getAlbumVideos(colId, col.getVersion(), pageStart);
                            if (cols != null) {
                                bean.setAlbums(cols);
                            }
                            if (videos != null) {
                                bean.setVideos(videos);
                            }
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Raises each cached counter to the server's value only when the server's is larger, so counts
     * never go down: a cached stream count of 120 stays 120 when the server sends 100, and becomes
     * 150 when it sends 150. The lookup passes null as the local ID, and when no detail is cached
     * the bean is left as it is. Afterwards the bean is refilled from page 0 of the cache.
     */
    private static void mergeDetailCounts(DetailColBean bean, String colId) {
        ColDetail col = CacheManager.getInstance().getColDetail(colId, null);
        if (col == null) return;
        if (bean.getStreamCount() > col.getStreamCount()) col.setStreamCount(bean.getStreamCount());
        if (bean.getCollectCount() > col.getCollectCount()) col.setCollectCount(bean.getCollectCount());
        if (bean.getCommentCount() > col.getCommentCount()) col.setCommentCount(bean.getCommentCount());
        if (bean.getShareCount() > col.getShareCount()) col.setShareCount(bean.getShareCount());
        if (bean.getPreOrderCount() > col.getPreOrderCount()) col.setPreOrderCount(bean.getPreOrderCount());
        // When a local collection cache exists it gets the update; otherwise the detail is saved through
        // CacheManager.
        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        if (localColCache != null) {
            localColCache.updateColCounts(col);
        } else {
            CacheManager.getInstance().saveColDetail(col);
        }
        bean.setDetailCol(col);
        // Unlike the fetch path, these setters run even when the cache returns null, so a missing
        // song, album or video list clears that field of the bean.
        bean.setMusics(CacheManager.getInstance().getMusics(col.getColID(), col.getLocalColID(), 0));
        if (col.getColType() == Col.COL_TYPE_SINGER) {
            List<Col> cols = CacheManager.getInstance().getAlbumCols(colId, col.getVersion(), 0);
            List<Video> videos = CacheManager.getInstance().getAlbumVideos(colId, col.getVersion(), 0);
            bean.setAlbums(cols);
            bean.setVideos(videos);
        }
    }

    /**
     * Writes a full server reply into the cache: the detail first, then songs, albums and videos,
     * each only when the reply carries them. pageStart is the page key for the stored lists; when
     * called from fetchAndSyncCollection it is always 0.
     */
    private static void saveDetailBean(DetailColBean bean, int pageStart) {
        Col detailCol = bean.getDetailCol();
        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        if (localColCache != null) {
            localColCache.updateColCounts(bean.getDetailCol());
        } else {
            CacheManager.getInstance().saveColDetail(bean.getDetailCol());
        }
        if (bean.getMusics() != null) {

            // For a local collection, server songs are never stored page by page. They seed an
            // empty cache, but only when a local collection cache exists, or else they update the download
            // flags of cached entries.
            if (bean.getDetailCol().isLocalCol()) {
                List<Music> cacheData
                        = CacheManager.getInstance().getMusics(detailCol.getColID(), detailCol.getLocalColID(), 0);
                if (localColCache != null && cacheData == null) {
                    localColCache.addMusicsToCol(detailCol.getLocalColID(), bean.getMusics(), true);
                } else if (cacheData != null) {
                    // Copy the download state from the server list onto the cached entries
                    List<Music> serviceData = bean.getMusics();
                    // Every server song is compared with every cached song by music ID, so n
                    // server songs against m cached ones take n times m checks. Server songs with
                    // an empty ID are skipped, and every cached duplicate of a matching ID is
                    // updated.
                    for (int i = 0; i < serviceData.size(); i++) {
                        Music sServer = serviceData.get(i);
                        for (int j = 0; j < cacheData.size(); j++) {
                            Music sCache = cacheData.get(j);
                            if (!TextUtils.isEmpty(sServer.getMusicID()) && sServer.getMusicID().equals(sCache.getMusicID())) {
                                sCache.setIsDownloaded(sServer.getIsDownloaded());
                            }
                        }
                    }
                }
            } else {
                CacheManager.getInstance().saveMusicsPersistent(detailCol.getColID(),
                        detailCol.getLocalColID(), bean.getMusics(), pageStart);
            }

        }
        // Album and video lists are keyed by collection ID, the reply's version and the page, the
        // same keys loadCollectionDetail reads with.
        if (bean.getAlbums() != null) {
            CacheManager.getInstance().saveAlbumCols(detailCol.getColID(),
                    detailCol.getVersion(),
                    bean.getAlbums(), pageStart);
        }
        if (bean.getVideos() != null) {
            CacheManager.getInstance().saveAlbumVideos(
                    detailCol.getColID(),
                    detailCol.getVersion(),
                    bean.getVideos(), pageStart);
        }
    }
}
