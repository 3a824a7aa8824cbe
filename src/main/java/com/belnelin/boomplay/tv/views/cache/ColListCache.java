/*
 * Keeps the list of downloaded collections, newest first, and stores it through DataCache under
 * CacheManager.getDownloadColPath(). The constructor loads the stored list and rebuilds a lookup
 * map from it. addCol builds a key, drops duplicates, then inserts on an io thread and saves the
 * whole list again. getCols returns a filtered copy based on the current user. Both collections
 * are shared between threads and are touched under one lock, except during the constructor's load.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.newmodel.Cache;
import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ColListCache {
    /**
     * Newest entries sit at the front because addCol uses addFirst; colMap indexes the same Col
     * objects by the key addCol builds and exists only for duplicate checks.
     */
    private LinkedList<Col> cols = new LinkedList<>();
    private Map<String, Col> colMap = new HashMap<>();
    private final DataCache dataCache;
    private final Object lock = new Object();

    public ColListCache(DataCache dataCache){
        this.dataCache = dataCache;
        loadCols();
    }


    /**
     * Runs from the constructor. When nothing is stored, the list and map stay empty. The lookup
     * map is rebuilt with the keys addCol uses (uid_colID for synced downloads, else colID).
     */
    private void loadCols() {
        Cache<List<Col>> cache = dataCache.getData(CacheManager.getDownloadColPath(), new TypeToken<Cache<List<Col>>>() {
        }.getType());
        if (cache == null) return;
        List<Col> colList = cache.getData();
        Map<String, Col> map = new HashMap<>();
        for (Col col : colList) {
            map.put(col.isSynDownload() ? col.getDownloadAfid() + "_" + col.getColID() : col.getColID(), col);
        }
        cols = new LinkedList<>(colList);
        colMap = map;
    }

    private void saveCols() {
        dataCache.addData(CacheManager.getDownloadColPath(), new Cache<>(cols));
    }

    /**
     * A synced add needs a non-empty uid and silently does nothing otherwise. For uid "u1" and
     * colID "c9", a synced add uses key "u1_c9" and a plain add uses "c9", so one collection can
     * be held once unsynced and once for each user.
     */
    public void addCol(final Col col ,boolean isSync){
        if(col==null) return;
        String uid = UserSession.getInstance().getUid();
        if(isSync&&TextUtils.isEmpty(uid)){
            return;
        }
        // Synced downloads are keyed per user
        final String key = isSync ? uid + "_" + col.getColID() : col.getColID();
        // This early check saves scheduling work for an obvious duplicate; the check is repeated
        // inside subscribe because another addCol with the same key may run between here and the
        // background insert.
        synchronized (lock) { if(colMap.containsKey(key)) return; }
        col.setSynDownload(isSync);
        // The uid is recorded even for unsynced entries; getCols only compares it on synced ones.
        col.setDownloadAfid(uid);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                synchronized (lock) {
                    if(colMap.containsKey(key)) { e.onComplete(); return; }
                    cols.addFirst(col);
                    colMap.put(key, col);
                    // Each insert rewrites the full list through DataCache.addData, which
                    // schedules the write on a further io task.
                    saveCols();
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * With no current uid only unsynced entries are returned; with a uid, unsynced entries plus
     * synced entries downloaded by that uid are returned. Entries equal to one already collected
     * are skipped, and the caller gets a fresh list each time.
     */
    public List<Col> getCols(){
        List<Col> visibleCols = new ArrayList<>();
        String uid = UserSession.getInstance().getCurrentUid();
        synchronized (lock) {
        if(TextUtils.isEmpty(uid)){
            for(Col col:cols){
                if(col.isSynDownload()) continue;
                visibleCols.add(col);
            }
        }else{
            for(Col col:cols){
                if(col.isSynDownload()&&!col.getDownloadAfid().equals(uid)) continue;
                if(visibleCols.contains(col)) continue;
                visibleCols.add(col);
            }
        }
        }
        return visibleCols;
    }


}
