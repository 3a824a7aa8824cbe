/*
 * Recursively walks a directory tree, collecting .mp3 files into a static music list and .mp4 or
 * .avi files into a static video list that any caller can read. startScan runs doScan on an RxJava
 * io thread after a 300 ms sleep, and uses the volatile scanning flag to drop calls while a scan
 * is pending. doScan clears both lists and the video counter before refilling them, so each scan
 * replaces the previous results.
 */
package com.belnelin.boomplay.tv.receiver;

import android.os.Environment;

import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class MediaScanner {

    /**
     * CopyOnWriteArrayList lets other threads iterate these lists while the io thread appends. A
     * reader in the middle of a scan sees only what has been added so far, because doScan cleared
     * the lists first.
     */
    private static final List<MusicFile> musicFiles = new CopyOnWriteArrayList<>();
    private static final List<VideoFile> videoFiles = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list, not a copy, so its contents change with the next scan.
     */
    public static List<MusicFile> getMusicFiles() {
        return musicFiles;
    }

    public static List<VideoFile> getVideoFiles() {
        return videoFiles;
    }

    /**
     * Next id for a video entry. doScan resets it to 0, so ids run 0, 1, 2, ... in visiting order
     * within one scan.
     */
    private static long videoIndex = 0;

    /**
     * A true hasPostEvent is passed down the recursion, so an event is posted at the end of every
     * directory visited, and each subdirectory's event comes before its parent's.
     */
    private static void scanDirectory(File dir, Boolean  hasPostEvent) {

        File file;
        VideoFile videoFile;
        MusicFile musicFile;

        String filePath;
        File[] entries = dir.listFiles();
        // listFiles returns null when dir is not a directory or can't be read. The loop then ends
        // at once, but a requested finish event is still posted.
        for (int i = 0; entries != null && i < entries.length ; i++) {

            file = entries[i];
            // 路径下为目录，则调用本身方法，遍历目录下的文件
            if (file.isDirectory()) {

                scanDirectory(file, hasPostEvent);
            } else {
                // 文件
                filePath = file.toString();
                //筛选音乐文件

                if (filePath.endsWith(".mp3")) {
                    // Matching is on the end of the full path and is case-sensitive, so "song.MP3"
                    // is skipped. Every music entry gets id "0" and placeholder metadata.
                    musicFile = new MusicFile("0", file.getName(), file.getAbsolutePath());
                    musicFile.setAlbumID("Unknown");
                    musicFile.setArtist("Unknown");
                    musicFile.setAlbumt("Unknown");
                    musicFile.setMetaTitle(file.getName());
                    musicFile.setSeq(0);
                    musicFiles.add(musicFile);

                } else if (filePath.endsWith(".mp4") || filePath.endsWith(".avi")){
                    //视频文件格式只支持 MP4 和 AVI
                    videoFile = new VideoFile(String.valueOf(videoIndex), file.getName(), true);
                    videoFile.setLocalPath(file.getAbsolutePath());
                    videoFile.setDuration("Unknown");
                    videoFile.setArtistName("Unknown");
                    videoFile.setSize(0L);
                    // Incremented only after the id is taken, so the first video gets "0".
                    videoIndex++;
                    videoFiles.add(videoFile);
                }

            }
        }

        if ( hasPostEvent ){
            EventBus.getDefault().post(new ScanFinishedEvent(true));
        }

    }

    public static volatile boolean scanning = false;

    public static void startScan(final File dir) {
        // Returns at once while an earlier scan has not yet reached onNext or onError.
        if (scanning) return;
        scanning = true;
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws InterruptedException {
                Thread.sleep(300);
                doScan(dir);

                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        // Cleared on success and, below, on error, so a failed scan doesn't block
                        // later calls.
                        scanning = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        scanning = false;
                    }
                });
    }

    public static void doScan(File dir) {
        musicFiles.clear();
        videoFiles.clear();
        videoIndex = 0;
        // With a null dir, each readable entry under /storage is scanned except the one named like
        // the primary external storage directory, and no finish event is posted.
        if (dir != null) {
            scanDirectory(dir, true);
        } else {
            File storageRoot = new File("/storage");
            File files[] = storageRoot.listFiles();
            for (File file: files){
                if (file.canRead() && file.getName().equals(Environment.getExternalStorageDirectory().getName()) == false) {
                    scanDirectory(file, false);
                }
            }
        }
    }

}
