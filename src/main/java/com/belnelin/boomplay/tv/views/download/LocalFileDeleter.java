/*
 * Deletes music and video files from storage and removes them from the app's indexes, caches,
 * playback queue and download records. The public methods return RxJava Observables whose work
 * runs on the io scheduler once subscribed; each looks up the current indexed MusicFile or
 * VideoFile by ID in LocalMediaManager and passes the ones found to a sync delete method. The sync
 * methods delete the files, hand each to MediaUtil, remove matching completed downloads in one
 * batch, update LocalMediaManager, clean caches and send a delete broadcast. Items not found in
 * the index are skipped silently, and a file that cannot be deleted turns the whole call into
 * onError while the deleted ones are still processed.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.service.PlaylistTypeReset;
import com.belnelin.boomplay.tv.views.util.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LocalFileDeleter {

    /**
     * Playback drops every deleted track. The play history, favorite and playlist caches are cleaned only
     * for tracks flagged local.
     */
    private static void notifyLocalMusicDeleted(List<MusicFile> list){
        if(null == list || list.size() == 0){
            return;
        }
        PlaybackManager.getInstance().removeTracks(list);
        List<Music> locals = new ArrayList<>();
        List<Item> localItems = new ArrayList<>();
        for(MusicFile musicFile : list){
            if(!musicFile.isLocal()){
                continue;
            }
            // A MusicFile goes into both lists because the history and collection caches take
            // Music while the favorite cache takes Item.
            locals.add(musicFile);
            localItems.add(musicFile);
        }

        // With no local tracks in the batch, only the playback step above has run.
        if(locals.size()== 0){
            return;
        }

        CacheManager.getInstance().getMusicPlayHistory().removeMusicsFromHistory(locals);
        // The favorite and collection caches may be null; each is then skipped on its own.
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        if(null != favoriteCache){
            favoriteCache.removeItems(localItems);
        }

        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        if(null != localColCache){
            localColCache.removeMusicsFromAllCols(locals);
        }

    }

    /**
     * Only the favorite cache is cleaned for local videos; unlike music there is no playback,
     * history or collection step.
     */
    private static void notifyLocalVideoDeleted(List<VideoFile> list){
        if(null == list || list.size() == 0){
            return;
        }
        List<Item> localItems = new ArrayList<>();
        for(VideoFile videoFile : list){
            if(!videoFile.isLocal()){
                continue;
            }
            localItems.add(videoFile);
        }

        if(localItems.size() == 0){
            return;
        }
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        if(null != favoriteCache){
            favoriteCache.removeItems(localItems);
        }

    }

    /**
     * The type of the whole batch is decided by the first element, so the list must be non-empty
     * (get(0) throws otherwise, before any Observable exists) and is expected to hold one item
     * type; every element's music or video file is taken according to that first type.
     */
    public static Observable<Integer> deleteDownloads(List<DownloadFile> downloadFiles) {
        if (downloadFiles.get(0).getItemType().equals("MUSIC")) {
            List<MusicFile> musicFiles = new ArrayList<>();
            for (final DownloadFile file : downloadFiles) {
                musicFiles.add(file.getMusicFile());
            }
            return deleteMusicFiles(musicFiles);

        } else {
            List<VideoFile> videoFiles = new ArrayList<>();
            for (final DownloadFile file : downloadFiles) {
                videoFiles.add(file.getVideoFile());
            }
            return deleteVideoFiles(videoFiles);
        }
    }

    /**
     * The record is re-read from LocalMediaManager by music ID, so the deletion uses the indexed
     * path and flags, not the passed object. If the ID is not indexed, the list stays empty,
     * deleteMusicFilesSync returns true, and the Observable completes without emitting.
     */
    public static Observable<Integer> deleteMusicFile(final MusicFile musicFile) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                MusicFile file = LocalMediaManager.getInstance().getMusicFile(musicFile.getMusicID());
                List<MusicFile> deletions = new ArrayList<>();
                if (file != null) {
                    deletions.add(file);
                }

                // False means at least one file still exists on disk after a delete attempt.
                if (!deleteMusicFilesSync(deletions)) {
                    e.onError(new Exception("Delete failed."));
                } else {
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * IDs missing from the index are skipped, so a batch of only unknown IDs completes with
     * nothing deleted.
     */
    public static Observable<Integer> deleteMusicFiles(final List<MusicFile> musicFiles) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                List<MusicFile> deletions = new ArrayList<>();
                for (Music musicFile : musicFiles) {
                    MusicFile file = LocalMediaManager.getInstance().getMusicFile(musicFile.getMusicID());
                    if (file == null) {
                        continue;
                    }
                    deletions.add(file);
                }

                if (!deleteMusicFilesSync(deletions)) {
                    e.onError(new Exception("Delete failed."));
                } else {
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Same lookup as deleteMusicFile, but on success it emits the value 1 instead of calling
     * onComplete.
     */
    public static Observable<Integer> deleteVideoFile(final VideoFile videoFile) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                List<VideoFile> deletions = new ArrayList<>();
                VideoFile file = LocalMediaManager.getInstance().getVideoFile(videoFile.getVideoID());
                if (file != null) {
                    deletions.add(file);
                }

                if (!deleteVideoFilesSync(deletions)) {
                    e.onError(new Exception("Delete failed."));
                } else {
                    e.onNext(1);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Each video is re-read by video ID, and IDs missing from the index are skipped before the
     * batch is deleted.
     */
    public static Observable<Integer> deleteVideoFiles(final List<VideoFile> videoFiles) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                List<VideoFile> deletions = new ArrayList<>();
                for (Video videoFile : videoFiles) {
                    VideoFile file = LocalMediaManager.getInstance().getVideoFile(videoFile.getVideoID());
                    if (file == null) {
                        continue;
                    }
                    deletions.add(file);
                }

                if (!deleteVideoFilesSync(deletions)) {
                    e.onError(new Exception("Delete failed."));
                } else {
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Returns true when every file was deleted or was already absent; a null or empty list returns
     * true at once without touching any cache or sending any broadcast.
     */
    private static boolean deleteMusicFilesSync(List<MusicFile> files) {
        if (null == files || files.size() == 0) {
            return true;
        }

        boolean hasSuccess = true;
        List<MusicFile> deletions = new ArrayList<>();
        List<DownloadFile> downloadFiles = new ArrayList<>();

        for (MusicFile musicFile : files) {
            try {
                File mediaFile = new File(musicFile.getFilePath());
                // The expression reads as (exists && delete) || !exists, so a file already missing
                // from disk counts as deleted. For example, an existing file whose delete()
                // returns false takes the else branch, clears hasSuccess and stays in the index.
                if (mediaFile.exists() && mediaFile.delete() || !mediaFile.exists()) {
                    deletions.add(musicFile);
                    // Local files and downloaded files go to different MediaUtil calls; only
                    // downloaded ones also collect their completed download record for batch
                    // removal.
                    if (musicFile.isLocal()) {
                        MediaUtil.deleteMusic(musicFile);

                    } else {
                        MediaUtil.deleteMusicByPath(musicFile);
                        DownloadFile completedDownload = DownloadManager2.getInstance().getCompletedDownload(musicFile.getMusicID());
                        if (completedDownload != null) {
                            downloadFiles.add(completedDownload);
                        }
                    }
                } else {
                    hasSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Download records and index entries are removed in one batch after the loop, and only for
        // files that left the disk.
        DownloadManager2.getInstance().removeDownloads(downloadFiles);

        LocalMediaManager.getInstance().deleteMusicFiles(deletions);

        // Cache cleanup gets only the files actually deleted, so a failed file keeps its history,
        // favorite and collection entries.
        notifyLocalMusicDeleted(deletions);
        // The playlist types are reset even when nothing was deleted; only the broadcast depends
        // on deletions being non-empty.
        PlaylistTypeReset.resetHistoryPlaylistType();
        PlaylistTypeReset.resetLocalPlaylistType();
        if (deletions.size() > 0)
            LocalMusicBroadcasts.sendDeleteMusicBroadcast();
        return hasSuccess;
    }

    /**
     * Same flow as deleteMusicFilesSync, but without the null guard: an empty list runs the batch
     * calls with empty lists and returns true without broadcasting.
     */
    private static boolean deleteVideoFilesSync(List<VideoFile> files) {
        boolean hasSuccess = true;
        List<VideoFile> deletions = new ArrayList<>();
        List<DownloadFile> downloadFiles = new ArrayList<>();
        for (VideoFile videoFile : files) {
            try {
                File mediaFile = new File(videoFile.getFilePath());
                if (mediaFile.exists() && mediaFile.delete() || !mediaFile.exists()) {
                    deletions.add(videoFile);
                    if (videoFile.isLocal()) {
                        MediaUtil.deleteVideo(videoFile);
                    } else {
                        MediaUtil.deleteVideoByPath(videoFile);
                        DownloadFile completedDownload = DownloadManager2.getInstance().getCompletedVideoByVideoId(videoFile.getVideoID());
                        if (completedDownload != null) {
                            downloadFiles.add(completedDownload);
                        }
                    }
                } else {
                    hasSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DownloadManager2.getInstance().removeDownloads(downloadFiles);
        LocalMediaManager.getInstance().deleteVideoFiles(deletions);

        notifyLocalVideoDeleted(deletions);
        if (deletions.size() > 0)
            LocalMusicBroadcasts.sendDeleteVideoBroadcast();
        return hasSuccess;
    }

}
