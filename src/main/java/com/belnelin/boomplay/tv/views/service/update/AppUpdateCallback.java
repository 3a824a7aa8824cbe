/*
 * Receives progress, completion and failure events for an app update download and turns them into
 * app-wide broadcasts. Progress goes out as int byte counts. Completion broadcasts success, then
 * moves the downloaded file to a path built from the cached version code, starts installation and
 * removes the stored update preference. Completion and failure both call
 * DeviceInfo.setEnabled(false) before they broadcast.
 */
package com.belnelin.boomplay.tv.views.service.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.renetwork.download.DownloadCallback;

import java.io.File;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class AppUpdateCallback implements DownloadCallback {

    /**
     * File the downloader writes to; on completion it is renamed rather than installed where it
     * lies.
     */
    private final File apkFile;
    private final Context context;

    public AppUpdateCallback(File file, Context context) {
        apkFile = file;
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long size, long fileSize) {
        // Skips the broadcast only when both counts are zero or negative, so a known total with
        // nothing downloaded yet still reports 0 of that total.
        if (size <= 0 && fileSize <= 0) {
            return;
        }
        Intent intent = new Intent("BoomPlayer.Update.Progress");
        intent.putExtra("downloadSize", (int) size);
        intent.putExtra("totalSize", (int) fileSize);
        context.sendBroadcast(intent);
        Intent filter = new Intent("notification.broadcast.filter.to_pause_download");
        PendingIntent.getBroadcast(AppContextManager.getInstance().getContext(), 0, filter, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onSavedInIoThread() {
    }

    @Override
    public void onComplete() {
        DeviceInfo.setEnabled(false);
        NewClientVersionInfo info = CacheManager.getInstance().getVersionInfo();
        // The success broadcast is sent before the file check, so it goes out even when there is
        // no file to install.
        Intent intent = new Intent("BoomPlayer.Update.Successs");
        context.sendBroadcast(intent);

        if (apkFile.exists()) {
            String installApkPath = DeviceInfo.getApkPath(info.getVersionCode());
            File installApkFile = new File(installApkPath);

            // installApk is handed the new path, so the rename must happen first; the path comes
            // from the version code of the cached version info.
            apkFile.renameTo(installApkFile);
            DownloadActions.installApk(installApkPath);
            PreferenceUtils.getInstance().remove("preferences_key_update");
        }
    }

    @Override
    public void onError(Throwable e) {
        DeviceInfo.setEnabled(false);
        Intent intent = new Intent("BoomPlayer.Update.Failed");
        context.sendBroadcast(intent);
    }
}
