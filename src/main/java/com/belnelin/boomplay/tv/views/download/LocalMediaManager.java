/*
 * Keeps one in-process index of local music and video: a store per media type, plus per-type lists
 * and id maps of extra records loaded from RecordDatabase. init reads the saved records first,
 * then scans the device through MediaUtil and merges completed downloads from DownloadManager2, so
 * each sync can tell new ids from known ones. Each add, delete and play-count change updates the
 * store and the index under the instance lock, then queues the matching asynchronous database
 * write. Change notifications go through one SyncDebouncer per media type, which later calls
 * loadLocalMusic or loadLocalVideos to rescan.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.views.storage.RecordDatabase;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.holders.LabelCount;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoExtraInfo;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.util.MediaUtil;
import com.belnelin.boomplay.tv.util.AppContextManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LocalMediaManager instance;

    private MusicLibrary musicStore;
    private VideoLibrary videoStore;

    /**
     * Index records in load and insert order. musicById holds the same records keyed by source id,
     * and after updateMusicInfo also by the attached Music id, so one record may sit under two
     * keys.
     */
    private final List<MusicAddInfo> musicList;
    private final Map<String, MusicAddInfo> musicById;

    /**
     * Same pairing for videos, keyed only by video id.
     */
    private final List<VideoExtraInfo> videoList;
    private final Map<String, VideoExtraInfo> videoById;

    /**
     * The last list returned by the device scan. loadMusicAsync re-syncs this list without
     * scanning again, and removeMusic drops entries from it.
     */
    private List<MusicFile> localMusicFiles = new ArrayList<>();
    private List<VideoFile> localVideoFiles = new ArrayList<>();

    /**
     * Set only at the end of init; until then the notify methods do nothing.
     */
    private boolean initialized = false;

    /**
     * Created in init, so these are null before it; the initialized checks in the notify methods
     * keep calls away from them until then.
     */
    private SyncDebouncer musicSyncDebouncer;
    private SyncDebouncer videoSyncDebouncer;

    private LocalMediaManager() {
        musicStore = new MusicLibrary();
        videoStore = new VideoLibrary();

        musicList = new ArrayList<>();
        musicById = new HashMap<>();
        videoList = new ArrayList<>();
        videoById = new HashMap<>();
    }

    public static LocalMediaManager getInstance() {
        if (instance == null) {
            synchronized (LocalMediaManager.class) {
                if (instance == null) {
                    instance = new LocalMediaManager();
                }
            }
        }
        return instance;
    }

    // Music Access

    public MusicFile getMusicFile(String musicId) {
        return musicStore.getMusicById(musicId);
    }

    public MusicFile getMusicFileByPath(String path) {
        return musicStore.getMusicByPath(path);
    }

    /**
     * The play count is kept in the record's sort index, which increasePlayCount bumps; ids with
     * no record report 0.
     */
    public synchronized int getMusicPlays(String musicId) {
        Log.e(LocalMediaManager.class.getName(), "getMusicPlays: musicID= "+musicId);
        MusicAddInfo info = musicById.get(musicId);
        if (info == null) return 0;
        return info.getSortIndex();
    }

    public synchronized List<MusicFile> getMusicListByPlayed(String filter) {
        return musicStore.getMusicByPlayed(filter);
    }

    public synchronized List<MusicFile> getAllMusicList(String filter) {
        return musicStore.getAllMusic(filter);
    }

    public synchronized List<MusicFile> getMusicListByAdded(String filter) {
        return musicStore.getMusicByAdded(filter);
    }

    public MusicDetails getMusicPlayInfo(String musicId) {
        // Returns null when the id has no index record.
        MusicAddInfo info = musicById.get(musicId);
        if (info == null) return null;
        return info.getDetails();
    }

    /**
     * Walks the index in musicList order and keeps only ids the store still holds whose file is
     * local, skipping records marked favourite; for example, a scanned track whose record was
     * later marked favourite by updateMusicInfo is left out.
     */
    public synchronized List<MusicFile> getLocalMusicList() {
        List<MusicFile> result = new ArrayList<>();
        for (MusicAddInfo info : musicList) {
            MusicFile f = musicStore.getMusicById(info.getSourceId());
            if (f != null && f.isLocal() && !info.isFavourite()) {
                result.add(f);
            }
        }
        return result;
    }

    // Video Access

    public VideoFile getVideoFile(String videoId) {
        return videoStore.getVideoById(videoId);
    }

    public synchronized List<VideoFile> getVideoListByAddTime(String filter) {
        return videoStore.getVideosByAddTime(filter);
    }

    public synchronized List<VideoFile> getAllVideoList(String filter) {
        return videoStore.getAllVideos(filter);
    }

    // Initialization & Sync

    public void init() {
        // Runs once. The saved index must load before the scans so sync can compare ids against
        // it, and the debouncers are made last because notifications are ignored until initialized
        // is set.
        if (initialized) return;

        loadMusicIndex();
        loadVideoIndex();
        loadLocalMusic();
        loadLocalVideos();

        musicSyncDebouncer = new SyncDebouncer();
        videoSyncDebouncer = new SyncDebouncer();

        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void loadMusicAsync() {
        // Runs syncLocalMusic on an RxJava io thread with the list from the last scan, without
        // rescanning; the subscription has no handlers, so the call returns at once.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                syncLocalMusic(localMusicFiles);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    public void loadVideosAsync() {
        // Same as loadMusicAsync, for the last scanned video list.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                syncLocalVideos(localVideoFiles);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void notifyMusicChanged() {
        // The debouncer collapses a burst of calls into one rescan after a quiet period.
        if (!initialized) return;
        musicSyncDebouncer.trigger(SyncDebouncer.MUSIC);
    }

    public void notifyVideoChanged() {
        if (!initialized) return;
        videoSyncDebouncer.trigger(SyncDebouncer.VIDEO);
    }

    public synchronized boolean updateMusicInfo(List<MusicFile> files, Map<String, Music> musicMap) {
        // For each file that the store holds and that has an index record, attaches the Music from
        // musicMap, marks the record favourite and swaps it into the store. It then also keys the
        // record by the Music's own id, so lookups by either id find it. Files without a record
        // are skipped, one batched database write follows only if something changed, and the
        // result is always true.
        List<MusicAddInfo> updatedInfos = new ArrayList<>();
        for (MusicFile file : files) {
            String musicId = file.getMusicID();
            MusicAddInfo info = musicById.get(musicId);
            if (musicStore.containsMusicId(musicId) && info != null) {
                Music music = musicMap.get(musicId);
                info.setMusic(music);
                info.setFavourite(true);
                musicStore.replaceWithMusic(file, info);
                updatedInfos.add(info);
                if (music != null) {
                    musicById.put(music.getMusicID(), info);
                }
            }
        }
        if (updatedInfos.size() > 0) {
            RecordDatabase.getInstance().updateMusicSyncAsync(updatedInfos);
        }
        return true;
    }

    public synchronized void increasePlayCount(String musicId) {
        // The store is given the count before the bump, while the record and the database get the
        // new value; for example, a count of 4 passes 4 to updatePlayTime and saves 5. Unknown ids
        // are ignored.
        MusicAddInfo info = musicById.get(musicId);
        if (info == null) return;
        musicStore.updatePlayTime(musicId, info.getSortIndex());
        int newCount = info.getSortIndex() + 1;
        info.setSortIndex(newCount);
        RecordDatabase.getInstance().updateMusicPlayTimesAsync(musicId, newCount);
    }

    synchronized boolean addMusicIfExist(MusicFile music) {
        // Files whose path check fails are refused. isNew is taken before addMusicFile because
        // that call registers the id, which would make every file look known; only new records are
        // inserted into the database.
        if (music == null || !music.isExistFilePath()) return false;
        boolean isNew = !musicById.containsKey(music.getMusicID());
        MusicAddInfo info = addMusicFile(music);
        if (info == null) return false;
        if (isNew) {
            RecordDatabase.getInstance().insertMusicSortAsync(info);
        }
        return true;
    }

    synchronized boolean addVideoIfExist(VideoFile video) {
        // Same steps as addMusicIfExist, for videos.
        if (video == null || !video.isExistFilePath()) return false;
        boolean isNew = !videoById.containsKey(video.getVideoID());
        VideoExtraInfo info = addVideoFile(video);
        if (info == null) return false;
        if (isNew) {
            RecordDatabase.getInstance().insertVideoSortAsync(info);
        }
        return true;
    }

    public boolean containsMusic(String musicId) {
        return musicStore.containsMusicId(musicId);
    }

    public boolean containsVideo(String videoId) {
        return videoStore.containsVideoId(videoId);
    }

    MusicFile deleteMusicFile(String musicId) {
        // The saved record is deleted only when the record is marked favourite. The in-memory
        // removal runs in every case and returns the removed file or null.
        MusicAddInfo info = musicById.get(musicId);
        if (info != null && info.isFavourite()) {
            RecordDatabase.getInstance().deleteMusicSortAsync(info.getSourceId());
        }
        return removeMusic(musicId);
    }

    List<MusicFile> deleteMusicFiles(List<MusicFile> files) {
        // Empty input returns a fresh empty list at once. Database deletes are gathered and sent
        // as one batch after the loop, and the returned list holds only files that removeMusic
        // actually removed.
        if (files.size() == 0) return new ArrayList<>();
        List<String> deletedMusicIds = new ArrayList<>();
        List<MusicFile> deletedAll = new ArrayList<>();
        for (MusicFile f : files) {
            MusicAddInfo info = musicById.get(f.getMusicID());
            if (info != null && info.isFavourite()) {
                deletedMusicIds.add(info.getSourceId());
            }
            MusicFile deleted = removeMusic(f.getMusicID());
            if (deleted != null) {
                deletedAll.add(deleted);
            }
        }
        if (deletedMusicIds.size() > 0) {
            RecordDatabase.getInstance().deleteMusicSortsAsync(deletedMusicIds);
        }
        return deletedAll;
    }

    VideoFile deleteVideoFile(String videoId) {
        // Like deleteMusicFile, but the database delete depends on the record's sync flag.
        VideoExtraInfo info = videoById.get(videoId);
        if (info != null && info.isSync()) {
            RecordDatabase.getInstance().deleteVideoSortAsync(info.getVideoID());
        }
        return removeVideo(videoId);
    }

    List<VideoFile> deleteVideoFiles(List<VideoFile> files) {
        // With empty input this yields an empty result and makes no database call.
        List<String> deletedVideoIds = new ArrayList<>();
        List<VideoFile> deletedAll = new ArrayList<>();
        for (VideoFile f : files) {
            VideoExtraInfo info = videoById.get(f.getVideoID());
            if (info != null && info.isSync()) {
                deletedVideoIds.add(info.getVideoID());
            }
            VideoFile deleted = removeVideo(f.getVideoID());
            if (deleted != null) {
                deletedAll.add(deleted);
            }
        }
        if (deletedVideoIds.size() > 0) {
            RecordDatabase.getInstance().deleteVideoSortsAsync(deletedVideoIds);
        }
        return deletedAll;
    }

    public void loadLocalMusic() {
        // Scans the device and merges the result, then keeps the scanned list for later async
        // re-syncs and removals. The debouncer calls this for each music rescan.
        List<MusicFile> files = MediaUtil.listMusic(AppContextManager.getInstance().getContext());
        syncLocalMusic(files);
        localMusicFiles = files;
    }

    void loadLocalVideos() {
        List<VideoFile> files = MediaUtil.listVideos(AppContextManager.getInstance().getContext());
        syncLocalVideos(files);
        localVideoFiles = files;
    }

    // Private Helpers

    private void loadMusicIndex() {
        // The database query runs outside the lock; only the rebuild of the maps is locked.
        // Existing index content is cleared first, and for duplicate source ids the first record
        // is kept and the rest are skipped.
        List<MusicAddInfo> infos = RecordDatabase.getInstance().queryMusicSorts();
        synchronized (this) {
            musicById.clear();
            musicList.clear();
            for (MusicAddInfo info : infos) {
                if (musicById.containsKey(info.getSourceId())) continue;
                musicById.put(info.getSourceId(), info);
                musicList.add(info);
            }
        }
    }

    private void loadVideoIndex() {
        // Same rebuild as loadMusicIndex, for video records keyed by video id.
        List<VideoExtraInfo> videos = RecordDatabase.getInstance().queryVideoSorts();
        synchronized (this) {
            videoById.clear();
            videoList.clear();
            for (VideoExtraInfo v : videos) {
                if (videoById.containsKey(v.getVideoID())) continue;
                videoById.put(v.getVideoID(), v);
                videoList.add(v);
            }
        }
    }

    private synchronized MusicAddInfo addMusicFile(MusicFile file) {
        // Reuses the existing record for a known id, or builds a new one with no Music, count 0,
        // the current time and the negation of isLocal as its last argument. When the store
        // refuses the file, null is returned and the index is left untouched, even for a new
        // record. Known ids are not added to musicList a second time.
        MusicAddInfo info = musicById.get(file.getMusicID());
        if (info == null) {
            info = new MusicAddInfo(file.getMusicID(), null, 0, System.currentTimeMillis(), !file.isLocal());
        }
        if (!musicStore.addMusic(file, info)) return null;
        if (!musicById.containsKey(file.getMusicID())) {
            musicById.put(file.getMusicID(), info);
            musicList.add(info);
        }
        return info;
    }

    private synchronized VideoExtraInfo addVideoFile(VideoFile file) {
        // Same steps as addMusicFile, for videos.
        VideoExtraInfo info = videoById.get(file.getVideoID());
        if (info == null) {
            info = new VideoExtraInfo(file.getVideoID(), null, 0, System.currentTimeMillis(), !file.isLocal());
        }
        if (!videoStore.addVideo(file, info)) return null;
        if (!videoById.containsKey(file.getVideoID())) {
            videoById.put(file.getVideoID(), info);
            videoList.add(info);
        }
        return info;
    }

    synchronized MusicFile removeMusic(String musicId) {
        // Drops the index record first. Returns null when there was no record, or when the store
        // returns no files, in which case the record is still gone. Otherwise the result is the
        // first file the store returns. When the record carries a Music, one more key is removed:
        // the Music id for a local file, otherwise the source id. In that case the file also
        // leaves the scanned list when it is local or when the store returned more than one file.
        MusicAddInfo info = musicById.remove(musicId);
        if (info == null) return null;
        musicList.remove(info);
        List<MusicFile> files = musicStore.removeMusic(musicId, info);
        if (files == null) return null;
        MusicFile file = files.get(0);
        Music music = info.getMusic();
        if (music != null) {
            if (file.isLocal()) {
                musicById.remove(music.getMusicID());
                localMusicFiles.remove(file);
            } else {
                musicById.remove(info.getSourceId());
                if (files.size() > 1) {
                    localMusicFiles.remove(file);
                }
            }
        }
        return file;
    }

    synchronized VideoFile removeVideo(String videoId) {
        // Removes the record and then the store entry; local files also leave the scanned list.
        VideoExtraInfo info = videoById.remove(videoId);
        if (info == null) return null;
        videoList.remove(info);
        VideoFile file = videoStore.removeVideo(videoId, info);
        if (file.isLocal()) {
            localVideoFiles.remove(file);
        }
        return file;
    }

    private synchronized void syncLocalMusic(List<MusicFile> localFiles) {
        // Sync DownloadManager2 completed downloads
        List<DownloadFile> completedDownloads = DownloadManager2.getInstance().getCompletedDownloads();
        List<DownloadFile> invalidDownloads = new ArrayList<>();
        List<MusicAddInfo> addedList = new ArrayList<>();
        for (DownloadFile dl : completedDownloads) {
            MusicFile f = dl.getMusicFile();
            if (f != null && f.isExistFilePath()) {
                boolean isNew = !musicById.containsKey(f.getMusicID());
                MusicAddInfo info = addMusicFile(f);
                if (info != null && isNew) {
                    addedList.add(info);
                }
            } else {
                invalidDownloads.add(dl);
            }
        }

        // Sync device-scanned music files
        boolean allMusicSynced = true;
        for (MusicFile f : localFiles) {
            String path = f.getFilePath();
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            // Scanned files must exist, be readable and be larger than 516 * 1024 = 528,384 bytes.
            // For example, a 400 KB file is skipped, so it never enters the store from the scan
            // and, if indexed, can be pruned below.
            if (file.exists() && file.canRead() && file.length() > 516 * 1024) {
                boolean isNew = !musicById.containsKey(f.getMusicID());
                MusicAddInfo info = addMusicFile(f);
                if (info == null) continue;
                if (isNew) {
                    addedList.add(info);
                }
                // Any kept scanned file whose record is not marked favourite clears this flag,
                // which queues a sync message at the end.
                if (!info.isFavourite()) {
                    allMusicSynced = false;
                }
            }
        }

        // Find deletions: musicList entries no longer in the music store
        List<String> deletedIds = new ArrayList<>();
        // Ids that are indexed but absent from the store are removed from the database and from
        // musicList and musicById, so a file that reappears later counts as new again.
        for (MusicAddInfo info : musicList) {
            if (!musicStore.containsMusicId(info.getSourceId())) {
                deletedIds.add(info.getSourceId());
            }
        }
        // Ids are collected first and removed afterwards, because removing from musicList while
        // iterating it would throw ConcurrentModificationException. The record removed from the
        // map is the one passed to musicList.remove.
        for (String id : deletedIds) {
            musicList.remove(musicById.remove(id));
        }

        if (addedList.size() > 0) {
            RecordDatabase.getInstance().insertMusicSortsAsync(addedList);
        }
        if (deletedIds.size() > 0) {
            RecordDatabase.getInstance().deleteMusicSortsAsync(deletedIds);
        }

        // Clean up invalid DM2 download records
        if (invalidDownloads.size() > 0) {
            // Both consumers are empty, so the result and any error from the delete are dropped.
            LocalFileDeleter.deleteDownloads(invalidDownloads).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) { }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) { }
            });
        }

        if (!allMusicSynced) {
            // Enqueued under a fixed key, the last argument.
            MessageQueueManager.getInstance().enqueueWithKey(null, "MSG_SYNC_LOCAL_MUSIC", "{}", "sync_local_music");
        }
    }

    private synchronized void syncLocalVideos(List<VideoFile> localFiles) {
        // Sync DownloadManager2 completed video downloads
        List<DownloadFile> completedVideos = DownloadManager2.getInstance().getCompletedVideos();
        List<DownloadFile> invalidVideos = new ArrayList<>();
        List<VideoExtraInfo> addedList = new ArrayList<>();
        for (DownloadFile dl : completedVideos) {
            VideoFile v = dl.getVideoFile();
            if (v != null && v.isExistFilePath()) {
                boolean isNew = !videoById.containsKey(v.getVideoID());
                VideoExtraInfo info = addVideoFile(v);
                if (isNew && info != null) {
                    addedList.add(info);
                }
            } else {
                invalidVideos.add(dl);
            }
        }

        // Sync device-scanned video files
        for (VideoFile v : localFiles) {
            String path = v.getFilePath();
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            // Same existence, readability and size threshold as for music.
            if (file.exists() && file.canRead() && file.length() > 516 * 1024) {
                boolean isNew = !videoById.containsKey(v.getVideoID());
                VideoExtraInfo info = addVideoFile(v);
                if (isNew && info != null) {
                    addedList.add(info);
                }
            }
        }

        // Find deletions
        List<String> deletedIds = new ArrayList<>();
        for (VideoExtraInfo info : videoList) {
            if (!videoStore.containsVideoId(info.getVideoID())) {
                deletedIds.add(info.getVideoID());
            }
        }
        for (String id : deletedIds) {
            videoList.remove(videoById.remove(id));
        }

        if (addedList.size() > 0) {
            RecordDatabase.getInstance().insertVideoSortsAsync(addedList);
        }
        if (deletedIds.size() > 0) {
            RecordDatabase.getInstance().deleteVideoSortsAsync(deletedIds);
        }

        // Clean up invalid DM2 download records
        if (invalidVideos.size() > 0) {
            LocalFileDeleter.deleteDownloads(invalidVideos).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) { }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) { }
            });
        }
    }

    public synchronized List<MusicFile> getMusicListByKey(String key) {
        // Album and artist lookups and their summaries go straight to the store under the instance
        // lock.
        return musicStore.getMusicByAlbum(key);
    }

    public synchronized List<LabelCount> getAlbumList() {
        return musicStore.getAlbumSummaries();
    }

    public synchronized List<MusicFile> getUnsyncedMusicList() {
        // Returns the store's full music list with a null filter.
        return musicStore.getAllMusic(null);
    }

    public synchronized List<MusicFile> getMusicListByArtist(String key) {
        return musicStore.getMusicByArtist(key);
    }

    public synchronized List<LabelCount> getArtistList() {
        return musicStore.getArtistSummaries();
    }
}
