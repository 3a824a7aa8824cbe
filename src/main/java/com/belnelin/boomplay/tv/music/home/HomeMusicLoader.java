/*
 * Turns the home screen's group data into a TVMusicEntity holding a slide list and a map of named
 * rows, and keeps a cached copy of the groups. resolveGroups saves the version settings, then
 * either stores a full group list or patches the cached groups with changed ones matched by
 * country group id. fromHomeBean runs this inside the subscription, so cache writes happen on each
 * subscribe, and then falls back to the cached groups when the reply has neither list. fromGroups
 * builds the same entity from a given list without touching the cache.
 */
package com.belnelin.boomplay.tv.music.home;

import com.belnelin.boomplay.tv.music.entity.TVMusicEntity;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetMusicHomeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeMusicLoader {
    /**
     * Saves the bean's groups to the cache, or merges its mutable groups into
     * the cached ones. Returns the merged list, or null if nothing was merged.
     */
    private static List<Group> resolveGroups(GetMusicHomeBean homeBean) {
        // Save item settings
        CacheManager.getInstance().saveItemSetting(homeBean.getNowDataVersion(), homeBean.getCacheCountryCode());
        // A non-empty full list takes priority: it is saved as-is, and mutable groups are then
        // ignored.
        List<Group> groups = homeBean.getGrps();
        List<Group> mutableGroups = homeBean.getMutableGrps();
        if (groups != null && groups.size() > 0) {
            CacheManager.getInstance().saveGroups(groups);
        } else if (mutableGroups != null && mutableGroups.size() > 0) {
            // Merge mutable groups
            List<Group> cachedGroups = CacheManager.getInstance().getGroups();
            if (cachedGroups != null && cachedGroups.size() > 0) {
                // The size is fixed because set only replaces entries and never changes the list's
                // length.
                int groupSize = cachedGroups.size();
                for (int index = 0; index < groupSize; index++) {
                    Group group = cachedGroups.get(index);
                    for (Group mutableGroup : mutableGroups) {
                        // Mutable groups named NewFeed or Peoples are never merged into the cache.
                        if (!mutableGroup.getName().equals("NewFeed")
                                && !mutableGroup.getName().equals("Peoples")) {
                            if (mutableGroup.getCountryGrpID().equals(group.getCountryGrpID())) {
                                // Example: cached [A (id 1), B (id 2)] with mutable [B' (id 2)]
                                // gives [A, B']. break leaves only the inner loop, so the first
                                // match wins and the next cached group is checked.
                                cachedGroups.set(index, mutableGroup);
                                break;
                            }
                        }
                    }
                }
                CacheManager.getInstance().saveGroups(cachedGroups);
                return cachedGroups;
            }
        }
        // Null when a full list was saved, when there were no mutable groups, or when the cache
        // was empty and nothing could be merged.
        return null;
    }

    /**
     * Creates a cold observable that emits a TVMusicEntity built from a list of
     * groups.
     */
    public static Observable fromGroups(final List<Group> groups) {
        // Observable.create runs subscribe anew for every subscriber, on the subscriber's thread
        // unless a scheduler is applied.
        return Observable.create(new ObservableOnSubscribe<TVMusicEntity>() {
                @Override
                public void subscribe(ObservableEmitter<TVMusicEntity> emitter) {
                    TVMusicEntity entity = new TVMusicEntity();
                    // LinkedHashMap keeps the rows in the order the groups appear. A repeated name
                    // overwrites the earlier columns but keeps its first position.
                    Map<String, List<Col>> groupsMap = new LinkedHashMap<String, List<Col>>();
                    for (Group group : groups) {
                        if (group.getName().equals("Slides")) {
                            entity.setSlidesList(group.getCols());
                            continue;
                        } else if (group.getName().equals("New Releases")
                                || group.getName().equals("Charts (Week 36)")
                                || group.getName().equals("Recommended")
                                || group.getName().equals("Albums")
                                || group.getName().equals("Moods")
                                || group.getName().equals("Trending")) {
                            groupsMap.put(group.getName(), group.getCols());
                            // The same map object is handed over each time, so the entity ends up
                            // holding every matched row. If none match, setGrpsMap is never
                            // called.
                            entity.setGrpsMap(groupsMap);
                        }
                    }
                    emitter.onNext(entity);
                    emitter.onComplete();
                }
            });
    }

    /**
     * Creates a cold observable that emits a TVMusicEntity built from a
     * GetMusicHomeBean.
     */
    public static Observable fromHomeBean(final GetMusicHomeBean homeBean) {
        return Observable.create(new ObservableOnSubscribe<TVMusicEntity>() {
                @Override
                public void subscribe(ObservableEmitter<TVMusicEntity> emitter) {
                    TVMusicEntity entity = new TVMusicEntity();
                    // Called inside subscribe, so the cache is read and written only when someone
                    // subscribes.
                    List<Group> groups = resolveGroups(homeBean);
                    // A full group list takes precedence over the merged result. An answer with
                    // neither (the cached version is current) shows the cached groups.
                    if (homeBean.getGrps() != null && homeBean.getGrps().size() > 0) {
                        groups = homeBean.getGrps();
                    } else if (groups == null) {
                        groups = CacheManager.getInstance().getGroups();
                    }
                    Map<String, List<Col>> groupsMap = new LinkedHashMap<String, List<Col>>();
                    // groups can still be null here if the cache holds nothing. The entity is then
                    // emitted with no slides or rows set.
                    if (groups != null) {
                        for (Group group : groups) {
                            if (group.getName().equals("Slides")) {
                                entity.setSlidesList(group.getCols());
                                continue;
                            } else if (group.getName().equals("New Releases")
                                    || group.getName().equals("Charts (Week 36)")
                                    || group.getName().equals("Recommended")
                                    || group.getName().equals("Albums")
                                    || group.getName().equals("Moods")
                                    || group.getName().equals("Trending")) {
                                groupsMap.put(group.getName(), group.getCols());
                                entity.setGrpsMap(groupsMap);
                            }
                        }
                    }
                    emitter.onNext(entity);
                    emitter.onComplete();
                }
            });
    }
}
