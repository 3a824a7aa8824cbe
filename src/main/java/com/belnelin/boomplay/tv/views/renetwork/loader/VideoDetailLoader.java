/*
 * Loads video details from CacheManager or from the server and keeps the cache up to date.
 * loadVideoDetail sends the cached version code, or 0 when nothing is cached. applyVideoDetailBean
 * then either stores the full video from the reply or merges its counters into the cached one. It
 * puts the result into a ValueHolder before the bean reaches the callback on the main thread.
 */
package com.belnelin.boomplay.tv.views.renetwork.loader;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.ValueHolder;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoDetailBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VideoDetailLoader {

    /**
     * A full video in the reply replaces the cache entry. Otherwise the reply is treated as
     * counters and download flag only, copied onto the cached video and saved again. When neither
     * has a video, nothing is saved and the holder keeps its old value.
     */
    public static void applyVideoDetailBean(String videoId, VideoDetailBean bean,
                                            ValueHolder<VideoDetail> holder) {
        VideoDetail video = bean.getVideo();
        if (video != null) {
            CacheManager.getInstance().saveVideoDetail(video);
            holder.setValue(video);
        } else {
            video = CacheManager.getInstance().getVideoDetail(videoId);
            if (video == null) return;
            video.setDownloadCount(bean.getDownloadCount());
            video.setCollectCount(bean.getCollectCount());
            video.setShareCount(bean.getShareCount());
            video.setCommentCount(bean.getCommentCount());
            video.setViewCount(bean.getViewCount());
            video.setIsDownloaded(bean.getIsDownloaded());
            CacheManager.getInstance().saveVideoDetail(video);
            holder.setValue(video);
        }
    }

    /**
     * Cache-only read: an uncached video yields completion with no item, so the callback gets no
     * value.
     */
    public static void loadLocalVideoDetail(String videoId, ApiCallback callback) {
        Observable.create(new ObservableOnSubscribe<VideoDetail>() {
                    @Override
                    public void subscribe(ObservableEmitter<VideoDetail> emitter) {
                        VideoDetail video = CacheManager.getInstance().getVideoDetail(videoId);
                        if (video != null) {
                            emitter.onNext(video);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public static void loadVideoDetail(String videoId, ValueHolder<VideoDetail> holder, ApiCallback callback) {
         Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        VideoDetail video = CacheManager.getInstance().getVideoDetail(videoId);
                        // An uncached video sends version 0 with the request.
                        emitter.onNext(video != null ? video.getVersionCode() : 0);
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<VideoDetailBean>>() {
                    @Override
                    public ObservableSource<VideoDetailBean> apply(Integer version) {
                        return ApiClient.getApiService().getVideo(videoId,
                                version, CacheManager.getInstance().getChannel());
                    }
                })
                .doOnNext(new Consumer<VideoDetailBean>() {
                    @Override
                    public void accept(VideoDetailBean bean) {
                        // Runs before the bean is moved to the main thread, so the holder is
                        // filled before the callback sees the bean.
                        applyVideoDetailBean(videoId, bean, holder);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
