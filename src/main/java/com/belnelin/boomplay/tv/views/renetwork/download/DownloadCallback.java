package com.belnelin.boomplay.tv.views.renetwork.download;

/**
 * Progress of one file download. onSavedInIoThread runs on the download thread once the file is
 * complete on disk; onComplete and onError run on the main thread.
 */
public interface DownloadCallback {

    void onStart();

    void onProgress(long progress, long total);

    void onSavedInIoThread();

    void onComplete();

    void onError(Throwable throwable);
}
