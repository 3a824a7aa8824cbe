/*
 * Keeps one user's playlists ("cols") in memory and on disk, and keeps each col's song list and
 * detail record in CacheManager in step with them. Three structures share state: the ordered cols
 * list, a map from local col ID to Col, and a map from name to local col ID; every col added or
 * removed touches all three. The constructor loads the saved list and may then enqueue a full
 * server fetch. Server results arrive through syncColList and updateColFields. Local edits save
 * songs, rewrite the list through saveToCache, and send a sync message when the col has a server
 * ID or holds a song that is not a local file.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.newmodel.Cache;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.task.MsgSender;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.util.LogUtil;
import com.belnelin.boomplay.tv.util.AppContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalColCache {

    /**
     * Used only for the col list file in loadFromCache and saveToCache; song lists and details are
     * stored through CacheManager instead.
     */
    private final DataCache cacheStore;
    private final String uid;
    /**
     * Display order: cols made by createCol go to the front, while loaded and synced cols are
     * appended at the end.
     */
    private LinkedList<Col> cols = new LinkedList<>();
    private Map<String, Col> colsByLocalId = new HashMap<>();
    /**
     * createCol trims a name before checking and inserting it, and hasColName trims before lookup;
     * loaded and synced names are stored as they come.
     */
    private Map<String, String> localIdsByName = new HashMap<>();

    /**
     * uid must be non-empty or IllegalArgumentException is thrown. The saved list is loaded before
     * any sync is requested, so cached cols are available before any server reply.
     */
    public LocalColCache(String uid, DataCache cacheStore, boolean sync) {
        if(TextUtils.isEmpty(uid))
            throw new IllegalArgumentException("When new LocalColCache, uid is empty.");
        this.uid = uid;
        this.cacheStore = cacheStore;
        loadFromCache();
        if (sync) {
            requestInitSync();
        }
    }

    /**
     * Order-sensitive comparison by song ID: a null old list or a different size counts as
     * changed, otherwise any position with a different ID does. Example: old [a,b] and new [b,a]
     * is changed, while two lists with the same IDs in the same order are not, whatever their
     * other fields. newMusicList must be non-null.
     */
    private boolean isMusicListChanged(
            List<Music> oldMusicList, List<Music> newMusicList) {
        if (oldMusicList != null && oldMusicList.size() == newMusicList.size()) {
            for (int i = 0; i < oldMusicList.size(); ++i) {
                Music oldMusic = oldMusicList.get(i);
                Music newMusic = newMusicList.get(i);
                if(!oldMusic.getMusicID().equals(newMusic.getMusicID())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void loadFromCache() {
        String colFilePath = UserSession.getInstance().getLocalCollectionPath(uid);
        // The TypeToken keeps the generic type Cache<List<Col>> so the stored JSON is read back as
        // a list of Col.
        Type type = new TypeToken<Cache<List<Col>>>(){}.getType();
        Cache<List<Col>> cache = cacheStore.getData(colFilePath, type);
        if(cache == null)
            return;
        List<Col> cachedCols = cache.getData();
        // The lock covers filling all three structures so readers never see them out of step.
        synchronized (this) {
            // When saved cols share a local ID only the first is kept; when different local IDs
            // share a name, the later one owns the name in localIdsByName.
            for (Col col : cachedCols) {
                if (colsByLocalId.containsKey(col.getLocalColID()))
                    continue;
                cols.add(col);
                colsByLocalId.put(col.getLocalColID(), col);
                localIdsByName.put(col.getName(), col.getLocalColID());
            }
        }
    }

    /**
     * Asks for page 0 with up to 5000 cols for this user in one message, e.g.
     * {"uid":"…","pageIndex":0,"pageSize":5000}, queued under a fixed key.
     */
    private void requestInitSync() {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("pageIndex", 0);
        data.addProperty("pageSize", 5000);
        MessageQueueManager.getInstance().enqueueWithKey(
                uid, "MSG_INIT_LOAD_LOCAL_COLS", data.toString(),
                "sync_init_local_col_msg_id");

    }

    /**
     * Copies the list under the lock and writes outside it, so the file write does not hold the
     * lock and later edits do not change the snapshot. Only the col list is written here; songs
     * and details are saved separately.
     */
    private void saveToCache() {
        List<Col> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(cols);
        }
        String colFilePath = UserSession.getInstance().getLocalCollectionPath(uid);
        cacheStore.addData(colFilePath, new Cache(snapshot));
    }

    /**
     * 添加单首歌曲到歌单
     * @param colLocalId 歌单的localColId
     * @param music 要添加的歌曲
     */
    public void addMusicToCol(String colLocalId, Music music) {
        // lastSong is passed as false, so adding one song sends a sync message whenever the col
        // qualifies.
        if(music == null)
            return;
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        addMusicsToCol(colLocalId, musics, false);
    }

    /**
     * 批量添加musics入colLocalId对应的column
     * @param colLocalId
     * @param musics
     */
    public void addMusicsToCol(String colLocalId, List<Music> musics, boolean lastSong) {
        if(musics == null || musics.size() == 0)
            return;

        // Unknown local IDs are ignored, so songs are never stored for a col this cache does not
        // hold.
        if (!colsByLocalId.containsKey(colLocalId))
            return;
        Col col = colsByLocalId.get(colLocalId);
        // colId is null for a col that was never synced; songs and details are read and written
        // under the pair (colId, colLocalId).
        String colId = col == null ? null : col.getColID();

        // 1. 把新的音乐列表保存到本地缓存中
        // 查出所有的音乐
        List<Music> musicList = CacheManager.getInstance().getMusics(colId, colLocalId, 0);
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        // 查出musicIdList
        Set<String> musicIdSet = new HashSet<>();
        for (Music existing : musicList) {
            musicIdSet.add(existing.getMusicID());
        }
        // New songs go first in the order given, followed by the existing list. Example: existing
        // [a,b] plus [c,a,d] gives [c,d,a,b], and a keeps its old place.
        List<Music> newMusicList = new ArrayList<>();
        // 添加musics中在musicIdList中没有的音乐到newMusicList
        for (Music music : musics) {
            if (musicIdSet.contains(music.getMusicID()))
                continue;
            newMusicList.add(music);
        }
        // 把原来的音乐添加到newMusics后面
        newMusicList.addAll(musicList);

        // 修改歌单对应的歌曲数
        ColDetail detail = CacheManager.getInstance().getColDetail(colId, colLocalId);
        // songCount is taken from the merged size so the detail record agrees with the stored
        // list.
        if (detail != null) {
            detail.setSongCount(newMusicList.size());
            CacheManager.getInstance().saveColDetail(detail);
        }



        CacheManager.getInstance().saveMusicsPersistent(colId, colLocalId, newMusicList, 0);

        // 2. 发送一条消息, 批量同步本地colMusicMap的音乐
        // 如果是本地表 则不用推送到服务器
        if (!TextUtils.isEmpty(colId) || !isColFullyDownloaded(colLocalId)) {

            // Reached only when the col has a server ID or at least one song that is not a local
            // file; isColFullyDownloaded reads the list just saved. lastSong true keeps the saved
            // songs but skips the message.
            if (lastSong)
                return;

            MsgSender.sendSyncCol(this.uid, colLocalId);
        }



    }

    /**
     * 创建音乐列表, 更新内存和缓存, 然后添加歌曲
     * @param name 列表名
     * @param musics 音乐列表
     * @param isPublic 是否公开
     * @return 创建成功, 返回col; 创建失败, 返回null
     */
    public Col createCol(String name, List<Music> musics, boolean isPublic) {

        // A random local ID; the server ID stays empty until updateColFields sets it.
        String colLocalId = UUID.randomUUID().toString();
        name = name.trim();

        Col newCol;
        // 1. update memory
        synchronized (this) {
            if (localIdsByName.containsKey(name))
                return null; // name already exist
            // Public cols get status 5, private ones 0.
            int publicStatus = isPublic ? 5 : 0;
            newCol = new Col(colLocalId, name, publicStatus);
            colsByLocalId.put(colLocalId, newCol);
            cols.addFirst(newCol);
            localIdsByName.put(name, colLocalId);
        }
        // 1.2 add col to the cache
        Gson gson = new Gson();
        // A Gson round trip copies the Col's fields into a ColDetail by name, so a detail record
        // exists before any songs are added.
        String json = gson.toJson(newCol);
        ColDetail detail = gson.fromJson(json, ColDetail.class);

        CacheManager.getInstance().saveColDetail(detail);

        // The list is written before songs are added. With null or empty musics addMusicsToCol
        // returns at once and the col stays empty; otherwise, since colId is still null, a sync
        // follows unless every song is a local file.
        saveToCache();


        // 2. add the musics to the new col
        addMusicsToCol(colLocalId, musics, false);

        LogUtil.release();

        return newCol;
    }

    /**
     * Removes songs by music ID. It returns without saving or syncing when the ID is empty, the
     * col is unknown, the col has no songs, or none of the IDs are present. Example: [a,b,c] minus
     * [b,x] gives [a,c] with songCount 2.
     */
    public void removeMusicsFromCol(String colLocalId, List<Music> musics) {
        if (musics == null || musics.size() == 0 || TextUtils.isEmpty(colLocalId))
            return;
        if (!colsByLocalId.containsKey(colLocalId))
            return;
        Col col = colsByLocalId.get(colLocalId);
        String colId = col == null ? null : col.getColID();

        // 1. 查出所有的音乐
        List<Music> musicList = CacheManager.getInstance()
                .getMusics(colId, colLocalId, 0);
        if (musicList == null || musicList.size() == 0)
            return;
        // 1.2 查出tobeRemoved在musicList中的对应映射
        Map<String, Music> musicIdMap = new HashMap<>();
        for (Music music : musicList) {
            musicIdMap.put(music.getMusicID(), music);
        }
        // 1.3 从musicList删除musics
        boolean changed = false;
        for (Music music : musics) {
            if (!musicIdMap.containsKey(music.getMusicID()))
                continue;
            changed = true;
            // Removes the instance found in the stored list by ID, so the passed-in Music objects
            // need not be the same instances.
            musicList.remove(musicIdMap.get(music.getMusicID()));
        }
        // check list changed
        if (!changed)
            return;

        // 修改歌单对应的歌曲数
        ColDetail detail = CacheManager.getInstance().getColDetail(colId, colLocalId);
        if (detail != null) {
            detail.setSongCount(musicList.size());
            CacheManager.getInstance().saveColDetail(detail);
        }

        CacheManager.getInstance().saveMusicsPersistent(colId, colLocalId, musicList, 0);

        // 2. 发送一条消息, 批量同步cols的音乐
        // 如果是本地表 则不用推送到服务器
        if (!TextUtils.isEmpty(colId) || !isColFullyDownloaded(colLocalId)) {
            MsgSender.sendSyncCol(this.uid, colLocalId);
        }
    }

    /**
     * Goes through the cols in list order. A null or empty list returns on the first pass, and
     * with no cols nothing happens.
     */
    public void removeMusicsFromAllCols(List<Music> tobeRemoved) {
        for (Col col : cols) {
            if (tobeRemoved == null || tobeRemoved.size() == 0)
                return;
            removeMusicsFromCol(col.getLocalColID(), tobeRemoved);
        }
    }

    public Col getColByLocalId(String localColId) {
        return colsByLocalId.get(localColId);
    }

    /**
     * A copy, so callers may reorder it without touching the internal list; the Col objects
     * themselves are shared.
     */
    public List<Col> getAllCols() {
        return new ArrayList<Col>(this.cols);
    }

    /**
     * True only when the col has at least one stored song and every song ID is a local file per
     * MusicTypeResolver. An empty ID or no songs gives false, and an unknown col is looked up by
     * its local ID alone.
     */
    public boolean isColFullyDownloaded(String localColId) {
        if(TextUtils.isEmpty(localColId))
            return false;
        Col col = colsByLocalId.get(localColId);
        String colId = col == null ? null : col.getColID();
        List<Music> songs = CacheManager.getInstance().getMusics(colId, localColId, 0);
        if(songs == null || songs.size()==0)
            return false;
        for(Music song:songs){
            if(!MusicTypeResolver.isLocalFile(song.getMusicID()))
                return false;
        }
        return true;
    }

    /**
     * colName must be non-null; it is trimmed the same way createCol trims names.
     */
    public boolean hasColName(String colName) {
        return localIdsByName.containsKey(colName.trim());
    }

    /**
     * Matches on server ID when both cols have one, otherwise on local ID when both have one; a
     * col with neither never matches. Example: an other col with only a local ID equal to a stored
     * col's local ID is found even if the stored col has a server ID.
     */
    public boolean containsCol(Col other) {
        if(other == null)
            return false;
        for (Col col : cols) {
            if (!TextUtils.isEmpty(col.getColID()) && !TextUtils.isEmpty(other.getColID()) &&
                    col.getColID().equals(other.getColID()))
                return true;
            else if (!TextUtils.isEmpty(col.getLocalColID()) && !TextUtils.isEmpty(other.getLocalColID()) &&
                    col.getLocalColID().equals(other.getLocalColID()))
                return true;
        }
        return false;
    }

    /**
     * Ignored for another uid or an unknown local ID. It writes the server ID and artwork IDs into
     * the in-memory Col and its detail, merges songs, saves the list and broadcasts
     * notification_sync_my_col.
     */
    public void updateColFields(String uid, String colLocalId, String colId, String smIconId, String bigIconId, String bannerId) {
        if (!this.uid.equals(uid))
            return;

        // 1. update memory
        Col col = this.colsByLocalId.get(colLocalId);
        if (col == null)
            return;
        col.setColID(colId);

        col.setSmIconID(smIconId);
        col.setBigIconID(bigIconId);

        col.setBannerID1(bannerId);

        // 2. 更新对应详情页面缓存
        ColDetail detail = CacheManager.getInstance().getColDetail(colId, colLocalId);
        // The detail is looked up with the new colId together with the local ID.
        if (detail != null) {
            detail.setColID(colId);
            detail.setSmIconID(smIconId);
            detail.setBigIconID(bigIconId);
            detail.setBannerID1(bannerId);
            CacheManager.getInstance().saveColDetail(detail);
        }

        // 3. 更新对应的music缓存
        // colLocalId 缓存
        List<Music> musicList = CacheManager.getInstance().getMusics(null, colLocalId, 0);
        // colId 缓存
        List<Music> musics = CacheManager.getInstance().getMusics(colId, null, 0);

        // Songs stored under the local ID alone and under the server ID alone are merged under
        // (colId, colLocalId). With only local songs they are saved as is. With both, server-only
        // songs come first, then local ones: local [a,b] and server [b,c] give [c,a,b]. With only
        // server songs they are saved as is, and with neither an empty list. The second branch
        // relies on the first having handled a null server list.
        if (musicList != null && (musics == null || musics.size() == 0)) {
            CacheManager.getInstance().saveMusics(colId, colLocalId, musicList, 0);
        } else if (musicList != null && musics.size() > 0) {
            Set<String> musicIds = new HashSet<>();
            for (Music music : musicList) {
                musicIds.add(music.getMusicID());
            }
            List<Music> newMusicList = new ArrayList<>();
            for (Music music : musics) {
                if (musicIds.contains(music.getMusicID()))
                    continue;
                newMusicList.add(music);
            }
            newMusicList.addAll(musicList);
            CacheManager.getInstance().saveMusics(colId, colLocalId, newMusicList, 0);
        } else if (musics != null) {
            CacheManager.getInstance().saveMusics(colId, colLocalId, musics, 0);
        } else {
            CacheManager.getInstance().saveMusics(colId, colLocalId, new ArrayList<Music>(), 0);
        }

        // 4. 更新到本地缓存
        this.saveToCache();

        // 5. 广播
        AppContextManager.getInstance()
                .getContext()
                .sendBroadcast(new Intent("notification_sync_my_col"));
    }

    /**
     * Replaces every col that has a server ID with the given list while keeping cols without one;
     * it is ignored for another uid. Example: [L1 (no colId), S1, S2] with newCols [S1', S3]
     * becomes [L1, S1', S3]. A new col whose local ID matches a kept col is skipped.
     */
    public void syncColList(String uid, List<Col> newCols) {
        if (!this.uid.equals(uid))
            return;

        synchronized (this) {
            List<Col> toBeRemovedCols = new ArrayList<>();
            synchronized (this) {
                for (Col col : cols) {
                    if (TextUtils.isEmpty(col.getColID())) // newly created col cannot be removed
                        continue;
                    toBeRemovedCols.add(col);
                    colsByLocalId.remove(col.getLocalColID());
                    localIdsByName.remove(col.getName());
                }
                // Removal happens after the loop so cols is not changed while it is being
                // iterated.
                cols.removeAll(toBeRemovedCols);
            }

            for (Col col : newCols) {
                if (colsByLocalId.containsKey(col.getLocalColID()))
                    continue;
                cols.add(col);
                colsByLocalId.put(col.getLocalColID(), col);
                localIdsByName.put(col.getName(), col.getLocalColID());
            }
        }
        // The save and the notification_sync_my_col_list broadcast run after the lock is released.
        this.saveToCache();

        AppContextManager.getInstance()
                .getContext()
                .sendBroadcast(new Intent("notification_sync_my_col_list"));
    }

    /**
     * Ignored for null or empty musics, so it cannot empty a col, and ignored for unknown cols.
     * songCount in the detail is not touched here, unlike in the add and remove paths.
     */
    public void replaceColMusics(String colLocalId, List<Music> musics) {
        if (musics == null || musics.size() == 0)
            return;
        if (!colsByLocalId.containsKey(colLocalId))
            return;
        Col col = colsByLocalId.get(colLocalId);
        String colId = col == null ? null : col.getColID();

        // 1. 获取缓存中最新的musics论据
        List<Music> cachedMusics = CacheManager.getInstance().getMusics(colId, colLocalId, 0);
        // Skips saving and syncing when the IDs match the stored list in the same order.
        if (!isMusicListChanged(cachedMusics, musics))
            return;
        // save to cache
        CacheManager.getInstance().saveMusicsPersistent(colId, colLocalId, musics, 0);

        // 2. 上传到服务器端
        // 如果是本地表 则不用推送到服务器
        if (!TextUtils.isEmpty(colId) || !isColFullyDownloaded(colLocalId))
            MsgSender.sendSyncCol(this.uid, colLocalId);
    }

    /**
     * The cached detail's local ID is preferred over the passed one when a detail exists. Only the
     * three artwork IDs are copied and the list saved; no sync message is sent.
     */
    public void updateColIcons(ColDetail col) {
        if (col == null)
            return;
        Col colDetail = CacheManager.getInstance().getColDetail(col.getColID(), col.getLocalColID());
        Col localCol = getColByLocalId(colDetail == null ? col.getLocalColID() : colDetail.getLocalColID());
        if (localCol == null)
            return;
        localCol.setSmIconID(col.getSmIconID());
        localCol.setBigIconID(col.getBigIconID());
        localCol.setBannerID1(col.getBannerID1());
        this.saveToCache();
    }

    /**
     * 把col更新到memory和cache, 已同步的歌单再发送同步消息
     * @param col 歌单
     */
    public void updateColDetail(ColDetail col) {
        // in case alter name to a existing one
        if (localIdsByName.containsKey(col.getName()) &&
                !localIdsByName.get(col.getName()).equals(col.getLocalColID()))
            return;

        // 1. update memory
        Col localCol = colsByLocalId.get(col.getLocalColID());
        // The rename guard above refuses a name held by a different local ID, but localIdsByName
        // is not changed here; renameColKey does that. A col missing from memory still gets its
        // detail and the list saved below.
        if (localCol != null) {
            localCol.setName(col.getName());

            localCol.setSmIconID(col.getSmIconID());
            localCol.setBigIconID(col.getBigIconID());

            localCol.setBannerID1(col.getBannerID1());
            localCol.setDescr(col.getDescr());
        }

        // 2. update cache
        CacheManager.getInstance().saveColDetail(col);

        // 3. update col list to the cache
        saveToCache();

        // 4. send col message
        if (!TextUtils.isEmpty(col.getColID()))
            MsgSender.sendSyncCol(this.uid, col.getLocalColID());
    }

    /**
     * For a missing or non-local detail, the summary replaces the cached detail as is. For a local
     * col, the cached songCount is kept on the summary before saving, and five counters are copied
     * into the in-memory Col. Example: a cached local detail with songCount 12 and a summary with
     * 0 is saved with 12.
     */
    public void updateColCounts(ColDetail colSummary) {
        if(colSummary == null)
            return;

        ColDetail detail = CacheManager.getInstance().getColDetail(colSummary.getColID(), colSummary.getLocalColID());
        if(detail == null || !detail.isLocalCol()) {
            CacheManager.getInstance().saveColDetail(colSummary);
            this.saveToCache();
        }

        if(detail == null)
            return;
        // 如果是本地歌单
        if(detail.isLocalCol()) {
            colSummary.setSongCount(detail.getSongCount());
            CacheManager.getInstance().saveColDetail(colSummary);
            Col col = this.getColByLocalId(detail.getLocalColID());
            if(col == null)
                return;
            col.setCommentCount(colSummary.getCommentCount());
            col.setCollectCount(colSummary.getCollectCount());
            col.setStreamCount(colSummary.getStreamCount());
            col.setShareCount(colSummary.getShareCount());
            col.setPreOrderCount(colSummary.getPreOrderCount());
            this.saveToCache();

        }
    }

    /**
     * Unknown oldName is a no-op. newName is stored untrimmed and overwrites any existing entry,
     * pointing at the given colLocalId.
     */
    public void renameColKey(String oldName, String newName, String colLocalId) {
        if(localIdsByName.containsKey(oldName)) {
            localIdsByName.remove(oldName);
            localIdsByName.put(newName, colLocalId);
        }
    }

    public void updateColStatus(ColDetail col, int colPublicStatus) {
        // in case alter name to a existing one
        if (localIdsByName.containsKey(col.getName()) &&
                !localIdsByName.get(col.getName()).equals(col.getLocalColID()))
            return;

        // 1. update memory

        Col localCol = colsByLocalId.get(col.getLocalColID());
        // Same guard and steps as updateColDetail, plus the public status (5 or 0 in createCol)
        // written into the in-memory Col.
        if (localCol != null) {
            localCol.setColPublicStatus(colPublicStatus);
            localCol.setName(col.getName());

            localCol.setSmIconID(col.getSmIconID());
            localCol.setBigIconID(col.getBigIconID());

            localCol.setBannerID1(col.getBannerID1());
            localCol.setDescr(col.getDescr());
        }

        // 2. update cache
        CacheManager.getInstance().saveColDetail(col);

        // 3. update col list to the cache
        saveToCache();

        // 4. send col message
        if (!TextUtils.isEmpty(col.getColID()))
            MsgSender.sendSyncCol(this.uid, col.getLocalColID());
    }


}
