/*
 * Holds one user's favourites in memory as four lists named MUSIC, VIDEO, COL and EXCLUSIVE, plus
 * a set of type-plus-id keys for fast membership tests. The constructor loads each saved list
 * through DataCache and can queue a request for the first sync, whose answer is applied by
 * handleSync. Single toggles go through updateItem and batch removals through batchUpdate; both
 * change memory under the object's monitor, then save a copy of the changed list, enqueue a
 * MessageQueueManager message, adjust collect counts on cached detail objects and broadcast a
 * change. Readers copy lists under the same monitor.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.download.LocalMusicBroadcasts;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Cache;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteCache {
    /**
     * Lists are kept newest first by addFirst. Keys join type and id without a separator, so type
     * "MUSIC" and id "42" give "MUSIC42". All four lists must exist before any update, since
     * get(type) is dereferenced directly; loadCache creates them.
     */
    private final Map<String, LinkedList<Item>> itemsByType = new HashMap<>();
    private final Set<String> itemKeys = new HashSet<>();

    private final DataCache dataCache;
    private final String userId;
    /**
     * Only read and written by canSync, outside the lock.
     */
    private long lastSyncTime = 0;


    public FavoriteCache(String userId, DataCache dataCache, boolean isInit) {
        this.dataCache = dataCache;
        this.userId = userId;
        loadCache();
        if (isInit) {
            requestInitSync();
        }
    }

    /**
     * itemId is a single id, or a JSON array of ids when isBatch is true; the queue entry also
     * gets the key itemType_itemId and the add flag, and LogUtil records only additions.
     */
    private void sendFavoriteMessage(String itemId, String itemType, boolean isAdd, boolean isBatch) {
        JsonObject data = new JsonObject();
        data.addProperty("itemType", itemType);
        data.addProperty("itemID", itemId);
        data.addProperty("isAdd", isAdd);
        data.addProperty("isBatch", isBatch);
        MessageQueueManager.getInstance().enqueueWithFlag(userId, "MSG_RADIO_FAVORITE", data.toString(), itemType + "_" + itemId, isAdd);
        if (isAdd) {
            LogUtil.logMessage(itemType);
        }
    }

    // Maps a favourites tab to its column type
    private int getTypeCode(String type) {
        // PLAYLIST and any unrecognised tab both map to COL_TYPE_COMMEN; type must not be null,
        // which getIconUrl ensures by checking for empty first.
        if (type.equals("ALBUM")) return Col.COL_TYPE_ALBUM;
        if (type.equals("PLAYLIST")) return Col.COL_TYPE_COMMEN;
        if (type.equals("ARTIST")) return Col.COL_TYPE_SINGER;
        return Col.COL_TYPE_COMMEN;
    }

    /**
     * Appends in the given order, skipping items whose key is already present; each item's type
     * must be one of the four list names because its list is used without a null check.
     */
    private void loadItems(List<Item> list) {
        for (Item i : list) {
            if (itemKeys.contains(i.getItemType() + i.getItemID())) continue;
            itemsByType.get(i.getItemType()).add(i);
            itemKeys.add(i.getItemType() + i.getItemID());
        }
    }

    // Allows at most one batch update per second
    private boolean canSync() {
        // Calls at 1000 ms and 1500 ms: the second is refused and lastSyncTime stays 1000, so a
        // call at 2000 ms is allowed again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastSyncTime) < 1000) {
            return false;
        }
        lastSyncTime = currentTime;
        return true;
    }


    /**
     * The four reads happen before taking the lock because getData may parse files; the lists are
     * then recreated and filled under the lock.
     */
    private void loadCache() {
        Cache<LinkedList<Music>> mc = dataCache.getData(UserSession.getInstance().getFavoritePath(userId,"MUSIC"), new TypeToken<Cache<LinkedList<Music>>>() {
        }.getType());
        Cache<LinkedList<Video>> vc = dataCache.getData(UserSession.getInstance().getFavoritePath(userId,"VIDEO"), new TypeToken<Cache<LinkedList<Video>>>() {
        }.getType());
        Cache<LinkedList<Col>> cc = dataCache.getData(UserSession.getInstance().getFavoritePath(userId,"COL"), new TypeToken<Cache<LinkedList<Col>>>() {
        }.getType());
        Cache<LinkedList<Blog>> ec = dataCache.getData(UserSession.getInstance().getFavoritePath(userId,"EXCLUSIVE"), new TypeToken<Cache<LinkedList<Blog>>>() {
        }.getType());
        synchronized (this) {
            itemsByType.put("MUSIC", new LinkedList<Item>());
            itemsByType.put("VIDEO", new LinkedList<Item>());
            itemsByType.put("COL", new LinkedList<Item>());
            itemsByType.put("EXCLUSIVE", new LinkedList<Item>());
            restoreType(mc, "MUSIC");
            restoreType(vc, "VIDEO");
            restoreType(cc, "COL");
            restoreType(ec, "EXCLUSIVE");
        }
    }

    private void requestInitSync() {
        MessageQueueManager.getInstance().enqueueWithKey(userId,
                "MSG_INIT_LOAD_FAVORITE", "{}",
                "sync_init_local_favorite");
    }

    /**
     * Keeps the stored order; keys are built from the list name rather than from each item's own
     * type field.
     */
    private void restoreType(Cache<? extends List<? extends Item>> cache, String key) {
        if (cache == null) {
            return;
        }
        LinkedList items = (LinkedList) cache.getData();
        itemsByType.get(key).addAll(items);
        for (Item i : (LinkedList<Item>) items) {
            itemKeys.add(key + i.getItemID());
        }
    }

    /**
     * The storage path comes from the first item's type, and an empty list writes nothing, which
     * is why handleSync writes empty caches separately.
     */
    private void saveList(List<Item> list) {
        if (list == null || list.size() == 0) return;
        dataCache.addData(UserSession.getInstance().getFavoritePath(userId,list.get(0).getItemType()), new Cache<>(list));
    }

    /**
     * The throttle is checked first, so a refused call returns false even for valid input, while
     * an empty list is refused after consuming the throttle window. All items are taken to have
     * the first item's type. Walking from the end with addFirst keeps the given order at the
     * front: adding [a,b,c] leaves the list starting a,b,c. ids collects every requested id,
     * including skipped ones, so the message carries the whole batch. When nothing changes the
     * call returns true without saving or messaging.
     */
    private boolean batchUpdate(List<Item> items, boolean isAdd) {
        boolean canDo = canSync();
        if (!canDo) {
            return false;
        }
        if (items == null || items.size() == 0) return false;
        String type = items.get(0).getItemType();
        List<String> ids = new ArrayList<>();
        List<Item> changed = new ArrayList<>();
        LinkedList<Item> snapshot;
        boolean isChanged = false;
        synchronized (this) {
            for (int i = items.size() - 1; i >= 0; i--) {
                Item item = items.get(i);
                String itemId = item.getItemID();
                ids.add(item.getItemID());
                boolean exists = itemKeys.contains(type + itemId);
                if (isAdd && exists) continue;
                if (!isAdd && !exists) continue;
                if (isAdd) {
                    itemsByType.get(type).addFirst(item);
                    itemKeys.add(type + itemId);
                } else {
                    // LinkedList.remove uses equals on the item, while the key set is cleared by
                    // id.
                    itemsByType.get(type).remove(item);
                    itemKeys.remove(type + itemId);
                }
                isChanged = true;
                changed.add(item);
            }
            // The copy is made under the lock so the background save sees a stable list.
            snapshot = new LinkedList<>(itemsByType.get(type));
        }
        if (!isChanged) return true;
        dataCache.addData(UserSession.getInstance().getFavoritePath(userId,type), new Cache<>(snapshot));
        String itemIds = new Gson().toJson(ids);
        sendFavoriteMessage(itemIds, type, isAdd, true);
        updateCollectCounts(changed, isAdd);
        LocalMusicBroadcasts.sendFavoriteChangedBroadcast();
        return true;
    }

    /**
     * Only COL and VIDEO items have counts; a Col looks up its cached detail by item id and local
     * collection id, and a missing detail makes this a no-op. A count of 0 stays 0 on removal.
     */
    private void updateCollectCount(Item item, String type, boolean isAdd){
        if(type.equals("COL")){
            ColDetail colDetail = null;
            if(item instanceof ColDetail){
                colDetail = (ColDetail)item;
            }else if(item instanceof Col){
                Col col = (Col)item;
                colDetail = CacheManager.getInstance().getColDetail(col.getItemID(),col.getLocalColID());
            }
            if(colDetail==null) return;
            if(isAdd){
                colDetail.setCollectCount(colDetail.getCollectCount()+1);
            }else{
                int count = colDetail.getCollectCount() -1;
                if(count<0) count = 0;
                colDetail.setCollectCount(count);
            }
            CacheManager.getInstance().saveColDetail(colDetail);
        }else if(type.equals("VIDEO")){
            VideoDetail videoDetail = null;
            if(item instanceof VideoDetail){
                videoDetail = (VideoDetail)item;
            }else if(item instanceof Video){
                Video video = (Video)item;
                videoDetail = CacheManager.getInstance().getVideoDetail(video.getVideoID());
            }
            if(videoDetail==null) return;
            if(isAdd){
                videoDetail.setCollectCount(videoDetail.getCollectCount()+1);
            }else{
                int count = videoDetail.getCollectCount() -1;
                if(count<0) count = 0;
                videoDetail.setCollectCount(count);
            }
            CacheManager.getInstance().saveVideoDetail(videoDetail);
        }
    }

    private void updateCollectCounts(List<Item> items,boolean isAdd){
        if(items==null||items.size()==0) return;
        for(Item item:items){
            updateCollectCount(item,item.getItemType(),isAdd);
        }
    }

    /**
     * Returns false when the item is already in the requested state. The list is always saved on a
     * change, but a message is sent only for non-music, non-video types, platform music ids and
     * platform videos, so local music stays local.
     */
    private boolean updateItem(Item item, boolean isAdd) {
        String type = item.getItemType();
        String itemId = item.getItemID();
        LinkedList<Item> snapshot;
        synchronized (this) {
            boolean exists = itemKeys.contains(type + itemId);
            if (isAdd && exists) return false;
            if (!isAdd && !exists) return false;
            if (isAdd) {
                itemsByType.get(type).addFirst(item);
                itemKeys.add(type + itemId);
            } else {
                itemsByType.get(type).remove(item);
                itemKeys.remove(type + itemId);
            }
            snapshot = new LinkedList<>(itemsByType.get(type));
        }

        dataCache.addData(UserSession.getInstance().getFavoritePath(userId,type), new Cache<>(snapshot));
        if ((!item.getItemType().equals("MUSIC") && !item.getItemType().equals("VIDEO"))
                || (item.getItemType().equals("MUSIC") && MusicTypeResolver.isPlatformMusic(itemId))
                || (item.getItemType().equals("VIDEO") && ((Video)item).isPlatform())) {
            sendFavoriteMessage(itemId, type, isAdd, false);
        }
        updateCollectCount(item,type,isAdd);
        LocalMusicBroadcasts.sendFavoriteChangedBroadcast();
        return true;
    }


    /**
     * This is a toggle, so calling it for an item that is already a favourite removes it.
     */
    public boolean addItem(Item item) {
        return toggleFavorite(item);
    }

    public boolean toggleFavorite(Item item) {
        return updateItem(item, !isFavorite(item.getItemID(), item.getItemType()));
    }


    /**
     * Goes through batchUpdate, so it is subject to the one-per-second throttle.
     */
    public boolean removeItems(List<Item> items) {
        return batchUpdate(items, false);
    }

    /**
     * The list is looked up outside the lock, which relies on the map's four lists being fixed
     * after loadCache; the copy is made under the lock, and every EXCLUSIVE item must be a Blog.
     */
    public List<Blog> getExclusives() {
        List<Item> items = itemsByType.get("EXCLUSIVE");
        List<Blog> blogs = new ArrayList<>();
        if (items == null) return blogs;
        synchronized (this) {
            for (Item i : items) {
                blogs.add((Blog)i);
            }
        }
        return blogs;
    }

    public List<Col> getCols() {
        List<Item> items = itemsByType.get("COL");
        List<Col> cols = new ArrayList<>();
        if (items == null) return cols;
        synchronized (this) {
            for (Item i : items) {
                cols.add((Col) i);
            }
        }
        return cols;
    }

    /**
     * Returns the COL favourites whose column type equals colType, in list order.
     */
    public List<Col> getColsByType(int colType) {
        List<Item> items = itemsByType.get("COL");
        List<Col> cols = new ArrayList<>();
        if (items == null) return cols;
        synchronized (this) {
            for (Item i : items) {
                Col col = (Col) i;
                if (col.getColType() == colType) {
                    cols.add(col);
                }

            }
        }
        return cols;
    }

    /**
     * Returns "" when no user is logged in, the tab is empty or unknown, or nothing has an icon.
     * Otherwise it uses the first entry in list order, so the newest, that has an icon. For
     * collections and videos, the item's own icon is tried before the artist's small icon.
     */
    public String getIconUrl(String tab) {
        String uid = UserSession.getInstance().getCurrentUid();
        if(TextUtils.isEmpty(uid)) return "";
        if (TextUtils.isEmpty(tab)) return "";
        if (tab.equals("MUSIC")) {
            List<Music> musicList = getMusics();
            if (musicList == null || musicList.size() == 0) return "";
            for (Music m : musicList) {
                if (!TextUtils.isEmpty(m.getAlbumCover())) {
                    return CacheManager.getInstance().getFullSourceUrl(m.getAlbumCover());
                }
            }
        }else if(tab.equals("ALBUM")||tab.equals("ARTIST")||tab.equals("PLAYLIST")){
            List<Col> cols = null;
            try{
                // Any exception here, such as a failed cast, is logged; cols then stays null and
                // the method returns "".
                cols = getColsByType(getTypeCode(tab));
            }catch (Exception e){
                Log.e(FavoriteCache.class.getName(), "getFavouritesIconUrl: ", e);
            }
            if (cols == null || cols.size() == 0) return "";
            for (Col c : cols) {
                if (!TextUtils.isEmpty(c.getSmIconID())) {
                    return CacheManager.getInstance().getFullSourceUrl(c.getSmIconID());
                }else if(c.getArtist()!=null&&!TextUtils.isEmpty(c.getArtist().getSmIconID())){
                    return CacheManager.getInstance().getFullSourceUrl(c.getArtist().getSmIconID());
                }
            }
        }else if (tab.equals("VIDEO")) {
            List<Video> videos = getVideos();
            if (videos == null || videos.size() == 0) return "";
            for (Video v : videos) {
                if (!TextUtils.isEmpty(v.getIconID())) {
                    return CacheManager.getInstance().getFullSourceUrl(v.getIconID());
                }else if(v.getArtist()!=null&&!TextUtils.isEmpty(v.getArtist().getSmIconID())){
                    return CacheManager.getInstance().getFullSourceUrl(v.getArtist().getSmIconID());
                }
            }
        }else if(tab.equals("EXCLUSIVE")){
            List<Blog> exclusives = getExclusives();
            if(exclusives==null||exclusives.size()==0) return "";
            for(Blog b:exclusives){
                if(!TextUtils.isEmpty(b.getIconID())){
                    return CacheManager.getInstance().getFullSourceUrl(b.getIconID());
                }
            }
        }
        return "";
    }

    public List<Music> getMusics() {
        List<Item> items = itemsByType.get("MUSIC");
        List<Music> musics = new ArrayList<>();
        if (items == null) return musics;
        synchronized (this) {
            for (Item i : items) {
                musics.add((Music) i);
            }
        }
        return musics;
    }


    public List<Video> getVideos() {
        List<Item> items = itemsByType.get("VIDEO");
        List<Video> videos = new ArrayList<>();
        if (items == null) return videos;
        synchronized (this) {
            for (Item i : items) {
                videos.add((Video) i);
            }
        }
        return videos;
    }

    /**
     * Reads the key set without the lock.
     */
    public boolean isFavorite(String itemId, String itemType) {
        return itemKeys.contains(itemType + itemId);
    }

    /**
     * Ignored when uid is not this cache's user. Each array present in the object is parsed, and
     * missing arrays stay empty. Local-file music already held is appended after the server's
     * music, so server entries keep their order first and repeated keys are dropped by loadItems.
     * Each list's items must carry itemType, because loadItems and saveList use it.
     */
    public void handleSync(String uid, JsonObject favoritesObj) {
        if(!userId.equals(uid)) return;
        Gson mGson = new Gson();
        List<Item> exclusives = new ArrayList<>();
        List<Item> musics = new ArrayList<>();
        List<Item> videos = new ArrayList<>();
        List<Item> cols = new ArrayList<>();
        if (favoritesObj.has("exclusives")) {
            exclusives = mGson.fromJson(favoritesObj.get("exclusives").getAsJsonArray(), new TypeToken<List<Blog>>() {
            }.getType());
        }
        if (favoritesObj.has("musics")) {
            musics = mGson.fromJson(favoritesObj.get("musics").getAsJsonArray(), new TypeToken<List<Music>>() {
            }.getType());
        }
        if (favoritesObj.has("videos")) {
            videos = mGson.fromJson(favoritesObj.get("videos").getAsJsonArray(), new TypeToken<List<Video>>() {
            }.getType());
        }
        if (favoritesObj.has("cols")) {
            cols = mGson.fromJson(favoritesObj.get("cols").getAsJsonArray(), new TypeToken<List<Col>>() {
            }.getType());
        }
        synchronized (this) {
            // Keys are rebuilt from scratch by the loadItems calls below.
            itemKeys.clear();
            LinkedList<Item> items = itemsByType.get("MUSIC");
            if (items != null) {
                //保存download的本地音乐
                for (Item item : items) {
                    if (MusicTypeResolver.isLocalFile(((Music) item).getMusicID())) {
                        musics.add(item);
                    }
                }
            }
            // The lists are cleared in place rather than replaced, so the four lists created by
            // loadCache remain the ones in the map.
            itemsByType.get("EXCLUSIVE").clear();
            itemsByType.get("MUSIC").clear();
            itemsByType.get("VIDEO").clear();
            itemsByType.get("COL").clear();
            loadItems(exclusives);
            loadItems(musics);
            loadItems(videos);
            loadItems(cols);
        }

        // Each non-empty list is saved as parsed; the following lines write an empty cache for
        // each type that came back empty, so stale files are overwritten.
        saveList(exclusives);
        saveList(cols);
        saveList(videos);
        saveList(musics);
        if (exclusives.size() == 0) dataCache.addData(UserSession.getInstance().getFavoritePath(userId,"EXCLUSIVE"), new Cache<>(new LinkedList<Item>()));
        if (cols.size() == 0) dataCache.addData(UserSession.getInstance().getFavoritePath(userId,"COL"), new Cache<>(new LinkedList<Item>()));
        if (videos.size() == 0) dataCache.addData(UserSession.getInstance().getFavoritePath(userId,"VIDEO"), new Cache<>(new LinkedList<Item>()));
        if (musics.size() == 0) dataCache.addData(UserSession.getInstance().getFavoritePath(userId,"MUSIC"), new Cache<>(new LinkedList<Item>()));
        LocalMusicBroadcasts.sendFavoriteChangedBroadcast();
    }
}
