/*
 * Keeps a process-wide cache of app data. It builds file paths under the item cache directory and
 * hands typed Cache wrappers to a DataCache store, for whole-value or paged reads and writes. It
 * also holds an ItemSetting that is mirrored in preferences under ITEM_SETTING_1. init must run
 * before the store-backed methods, because store and the other caches are only assigned there;
 * getGroups alone returns null while store is unset. Reads deserialize through a Gson TypeToken,
 * so each getter and its paired save must agree on path, page size and wrapped type.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Cache;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;
import com.belnelin.boomplay.tv.views.renetwork.bean.PlacementBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * Created lazily by getInstance. The constructor does nothing, so a fresh instance has every
     * field null until init runs.
     */
    private static CacheManager instance;
    private DataCache store;
    private PlaylistCache playlistCache;
    /**
     * Null until init or getItemSetting parses the ITEM_SETTING_1 preference, or until a save
     * method creates it. While it is null, the getters fall back to defaults: null, 0 or the
     * built-in base URL.
     */
    private ItemSetting setting;
    private MusicPlayHistory musicPlayHistory;
    private ColPlayHistory colPlayHistory;
    private ColListCache colListCache;

    /**
     * Static, so it works before init; it depends only on FileStorage.
     */
    public static String getDownloadColPath() {
        return buildOtherPath("downloadCol", "download_col");
    }

    /**
     * Joins the segments with the platform separator, e.g. ("musics", "42_musics") gives <item
     * cache dir>/other/musics/42_musics. buildSystemPath differs only in its "system" segment.
     */
    private static String buildOtherPath(String fileKey, String parcelKey) {
        return FileStorage.getItemCacheDir() + File.separator
                + "other" + File.separator
                + fileKey + File.separator
                + parcelKey;
    }

    private String buildSystemPath(String fileKey, String parcelKey) {
        return FileStorage.getItemCacheDir() + File.separator
                + "system" + File.separator
                + fileKey + File.separator
                + parcelKey;
    }

    /**
     * Guards only the creation of instance in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * The outer null check skips the lock once instance exists. The second check inside the lock
     * keeps two racing threads from each constructing one.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private CacheManager() {

    }

    /**
     * colId wins over localId when both are set, which matches the key saveMusics writes real data
     * to. Pages hold 30 entries, the same size the savers use. Returns null when both ids are
     * empty or the page is not cached.
     */
    public List<Music> getMusics(String colId, String localId, int index) {
        Cache<List<Music>> item = null;
        if (!TextUtils.isEmpty(colId)) {
            item = store.getPage(buildOtherPath("musics", colId + "_musics"),
                    index, 30, new TypeToken<Cache<List<Music>>>() {
                    }.getType());
        } else if (!TextUtils.isEmpty(localId)) {
            item = store.getPage(buildOtherPath("musics", localId + "_musics"),
                    index, 30, new TypeToken<Cache<List<Music>>>() {
                    }.getType());
        }

        if (item == null) {
            return null;
        }
        return item.getData();
    }

    public NewClientVersionInfo getVersionInfo() {
        return setting == null ? null : setting.getVersionInfo();
    }

    public int getLayoutVersion() {
        return setting == null ? 0 : setting.getLayoutVersion();
    }

    public PlaylistCache getPlaylistCache() {
        return playlistCache;
    }

    public String getSourceUrl() {
        // Falls back to the built-in default base when no setting exists or its sourceUrl is
        // empty.
        return setting == null || TextUtils.isEmpty(setting.getSourceUrl()) ? "http://source.boomplaymusic.com/" : setting.getSourceUrl();
    }

    /**
     * An empty imgPath gives an empty string rather than a bare base. The path is appended with no
     * separator added, so base "base/" and "a.jpg" give "base/a.jpg".
     */
    public String getFullSourceUrl(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return "";
        return setting == null || TextUtils.isEmpty(setting.getSourceUrl()) ? "http://source.boomplaymusic.com/" + imgPath : setting.getSourceUrl() + imgPath;
    }

    public VideoDetail getVideoDetail(String id) {
        Cache<VideoDetail> item = store.getData(buildOtherPath("videoDetail", id),
                new TypeToken<Cache<VideoDetail>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    /**
     * Reads without checking setting, while saveVideoGroups only writes once a setting exists.
     */
    public List<VideoGroup> getVideoGroups() {
        Cache<List<VideoGroup>> item = store.getData(buildSystemPath("video_grps", "1"),
                new TypeToken<Cache<List<VideoGroup>>>() {
                }.getType());

        if (item == null) {
            return null;
        }
        return item.getData();
    }

    /**
     * Album pages hold 18 entries. The key combines the album id and group index: id "7" with
     * group 2 gives 7_2_videos, which stays apart from the 7_2_albums key used by getAlbumCols.
     */
    public List<Video> getAlbumVideos(String id, int grpIndex, int index) {
        Cache<List<Video>> item = store.getPage(buildOtherPath("albums", id + "_" + grpIndex + "_videos"),
                index, 18, new TypeToken<Cache<List<Video>>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    /**
     * Each call replaces every cache object, dropping what the previous ones held in memory. It
     * then restores the setting from preferences if one was saved.
     */
    public void init() {
        store = new DataCache();
        playlistCache = new PlaylistCache();
        musicPlayHistory = new MusicPlayHistory();
        colPlayHistory = new ColPlayHistory();
        // The collection list cache shares this same store instance.
        colListCache = new ColListCache(store);

        String text = PreferenceUtils.getString("ITEM_SETTING_1");
        if (!TextUtils.isEmpty(text)) {
            //解析信息
            Gson gson = new Gson();
            setting = gson.fromJson(text, ItemSetting.class);
        }
    }

    /**
     * Writes only on a change. With a stored minVersion 5 and channel "a": (5, "a") returns early,
     * (6, "a") raises minVersion, and (3, "b") stores 3 because the channel differs. When it
     * writes, the whole setting is rewritten to preferences. channel must be non-null once a
     * setting exists.
     */
    public void saveItemSetting(int version, String channel) {
        if (setting == null) {
            setting = new ItemSetting(version, channel);
        } else if (version > setting.getMinVersion() || !channel.equals(setting.getChannel())) {
            setting.setMinVersion(version);
            setting.setChannel(channel);
        } else {
            return;
        }

        Gson gson = new Gson();
        String text = gson.toJson(setting, ItemSetting.class);
        PreferenceUtils.putString("ITEM_SETTING_1", text);
    }

    /**
     * Replaces the setting and persists three preference entries: the full JSON, the tabs list as
     * JSON under HOME_TAB, and the raw search key under SEARCH_KEY. result must be non-null, since
     * getTabs is called on it.
     */
    public void saveSettings(ItemSetting result) {
        Gson gson = new Gson();
        String text = gson.toJson(result, ItemSetting.class);
        setting = result;
        PreferenceUtils.putString("ITEM_SETTING_1", text);
        PreferenceUtils.putString("HOME_TAB", gson.toJson(result.getTabs(), List.class));
        PreferenceUtils.putString("SEARCH_KEY", result.getSearchKey());
    }

    public void saveAlbumCols(String id, int grpIndex, List<Col> cols, int index) {
        store.addPage(buildOtherPath("albums", id + "_" + grpIndex + "_albums"),
                new Cache(cols), index, 18);
    }

    /**
     * Keyed by the string form of getExID, the id that getBlog looks up.
     */
    public void saveBlog(Blog blog) {
        if (blog == null) return;
        Cache cache = new Cache(blog);
        store.addData(buildOtherPath("blog_deatai", blog.getExID() + ""), cache);
    }

    public void saveBlogGroups(List<Blog> data) {
        // This saver and the other two group savers store nothing until a setting exists.
        if (setting == null) return;
        Cache cache = new Cache(data);
        store.addData(buildSystemPath("blog_grps", "1"), cache);
    }

    public void saveColDetail(ColDetail colDetail) {
        if (colDetail == null) return;
        Cache cache = new Cache(colDetail);
        // Prefers the server colID and uses the local id only when it is empty, so getColDetail
        // can find the entry under either id.
        if (!TextUtils.isEmpty(colDetail.getColID())) {
            store.addData(buildOtherPath("colDetail", colDetail.getColID()), cache);
        } else {
            store.addData(buildOtherPath("colDetail", colDetail.getLocalColID()), cache);
        }
    }

    public void saveGroups(List<Group> data) {
        if (setting == null) return;
        Cache cache = new Cache(data);
        // Written before returning (callers run on io threads): the home screens read the groups
        // back as soon as their request answers.
        store.putData(buildSystemPath("grps", "1"), cache);
    }

    /**
     * Uses the same paths and 30-entry page size as getMusics. When colId is present, the data
     * lands under colId even if localId is also set.
     */
    public void saveMusics(String colId, String localId, List<Music> data, int index) {
        if (!TextUtils.isEmpty(colId)) {
            Cache cache = new Cache(data);
            store.addPage(buildOtherPath("musics", colId + "_musics"),
                    cache, index, 30);
            // the page stored under the local id is replaced by an empty list
            cache = new Cache(new ArrayList());
            store.addPage(buildOtherPath("musics", localId + "_musics"),
                    cache, index, 30);
        } else if (!TextUtils.isEmpty(localId)) {
            Cache cache = new Cache(data);
            store.addPage(buildOtherPath("musics", localId + "_musics"),
                    cache, index, 30);
        }
    }

    /**
     * Same keys and page layout as saveMusics, but writes through putPage instead of addPage.
     */
    public void saveMusicsPersistent(String colId, String localId, List<Music> data, int index) {
        if (!TextUtils.isEmpty(colId)) {
            Cache cache = new Cache(data);
            store.putPage(buildOtherPath("musics", colId + "_musics"), cache, index, 30);
            // the page stored under the local id is replaced by an empty list
            cache = new Cache(new ArrayList());
            store.putPage(buildOtherPath("musics", localId + "_musics"), cache, index, 30);
        } else if (!TextUtils.isEmpty(localId)) {
            Cache cache = new Cache(data);
            store.putPage(buildOtherPath("musics", localId + "_musics"), cache, index, 30);
        }
    }

    /**
     * Keyed by getVideoID, the id that getVideoDetail looks up.
     */
    public void saveVideoDetail(VideoDetail videoDetail) {
        Cache cache = new Cache(videoDetail);
        store.addData(buildOtherPath("videoDetail", videoDetail.getVideoID()), cache);
    }

    public void saveVideoGroups(List<VideoGroup> data) {
        if (setting == null) return;
        Cache cache = new Cache(data);
        store.addData(buildSystemPath("video_grps", "1"), cache);
    }

    public void saveAlbumVideos(String id, int grpIndex, List<Video> data, int index) {
        Cache cache = new Cache(data);
        store.addPage(buildOtherPath("albums", id + "_" + grpIndex + "_videos"),
                cache, index, 18);
    }

    /**
     * Paired with saveAlbumCols, using the same key and 18-entry page size.
     */
    public List<Col> getAlbumCols(String id, int grpIndex, int index) {
        Cache<List<Col>> item = store.getPage(buildOtherPath("albums", id + "_" + grpIndex + "_albums"),
                index, 18, new TypeToken<Cache<List<Col>>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    /**
     * Works like getFullSourceUrl but is based on coverUrl, with the same default base when
     * coverUrl is missing.
     */
    public String getFullImageUrl(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return "";
        return setting == null || TextUtils.isEmpty(setting.getCoverUrl()) ? "http://source.boomplaymusic.com/" + imgPath : setting.getCoverUrl() + imgPath;
    }

    public Blog getBlog(String id) {
        Cache<Blog> item = store.getData(buildOtherPath("blog_deatai", id),
                new TypeToken<Cache<Blog>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    public List<Blog> getBlogGroups() {
        Cache<List<Blog>> item = store.getData(buildSystemPath("blog_grps", "1"),
                new TypeToken<Cache<List<Blog>>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    public String getChannel() {
        return setting == null ? null : setting.getChannel();
    }

    /**
     * An empty id returns null before the store is touched, so getColDetail can pass an absent
     * colId or localId directly.
     */
    private ColDetail loadColDetail(String colId) {
        if (TextUtils.isEmpty(colId)) {
            return null;
        }
        Cache<ColDetail> item = store.getData(buildOtherPath("colDetail", colId),
                new TypeToken<Cache<ColDetail>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    /**
     * Lookup order: cached detail under colId, then under localId, then the session's local
     * collection cache. A Col found there is converted by a JSON round trip, which copies fields with
     * matching names, and is cached so the next call hits the store. It returns null when the
     * local collection cache is null or holds no match.
     */
    public ColDetail getColDetail(String colId, String localId) {
        ColDetail item = loadColDetail(colId);
        if (item != null) {
            return item;
        }

        item = loadColDetail(localId);
        if (item != null) {
            return item;
        }

        LocalColCache mCache = UserSession.getInstance().getLocalColCache();
        if (mCache == null) {
            return null;
        }

        Col recentCol = mCache.getColByLocalId(localId);
        if (recentCol != null) {
            Gson gson = new Gson();
            item = gson.fromJson(gson.toJson(recentCol), ColDetail.class);
            // saveColDetail picks the key from the copied colID or localColID, so the copy is
            // stored under whichever of those the Col carried.
            CacheManager.getInstance().saveColDetail(item);
        }
        return item;
    }

    public int getMinVersion() {
        return setting == null ? 0 : setting.getMinVersion();
    }

    public ColListCache getColListCache() {
        return colListCache;
    }

    /**
     * The only getter that tolerates a call before init; it returns null while store is unset.
     */
    public List<Group> getGroups() {
        return store == null ? null : _getGroups();
    }

    private List<Group> _getGroups() {
        Cache<List<Group>> item = store.getData(buildSystemPath("grps", "1"),
                new TypeToken<Cache<List<Group>>>() {
                }.getType());
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    public ColPlayHistory getColPlayHistory() {
        return colPlayHistory;
    }

    public MusicPlayHistory getMusicPlayHistory() {
        return musicPlayHistory;
    }

    /**
     * Lazily loads the setting from ITEM_SETTING_1 when init has not run or found nothing. Returns
     * null if the preference is empty.
     */
    public ItemSetting getItemSetting() {
        if (setting != null) {
            return setting;
        }

        String text = PreferenceUtils.getString("ITEM_SETTING_1");
        if (!TextUtils.isEmpty(text)) {
            //解析信息
            Gson gson = new Gson();
            setting = gson.fromJson(text, ItemSetting.class);
        }
        return setting;
    }

    public List<PlacementBean> getPlacements() {
        return setting == null ? null : setting.getPlacements();
    }
}
