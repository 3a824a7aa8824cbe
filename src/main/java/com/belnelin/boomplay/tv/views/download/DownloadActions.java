/*
 * Builds a MusicFile or VideoFile from a song or video, records the download under the current
 * user's uid and a fresh random download id, wraps it in a DownloadFile and hands it to
 * DownloadManager, which queues and starts it. A collection is queued song by song. When it has a
 * price, the songs share one album download id and the album id. It also holds the coin and VIP
 * toasts and the launcher that opens the system installer on a downloaded APK.
 */
package com.belnelin.boomplay.tv.views.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Turns a user's download choice into queued downloads. A sync (subscription) download is stored
 * for the signed-in user as a DRM file; a bought one is a plain file.
 */
public class DownloadActions {

    public static void downloadMusic(Activity activity, Music music, boolean sync, String quality) {
        // A single song has no album link, no album coin cost and no collection id.
        queueMusic(music, sync, quality, null, null, 0, null);
    }

    /** A collection bought as a whole (totalCost > 0) is charged once for all its songs. */
    public static void downloadCollection(ColDetail colDetail, Activity activity, int totalCost, List<Music> musics, boolean sync) {
        // Read once for the whole collection: the sync quality preference for sync downloads, the
        // regular one for bought downloads.
        String quality = sync ? PreferenceUtils.getMusicSyncQuality() : PreferenceUtils.getMusicQuality();
        // A paid collection links its songs; e.g. 3 songs with totalCost 30 give 3 files with one
        // shared albumDownloadID, the collection id as albumID and albumCoin 30, while totalCost 0
        // gives null, null and 0.
        String albumDownloadID = totalCost > 0 ? UUID.randomUUID().toString() : null;
        String albumID = totalCost > 0 ? colDetail.getColID() : null;
        for (Music music : musics) {
            // The collection id is kept on every file, paid or not.
            queueMusic(music, sync, quality, albumDownloadID, albumID, totalCost, colDetail.getColID());
        }
    }

    private static void queueMusic(Music music, boolean sync, String quality, String albumDownloadID,
                                   String albumID, int albumCoin, String colID) {
        String downloadID = UUID.randomUUID().toString();
        MusicFile musicFile = MusicFile.newMusicFile(music).cloneObject();
        musicFile.addDownload(sync, UserSession.getInstance().getCurrentUid(), downloadID, albumDownloadID, albumID);
        DownloadFile file = new DownloadFile(downloadID, albumDownloadID, albumID, albumCoin, musicFile, quality);
        file.setColID(colID);
        DownloadManager.getInstance().addDownload(file);
    }

    public static void downloadVideo(Activity activity, Video video, boolean sync, int coin) {
        String downloadID = UUID.randomUUID().toString();
        VideoFile videoFile = VideoFile.newVideoFile(video);
        videoFile.addDownload(sync, UserSession.getInstance().getCurrentUid(), downloadID);
        // A sync video download records a coin cost of 0, a bought one the given coin price.
        DownloadManager.getInstance().addDownload(new DownloadFile(downloadID, videoFile, sync ? 0 : coin));
    }

    public static void showVipDialog(Context context) {
        ToastUtils.showToastRes(R.string.be_vip_learn_more);
    }

    public static void showNotEnoughCoins(Context context) {
        ToastUtils.showToastRes(R.string.not_enough_coins);
    }

    public static void installApk(String apkPath) {
        Context context = AppContextManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file Uri may not leave the app, so the installer reads the APK through
        // the app's FileProvider (the files directory is one of its paths).
        File apk = new File(apkPath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.afmobi.boomplayer.fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the application Context is not an Activity; the read grant
        // lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
