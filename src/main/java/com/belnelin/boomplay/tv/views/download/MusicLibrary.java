/*
 * Keeps an in-memory catalogue of music files, indexed by id, by path, in one name-sorted set and
 * in artist, album and folder groups, plus two sets giving add order and play order. addMusic
 * writes a file into every index. removeFromIndexes takes it out of all of them except the id map,
 * which removeMusic clears itself. Every list query copies matching files into a new list through
 * matchesFilter, which applies a platform filter, checks DRM files against the signed-in user and
 * hides local files whose path no longer exists.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.receiver.MediaScanner;
import com.belnelin.boomplay.tv.views.holders.LabelCount;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.MusicSortValue;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class MusicLibrary {
    /**
     * Keyed by music id. addMusic refuses a file whose id or path is already present, so each key
     * here and in musicByPath maps to a single file.
     */
    private final Map<String, MusicFile> musicById = new HashMap<>();
    private final Map<String, MusicFile> musicByPath = new HashMap<>();
    /**
     * Uses MusicFileComparator, so a stored file must keep its name and id, or the TreeSet lookup
     * done on removal will not find it.
     */
    private final TreeSet<MusicFile> sortedMusic = new TreeSet<>(new MusicFileComparator());
    /**
     * List of music grouped per artist
     */
    private final TreeMap<String, TreeSet<MusicFile>> musicByArtist = new TreeMap<>(new StringNameComparator());
    /**
     * List of music grouped per album
     */
    private final TreeMap<String, TreeSet<MusicFile>> musicByAlbum = new TreeMap<>(new StringNameComparator());
    /**
     * Keyed by the folder from parentFolder, in plain case-sensitive String order, unlike the
     * artist and album maps.
     */
    private final TreeMap<String, TreeSet<MusicFile>> musicByFolder = new TreeMap<>();
    /**
     * addSortValues holds the add order, built from MusicAddInfo.getAddTime(); playSortValues the
     * play order, built from getSortIndex(), the play count.
     */
    private final TreeSet<MusicSortValue> addSortValues = new TreeSet<>();
    /**
     * updatePlayTime moves an id's entry here from count n to n + 1.
     */
    private final TreeSet<MusicSortValue> playSortValues = new TreeSet<>();

    /**
     * A null, empty or "All" filter admits every file except DRM files that belong to another user
     * or to no signed-in user. "Downloaded" needs a DRM-restricted id on a non-DRM file,
     * "Subscribed" a DRM file of the current user, "Favourite" a file that passes isFavourite, and
     * "Other Sources" a non-platform file. Any other value matches nothing, and in every branch a
     * local file must still exist as a regular file.
     */
    private boolean matchesFilter(String platformFilter, MusicFile musicFile) {
        if (TextUtils.isEmpty(platformFilter) || platformFilter.equals("All")) {
            if(musicFile.isDrm()) {
                // 不是当前用户的DRM媒体文件
                String uid = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(uid)) {
                    return false;
                }
                if (!uid.equals(musicFile.getUid())) {
                    return false;
                }
            }
            if(musicFile.isLocal()) {
                File file = new File(musicFile.getFilePath());
                // A missing path, or one that is now a directory, hides the entry here without
                // removing it from any index.
                if(!file.exists() || !file.isFile()) {
                    return false;
                }
            }
            return true;
        } else if (platformFilter.equals("Downloaded")) {
            if (MusicTypeResolver.isDrmRestricted(musicFile.getMusicID()) && !musicFile.isDrm()) {
                if(musicFile.isLocal()) {
                    File file = new File(musicFile.getFilePath());
                    if(!file.exists() || !file.isFile()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } else if (platformFilter.equals("Subscribed")) {
            if(musicFile.isDrm()) {
                if(musicFile.isLocal()) {
                    File file = new File(musicFile.getFilePath());
                    if(!file.exists() || !file.isFile()) {
                        return false;
                    }
                }
                String uid = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(uid)) {
                    return false;
                }
                return uid.equals(musicFile.getUid());
            }return false;
        } else if (platformFilter.equals("Favourite")) {
            if(isFavourite(musicFile.getMusicID())) {
                if(musicFile.isLocal()) {
                    File file = new File(musicFile.getFilePath());
                    if(!file.exists() || !file.isFile()) {
                        return false;
                    }
                }
                return true;
            }return false;
        } else if (platformFilter.equals("Other Sources")) {
            if(!musicFile.isPlatform()) {
                if(musicFile.isLocal()) {
                    File file = new File(musicFile.getFilePath());
                    if(!file.exists() || !file.isFile()) {
                        return false;
                    }
                }
                return true;
            }return false;
        }
        return false;
    }

    /**
     * Removes the file stored under filePath from the path map, the sorted set, its artist, album
     * and folder groups and both sort sets, dropping any group left empty. An unknown path does
     * nothing. It leaves musicById alone, and addInfo must be non-null because its values rebuild
     * the sort keys.
     */
    private void removeFromIndexes(String filePath, MusicAddInfo addInfo) {
        MusicFile removed = musicByPath.remove(filePath);
        if (removed == null) {
            return;
        }

        sortedMusic.remove(removed);

        // The "Unknown" fallback mirrors addMusic, so the group key found here is the one the file
        // was filed under.
        String artist = removed.getArtist();
        if (TextUtils.isEmpty(artist)) {
            artist = "Unknown";
        }
        TreeSet<MusicFile> artistSet = musicByArtist.get(artist);
        if (artistSet != null) {
            artistSet.remove(removed);
            if (artistSet.size() == 0) {
                musicByArtist.remove(artist);
            }
        }

        String album = removed.getAlbumt();
        if (TextUtils.isEmpty(album)) {
            album = "Unknown";
        }
        TreeSet<MusicFile> albumSet = musicByAlbum.get(album);
        if (albumSet != null) {
            albumSet.remove(removed);
            if (albumSet.size() == 0) {
                musicByAlbum.remove(album);
            }
        }

        String folder = parentFolder(removed.getFilePath());
        TreeSet<MusicFile> folderFiles = musicByFolder.get(folder);
        if (folderFiles != null) {
            folderFiles.remove(removed);
            if (folderFiles.size() == 0) {
                musicByFolder.remove(folder);
            }
        }

        // Sort keys are rebuilt from the stored file's id and the add info's time and sort index,
        // so these must be the values addMusic used.
        addSortValues.remove(new MusicSortValue(removed.getMusicID(), addInfo.getAddTime()));
        playSortValues.remove(new MusicSortValue(removed.getMusicID(), addInfo.getSortIndex()));
    }

    /**
     * Cuts the path at its last slash: "/sdcard/Music/a.mp3" gives "/sdcard/Music". "a.mp3", or
     * "/a.mp3" with its slash at index 0, comes back unchanged.
     */
    private String parentFolder(String filePath) {
        String folder = filePath;
        int pos = folder.lastIndexOf("/");
        if (pos > 0) {
            folder = folder.substring(0, pos);
        }
        return folder;
    }

    /**
     * Returns the files of one group that pass the filter, in the group's comparator order. A null
     * map, an empty key or an unknown key gives an empty list, and a null or empty filter means
     * "All".
     */
    private List<MusicFile> filterFiles(TreeMap<String, TreeSet<MusicFile>> musicFiles, String groupKey, String platformFilter) {
        if (musicFiles == null || TextUtils.isEmpty(groupKey) || !musicFiles.containsKey(groupKey)) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(platformFilter)) {
            platformFilter = "All";
        }

        List<MusicFile> filteredList = new ArrayList<>();
        TreeSet<MusicFile> tempMusic = musicFiles.get(groupKey);
        for (MusicFile musicFile : tempMusic) {
            if (matchesFilter(platformFilter, musicFile)) {
                filteredList.add(musicFile);
            }
        }
        return filteredList;
    }

    /**
     * Indexes a new file everywhere and returns true, or returns false with nothing changed when
     * its path or id is already stored. Groups are created on first use with MusicFileComparator,
     * and empty artist or album names are filed under "Unknown".
     */
    public boolean addMusic(MusicFile musicFile, MusicAddInfo addInfo) {
        if (musicByPath.containsKey(musicFile.getFilePath()) || musicById.containsKey(musicFile.getMusicID())) {
            // 忽略重复添加的相同媒体文件或相同ID的媒体文件
            return false;
        }

        sortedMusic.add(musicFile);
        musicById.put(musicFile.getMusicID(), musicFile);
        musicByPath.put(musicFile.getFilePath(), musicFile);

        String album = musicFile.getAlbumt();
        if (TextUtils.isEmpty(album)) {
            album = "Unknown";
        }
        TreeSet<MusicFile> tempAlbumMusic = musicByAlbum.get(album);
        if (tempAlbumMusic == null) {
            tempAlbumMusic = new TreeSet<MusicFile>(new MusicFileComparator());
            musicByAlbum.put(album, tempAlbumMusic);
        }
        tempAlbumMusic.add(musicFile);

        String artistName = musicFile.getArtist();
        if (TextUtils.isEmpty(artistName)) {
            artistName = "Unknown";
        }
        TreeSet<MusicFile> tempArtistMusic = musicByArtist.get(artistName);
        if (tempArtistMusic == null) {
            tempArtistMusic = new TreeSet<MusicFile>(new MusicFileComparator());
            musicByArtist.put(artistName, tempArtistMusic);
        }
        tempArtistMusic.add(musicFile);

        String folder = parentFolder(musicFile.getFilePath());
        TreeSet<MusicFile> tempFolderFiles = musicByFolder.get(folder);
        if (tempFolderFiles == null) {
            tempFolderFiles = new TreeSet<MusicFile>(new MusicFileComparator());
            musicByFolder.put(folder, tempFolderFiles);
        }
        tempFolderFiles.add(musicFile);

        // Without add info the file enters neither sort set, so getMusicByAdded and
        // getMusicByPlayed never list it.
        if (addInfo != null) {
            playSortValues.add(new MusicSortValue(musicFile.getMusicID(), addInfo.getSortIndex()));

            addSortValues.add(new MusicSortValue(musicFile.getMusicID(), addInfo.getAddTime()));
            if (musicFile.isLocal() && addInfo.getMusic() != null) {
                // The inner addMusic run by replaceWithMusic stores the network id before reaching
                // this check, so the swap cannot repeat.
                if (!musicById.containsKey(addInfo.getMusic().getMusicID())) {
                    // 用网络媒体替换之前的本地媒体
                    replaceWithMusic(musicFile, addInfo);
                }
            }
        }

        return true;
    }

    /**
     * Swaps a local file for a MusicFile built from the add info's network Music, carrying over
     * the local file, local id and transfer flag. It does nothing when there is no Music, when the
     * network id is already stored, or when the local id is no longer stored.
     */
    void replaceWithMusic(MusicFile localMusic, MusicAddInfo addInfo) {
        Music music = addInfo.getMusic();
        if (music == null) {
            return;
        }

        if (musicById.containsKey(music.getMusicID()) || !musicById.containsKey(localMusic.getMusicID())) {
            // 要替换的网络媒体已经存在或者本地媒体已经不存在
            return;
        }
        MusicFile musicFile = MusicFile.newMusicFile(music);
        musicFile.setLocalFile(localMusic.getLocalFile());
        // Concatenating with "" turns the local id into its text form before it is stored.
        musicFile.setLocalMusicID("" + localMusic.getLocalMusicID());
        musicFile.setTransferFile(localMusic.isTransferFile());

        // 先删除本地媒体
        removeFromIndexes(localMusic.getFilePath(), addInfo);
        addMusic(musicFile, addInfo);
    }

    boolean containsMusicId(String musicId) {
        return musicById.containsKey(musicId);
    }

    /**
     * Removes a file by id and, when the add info holds a Music, also its partner: the network
     * Music's id for a local file, or the add info's source id otherwise. Returns null for an
     * unknown id, else a two-element list of the file and its partner, with a null second element
     * when no partner was stored. addInfo must be non-null.
     */
    public List<MusicFile> removeMusic(String musicId, MusicAddInfo addInfo) {
        MusicFile musicFile = musicById.remove(musicId);
        if (musicFile == null) {
            return null;
        }

        MusicFile sourceFile = null;
        Music music = addInfo.getMusic();
        if (music != null) {
            if (musicFile.isLocal()) {
                sourceFile = musicById.remove(music.getMusicID());
            } else {
                sourceFile = musicById.remove(addInfo.getSourceId());
            }
        }

        List<MusicFile> removedFiles = new ArrayList<>();
        removedFiles.add(musicFile);
        removedFiles.add(sourceFile);

        removeFromIndexes(musicFile.getFilePath(), addInfo);
        if (sourceFile != null) {
            removeFromIndexes(sourceFile.getFilePath(), addInfo);
        }
        return removedFiles;
    }

    public List<MusicFile> getMusicByAlbum(String album) {
        return filterFiles(musicByAlbum, album, null);
    }

    /**
     * Counts files per album under the "All" filter; summarizeFolders may append an "Unknown"
     * entry.
     */
    public List<LabelCount> getAlbumSummaries() {
        return summarizeFolders(musicByAlbum, null);
    }

    List<MusicFile> getMusicByArtist(String artist) {
        return filterFiles(musicByArtist, artist, null);
    }

    List<LabelCount> getArtistSummaries() {
        return summarizeFolders(musicByArtist, null);
    }

    MusicFile getMusicById(String musicId) {
        return musicById.get(musicId);
    }

    MusicFile getMusicByPath(String musicPath) {
        return musicByPath.get(musicPath);
    }

    /**
     * Builds one label and count per group, in the map's key order, counting only files that pass
     * the filter and skipping groups whose count is 0. If MediaScanner holds any files, an
     * "Unknown" entry with their unfiltered total is appended. Example: group A with 3 files of
     * which 1 fails, group B with none passing, and 5 scanned files give [A: 2, Unknown: 5].
     */
    List<LabelCount> summarizeFolders(TreeMap<String, TreeSet<MusicFile>> files, String platformFilter) {
        if (TextUtils.isEmpty(platformFilter)) {
            platformFilter = "All";
        }

        List<LabelCount> result = new ArrayList<>();
        Iterator<Map.Entry<String, TreeSet<MusicFile>>> iterator = files.entrySet().iterator();
        int count;
        while (iterator.hasNext()) {
            Map.Entry<String, TreeSet<MusicFile>> next = iterator.next();
            String key = next.getKey();
            TreeSet<MusicFile> items = next.getValue();
            count = 0;
            for (MusicFile musicFile : items) {
                if (matchesFilter(platformFilter, musicFile)) {
                    // 过滤每个分类后的列表
                    count += 1;
                }
            }
            if (count == 0) {
                continue;
            }

            LabelCount labelCount = new LabelCount();
            labelCount.label = key;
            labelCount.count = count;
            result.add(labelCount);
        }

        if(MediaScanner.getMusicFiles().size() > 0){
            LabelCount labelCount = new LabelCount();
            labelCount.label = "Unknown";
            labelCount.count = MediaScanner.getMusicFiles().size();
            result.add(labelCount);
        }

        return result;
    }

    /**
     * Lists files in playSortValues order, skipping ids no longer stored and files that fail the
     * filter.
     */
    List<MusicFile> getMusicByPlayed(String platformFilter) {
        List<MusicFile> result = new ArrayList<>();
        for(MusicSortValue sortValue: playSortValues) {
            MusicFile musicFile = musicById.get(sortValue.getMusicID());
            if (musicFile == null || !matchesFilter(platformFilter, musicFile)) {
                continue;
            }
            result.add(musicFile);
        }
        return result;
    }

    List<MusicFile> getAllMusic(String platformFilter) {
        List<MusicFile> result = new ArrayList<>();
        // Copies sortedMusic first, so the loop does not iterate the live set.
        List<MusicFile> tempResult = new ArrayList<>(sortedMusic);
        for (MusicFile musicFile : tempResult) {
            if (matchesFilter(platformFilter, musicFile)) {
                result.add(musicFile);
            }
        }
        return result;
    }

    /**
     * Lists files in addSortValues order, skipping ids that are no longer stored.
     */
    List<MusicFile> getMusicByAdded(String platformFilter) {
        List<MusicFile> filteredList = new ArrayList<>();
        for (MusicSortValue sortValue : addSortValues) {
            MusicFile music = musicById.get(sortValue.getMusicID());
            if (music == null) {
                continue;
            }
            // 此处是过滤该列表下的分类
            if (matchesFilter(platformFilter, music)) {
                filteredList.add(music);
            }
        }
        return filteredList;
    }

    /**
     * True only when a favourite cache exists, the id is stored here and the cache marks it as a
     * "MUSIC" favourite.
     */
    boolean isFavourite(String musicId) {
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        return favoriteCache != null && containsMusicId(musicId) && favoriteCache.isFavorite(musicId, "MUSIC");
    }

    /**
     * The caller passes the current play count. With 3, the entry for 3 is removed and one for 4
     * is added. Ids that are not stored are ignored.
     */
    void updatePlayTime(String musicId, long playTimer) {
        if (!containsMusicId(musicId)) {
            return;
        }

        playSortValues.remove(new MusicSortValue(musicId, playTimer));
        MusicSortValue sortValue = new MusicSortValue(musicId, playTimer + 1);
        playSortValues.add(sortValue);
    }
}
