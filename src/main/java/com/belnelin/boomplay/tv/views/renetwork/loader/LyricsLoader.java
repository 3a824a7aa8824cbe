/*
 * Finds, downloads, caches and uploads lyric files for music tracks and reports through the
 * LoadCallback interface. loadLocalLyrics marks the track as current, reports the cached lyric
 * info from LyricFileCache when its file exists, and then asks the server through
 * fetchLyricsFromServer. A server answer with a lyric ID leads to downloadLyricFile, which saves
 * the file under the platform's lyrics folder and stores its text in the cache. The currentMusicId
 * field is the shared state: the server and download callbacks compare their track against it and
 * stay silent when another track has become current since the request began.
 */
package com.belnelin.boomplay.tv.views.renetwork.loader;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FileStorage;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.download.DownloadCallback;
import com.belnelin.boomplay.tv.views.renetwork.download.DownloadManager;
import com.belnelin.boomplay.tv.views.util.UiHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LyricsLoader {
    /**
     * Music ID of the track whose lyrics the caller currently wants. It is set by the second
     * constructor and by loadLocalLyrics, and the callbacks read it to drop stale results.
     */
    private String currentMusicId;

    public LyricsLoader() {
    }

    public LyricsLoader(String currentMusicId) {
        this.currentMusicId = currentMusicId;
    }

    /**
     * The server lookup reports "no lyric for this track" by calling onSuccess with null, not
     * onError.
     */
    public interface LoadCallback<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }

    /**
     * Writes text into file on the io thread before the request is built, because the flatMap runs
     * only after that write emits; the upload therefore carries the text just written. The
     * server's JSON reply or the failure goes to onDataChange on the main thread, with no
     * current-track check.
     */
    public void uploadLyricFile(final File file, final String text, LoadCallback onDataChange) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        FileStorage.writeTextFile(file.getPath(), text);
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(Integer integer) {
                        RequestBody requestFile = RequestBody.
                                create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part body = MultipartBody.Part.
                                createFormData("file", file.getName(), requestFile);
                        return ApiClient.getApiService().uploadFile(body);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        onDataChange.onError(e);
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        onDataChange.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * The download URL is built from the lyric ID, and the target path from the track's platform
     * ID plus the file name the server reported.
     */
    public void downloadLyricFile(final MusicFile musicFile, final LycisInfo info, final LoadCallback onDataChange) {
        final String fileUrl = CacheManager.getInstance().getFullSourceUrl(info.getLyricID());
        final String lyricsPath = DeviceInfo.getLyricsPath(UiHelper.getPlatformId(musicFile));
        final String filePath = lyricsPath + File.separator + info.getLyricFileName();
        // A name such as "../x.lrc" would resolve outside the lyrics folder, so it is refused
        // before any download starts. The error reaches the callback only when the track is still
        // current.
        if (!isInsideFolder(lyricsPath, filePath)) {
            if (onDataChange != null
                    && musicFile.getMusicID().equals(currentMusicId)) {
                onDataChange.onError(new IOException("Invalid lyric file name: " + info.getLyricFileName()));
            }
            return;
        }
        DownloadManager.download(fileUrl, filePath, 0L, new DownloadCallback() {
            @Override
            public void onSavedInIoThread() {
                File file = new File(filePath);
                // If no file was written, the lyric cache is left unchanged.
                if (!file.exists()) return;
                String lrcText = FileStorage.readFileText(file);
                Log.e(getClass().getName(), "onSavedInIoThread: " + lrcText);
                // The cached lyric is keyed by platform ID and file name and holds the file text
                // as bytes in the platform's default charset.
                LyricFileCache.saveLyric(UiHelper.getPlatformId(musicFile),
                        info.getLyricFileName(), lrcText.getBytes());
            }

            @Override
            public void onComplete() {
                // A finished download for a track that is no longer current is dropped without a
                // callback.
                if (onDataChange == null
                        || !musicFile.getMusicID().equals(currentMusicId)) {
                    return;
                }
                if (onDataChange != null) {
                    onDataChange.onSuccess(info);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                Log.e(getClass().getName(), "onError: ", throwable);
                if (onDataChange == null
                        || !musicFile.getMusicID().equals(currentMusicId)) {
                    return;
                }
                onDataChange.onError(throwable);
            }
        });
    }

    /**
     * Returns true only when path, after symlinks and ".." parts are resolved, lies below folder.
     * The separator is appended so that a sibling folder sharing the prefix fails: for base
     * "/data/lyrics", the target "/data/lyrics2/a.lrc" is checked against "/data/lyrics/" and
     * rejected. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null track is ignored with no callback. Otherwise the track becomes current before any
     * async work starts, so pending requests for other tracks stop reporting.
     */
    public void loadLocalLyrics(final MusicFile musicFile, final LoadCallback onDataChange) {
        if (musicFile == null) {
            return;
        }

        currentMusicId = musicFile.getMusicID();
        Observable.create(new ObservableOnSubscribe<LycisInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<LycisInfo> emitter) {
                        LycisInfo info = LyricFileCache
                                .readLyric(UiHelper.getPlatformId(musicFile));
                        emitter.onNext(info);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LycisInfo>() {
                    @Override
                    public void accept(LycisInfo info) {
                        try {
                            // When a cached file exists it is reported first and the server is
                            // asked anyway. The callback can therefore fire twice for one track:
                            // once with the cached info, and again with the server result or null.
                            if (LyricFileCache.getLyricFile(info).exists()) {
                                if (onDataChange != null) {
                                    onDataChange.onSuccess(info);
                                }
                            }
                            fetchLyricsFromServer(musicFile, onDataChange);
                        } catch (Exception e) {
                            if (onDataChange != null) {
                                onDataChange.onSuccess(info);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed cache read falls back to the server lookup.
                    @Override
                    public void accept(Throwable throwable) {
                        fetchLyricsFromServer(musicFile, onDataChange);
                    }
                });
    }

    /**
     * Asks the server for the lyric ID by platform ID and track name. An empty ID or a failed call
     * is reported as onSuccess(null). A non-empty ID starts downloadLyricFile, so the info reaches
     * the callback only after that download completes.
     */
    public void fetchLyricsFromServer(final MusicFile musicFile, final LoadCallback onDataChange) {
        final String platformId = UiHelper.getPlatformId(musicFile);
        ApiClient.getApiService().getLyricId(platformId, musicFile.getName())
                .doOnNext(new Consumer<LycisInfo>() {
                    @Override
                    public void accept(LycisInfo info) {
                        // Results for a track that is no longer current are ignored
                        if (!musicFile.getMusicID().equals(currentMusicId)) {
                            return;
                        }
                        // Only a non-empty lyric ID is stored, with a timestamp, as the info's
                        // string form. This runs before the result is moved to the main thread.
                        if (!TextUtils.isEmpty(info.getLyricID())) {
                            LyricFileCache.saveLyricWithTimestamp(UiHelper.getPlatformId(musicFile),
                                    info.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<LycisInfo>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (!musicFile.getMusicID().equals(currentMusicId)) {
                            return;
                        }

                        if (onDataChange != null) {
                            onDataChange.onSuccess(null);
                        }
                    }

                    @Override
                    protected void onSuccess(LycisInfo info) {
                        if (!musicFile.getMusicID().equals(currentMusicId)) {
                            return;
                        }
                        if (TextUtils.isEmpty(info.getLyricID())) {
                            if (onDataChange != null) {
                                onDataChange.onSuccess(null);
                            }
                        } else {
                            downloadLyricFile(musicFile, info, onDataChange);
                        }
                    }
                });
    }
}
