/*
 * Turns video groups into a VideoGroupData that maps each group's name to its videos. The result
 * is wrapped in an Observable that, on each subscription, emits that one value and completes.
 * Groups whose value is "BOOMNATIVE" are left out, and a LinkedHashMap keeps the remaining groups
 * in their input order. fromGroupList also saves the received groups to CacheManager before
 * mapping them, and yields an empty map when the bean has no group list. No scheduler is set here,
 * so the work runs on whichever thread subscribes.
 */
package com.belnelin.boomplay.tv.video.loader;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoGroupListBean;
import com.belnelin.boomplay.tv.video.model.VideoGroupData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups videos by group name, skipping BOOMNATIVE groups.
 */

public class VideoGroupLoader {

    public static Observable fromGroups(final List<VideoGroup> groups) {
        return Observable.create(new ObservableOnSubscribe<VideoGroupData>() {
            @Override
            public void subscribe(ObservableEmitter<VideoGroupData> e) {
                VideoGroupData data = new VideoGroupData();
                Map<String, List<Video>> groupMap = new LinkedHashMap<>();
                for (VideoGroup group : groups) {
                    // Two groups with the same name collapse to one entry: put keeps the later
                    // group's videos at the earlier group's position in the map.
                    if(!group.getValue().equals("BOOMNATIVE")) {
                        groupMap.put(group.getName(), group.getVideos());
                    }
                }
                data.setGroups(groupMap);
                e.onNext(data);
                e.onComplete();
            }
        });
    }

    public static Observable fromGroupList(final VideoGroupListBean videoGroupListBean) {
        return Observable.create(new ObservableOnSubscribe<VideoGroupData>() {
            @Override
            public void subscribe(ObservableEmitter<VideoGroupData> e) {
                VideoGroupData data = new VideoGroupData();
                Map<String, List<Video>> groupMap = new LinkedHashMap<>();
                if (videoGroupListBean.getGrps() != null) {
                    // The full list is saved before filtering, including BOOMNATIVE groups.
                    CacheManager.getInstance().saveVideoGroups(videoGroupListBean.getGrps());
                    for (VideoGroup group : videoGroupListBean.getGrps()) {
                        if(!group.getValue().equals("BOOMNATIVE")) {
                            groupMap.put(group.getName(), group.getVideos());
                        }
                    }
                }
                // With no groups the subscriber still receives one VideoGroupData, holding an
                // empty map, before completion.
                data.setGroups(groupMap);
                e.onNext(data);
                e.onComplete();
            }
        });
    }
}
