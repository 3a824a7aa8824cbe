/*
 * Streams a URL into a file through one shared OkHttpClient, and can resume from a byte offset
 * with an HTTP Range request. download calls onStart on the caller's thread, then runs save on the
 * RxJava io scheduler. save copies the body through an 8 KB buffer and calls onProgress after each
 * chunk, and onSavedInIoThread follows on that same thread once save returns. The result then
 * moves to the main thread and ends in onComplete, or in onError for any exception thrown along
 * the way.
 */
package com.belnelin.boomplay.tv.views.renetwork.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on an I/O thread, reporting to a DownloadCallback.
 */
public class DownloadManager {

    /**
     * One client serves every download, with 60-second connect and read timeouts; a read that
     * stalls longer fails and reaches onError.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Starts at byte offset from (0 for the whole file); with from > 0 the bytes are appended to
     * the existing file.
     */
    public static void download(final String url, final String path, final long from, final DownloadCallback callback) {
        // Called synchronously before anything is scheduled, so it runs on whatever thread called
        // download.
        callback.onStart();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                save(url, path, from, callback);
                callback.onSavedInIoThread();
                // The emitted 0 only carries the success signal to the main-thread consumer; its
                // value is ignored.
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) {
                        callback.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    private static void save(String url, String path, long from, DownloadCallback callback) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (from > 0) {
            request.header("Range", "bytes=" + from + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx code ends the download through onError; try-with-resources still
                // closes the response.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            // Appends only when the server answered 206 Partial Content. A 200 reply to a Range
            // request carries the whole file, so the file is rewritten from byte 0 and the count
            // restarts at 0.
            boolean append = from > 0 && response.code() == 206;
            long done = append ? from : 0;
            // total counts the whole file: from = 1000 with a 206 body of 4000 bytes gives total
            // 5000, and an unknown body length (-1) makes total -1.
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            File file = new File(path);
            // Creates missing parent folders; a bare file name with no parent folder is written
            // relative to the process's working directory.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Runs on the io thread once per chunk read, so a callback that touches views
                    // has to move to the main thread itself.
                    callback.onProgress(done, total);
                }
            }
        }
    }
}
