/*
 * Wraps CollectionLoader.loadCollectionDetailWithFallback for music collections, fixing the count
 * argument at 8 and the type at "MUSIC", and reduces the outcome to a single-method
 * DetailCallback.
 */
package com.belnelin.boomplay.tv.library.helper;

import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;

/**
 * 收藏/专辑加载工具类
 * 提供统一的 ID+version -> DetailColBean 加载方法
 */
public class MusicCollectionLoader {

    /**
     * 加载专辑/播放列表详情（回调方式）
     */
    public static void loadCollectionDetail(int page, String colId, String localColId,
                                            final DetailCallback callback) {
        // Only page, colId and localColId vary per call. 8 and "MUSIC" are fixed for every
        // caller.
        CollectionLoader.loadCollectionDetailWithFallback(
                page,
                colId,
                localColId,
                8,
                "MUSIC",
                new ApiCallback<DetailColBean>() {
                    // The callback hears only about success; on failure the error description goes
                    // to a long toast and callback is never invoked, so a caller waiting on it
                    // gets no signal.
                    @Override
                    protected void onSuccess(DetailColBean data) {
                        callback.onDetailLoaded(data);
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        ToastUtils.showLongToast(e.getDesc());
                    }
                });
    }

    /**
     * 详情加载回调
     */
    public interface DetailCallback {
        void onDetailLoaded(DetailColBean detailColBean);
    }
}
