/*
 * Two-level store for Cache objects: an in-memory LruCache keyed by the MD5 of the key, backed by
 * a FileStorage text file named by the raw key and holding the object as Gson JSON. addData and
 * addPage hand putData and putPage to an io thread without waiting for the result. getData and
 * getPage try memory first, then read and parse the file and place the result into memory. Paged
 * entries use a composite key built from base key, page number and page size.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.util.Log;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.newmodel.Cache;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import java.lang.reflect.Type;

import androidx.collection.LruCache;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DataCache {
    /**
     * The outer key already contains the page number, so each inner cache ends up holding the
     * entry for that single page; sizes count entries, 100 outer and 200 for memCache.
     */
    private final LruCache<String, LruCache<Integer, Cache>> pageCaches = new LruCache<>(100);
    private final LruCache<String, Cache> memCache = new LruCache<>(200);

    /**
     * Only memory keys are hashed; file names use the unhashed key.
     */
    private String encodeKey(String key) { return Md5Util.md5Hex(key); }

    /**
     * Base "home", page 2, size 20 gives "home_2_20".
     */
    private String pageKey(String base,int pageNum,int pageSize){ return base+"_"+pageNum+"_"+pageSize;}

    /**
     * Fire-and-forget: memCache is only updated when the io task runs, so a getData right after
     * this call can still return the previous value.
     */
    public void addData(final String key,Cache cache){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                putData(key,cache);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void addPage(final String key,Cache cache,final int page,final int pageSize){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                putPage(key,cache,page,pageSize);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    public void putData(String key, Cache c) {
        // Null caches or caches with null data are ignored and leave the old entry in place.
        if (c == null || c.getData() == null) return;
        String ek = encodeKey(key);
        // Memory is filled before the file write, so reads in this process see the new value even
        // if the write fails; write errors are only logged.
        memCache.put(ek, c);
        try{
            String json = new Gson().toJson(c);
            FileStorage.writeTextFile(key, json);
        }catch (Exception e){
            Log.e(DataCache.class.getName(), "doAddData: ", e);
        }
    }

    public void putPage(String key, Cache c, int page, int pageSize) {
        if (c == null || c.getData() == null) return;
        String pk = pageKey(key, page, pageSize);
        String epk = encodeKey(pk);
        // An existing inner cache is reused; putting it back refreshes its position in the outer
        // LRU.
        LruCache<Integer, Cache> pages = pageCaches.get(epk);
        if (pages == null) {
            pages = new LruCache<>(100);
        }
        pages.put(page, c);
        pageCaches.put(epk, pages);
        Gson mGson = new Gson();
        try{
            String json = mGson.toJson(c);
            FileStorage.writeTextFile(pk, json);
        }catch (Exception e){
            Log.e("DataCache", "doAddPage: ", e);
        }

    }


    /**
     * A memory hit is returned as is; the type is only used when parsing the file. A missing file
     * gives null, and a parse error is logged and also gives null.
     */
    public Cache getData(String key, Type type) {
        String ek = encodeKey(key);
        Cache cached = memCache.get(ek);
        if (cached != null) {
            return cached;
        }

        // Only the first line is read, which holds the whole document because Gson's default
        // toJson output has no line breaks.
        String json = FileStorage.readFirstLine(key);
        if (json == null) return null;
        try {
            Gson mGson = new Gson();
            Cache c = mGson.fromJson(json, type);
            memCache.put(ek, c);
            return c;
        } catch (Exception e) {
            Log.e("DataCache", e.getMessage());
            return null;
        }
    }

    /**
     * Works like getData for one page, except parse errors return null without logging; a file hit
     * creates and registers the inner cache if none existed.
     */
    public Cache getPage(String baseKey, int page, int pageSize, Type type) {
        String pk = pageKey(baseKey, page, pageSize);
        String epk = encodeKey(pk);
        LruCache<Integer, Cache> pages = pageCaches.get(epk);
        if (pages != null) {
            Cache c = pages.get(page);
            if (c != null) return c;
        }
        String json = FileStorage.readFirstLine(pk);
        if (json == null) return null;
        Gson mGson = new Gson();
        Cache c;
        try {
            c = mGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
        if (pages == null) {
            pages = new LruCache<>(100);
            pageCaches.put(epk, pages);
        }
        pages.put(page, c);
        return c;
    }

}
