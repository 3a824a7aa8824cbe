package com.belnelin.boomplay.tv.views.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.storage.DatabaseHelper;
import com.belnelin.boomplay.tv.views.storage.RecordDatabase;
import com.google.gson.Gson;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download queue's statuses: 1 waiting, 2 paused, 3 downloading, 4 done; -1 unknown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DownloadStatusTest {

    @Test
    public void statusTransitions() throws Exception {
        AppHost.launch();
        DownloadManager downloads = DownloadManager.getInstance();
        DownloadManager2 queue = DownloadManager2.getInstance();
        String server = System.getProperty("api.server");

        // Queued without a network: the transfer fails and the download waits paused.
        System.setProperty("api.server", "http://127.0.0.1:9/");
        DownloadActions.downloadVideo(null, video("505"), false, 0);
        DownloadActions.downloadVideo(null, video("507"), false, 1);
        AppHost.waitFor(() -> queue.getPendingDownloads().size() == 2 && paused(queue), 10000);
        DownloadFile first = queue.getPendingDownloads().get(0), second = queue.getPendingDownloads().get(1);

        // Pausing: a waiting download pauses; a paused or unknown one stays as it is.
        queue.updateStatus(second.getDownloadID(), 1);
        downloads.stopDownload(second.getDownloadID());
        assertEquals(2, queue.getStatus(second.getDownloadID()));
        downloads.stopDownload(second.getDownloadID());
        assertEquals(2, queue.getStatus(second.getDownloadID()));
        downloads.stopDownload("no-such-id");
        assertEquals(-1, queue.getStatus("no-such-id"));

        // Resuming with the network back: waiting, downloading, then done with the file in place.
        System.setProperty("api.server", server);
        downloads.pauseDownload(first.getDownloadID());
        AppHost.waitFor(() -> queue.getStatus(first.getDownloadID()) == 4, 10000);
        assertTrue(new File(first.getDownloadedFilePath()).length() > 0);
        assertFalse(queue.getPendingDownloads().contains(first));
        downloads.stopDownload(first.getDownloadID());
        assertEquals(4, queue.getStatus(first.getDownloadID()));

        // Deleting: the download and its partial file are gone.
        downloads.cancelDownload(second.getDownloadID());
        assertEquals(-1, queue.getStatus(second.getDownloadID()));
        assertTrue(queue.getPendingDownloads().isEmpty());
        assertFalse(new File(second.getDownloadingFilePath()).exists());
    }

    /** A records file left at an older version is upgraded once, though downloading_record already holds its row. */
    @Test
    public void olderRecordDatabaseIsUpgraded() {
        AppHost.launch();
        RecordDatabase.getInstance();   // the records' file, downloading_record seeded with its row
        String path = DeviceInfo.getCacheFolder() + File.separator + "boomplayer.db";
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(24);   // as an older release left it
        old.close();
        new DatabaseHelper(AppContextManager.getInstance().getContext()).getWritableDatabase();
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(28, upgraded.getVersion());
        upgraded.close();
    }

    /** Two songs with one name are each downloaded to a file of their own. */
    @Test
    public void sameNamedSongsKeepTheirOwnFiles() {
        AppHost.launch();
        LocalMediaManager local = LocalMediaManager.getInstance();
        DownloadActions.downloadMusic(null, new Gson().fromJson("{\"musicID\":\"3\",\"name\":\"Intro\"}", Music.class), false, "standard");
        DownloadActions.downloadMusic(null, new Gson().fromJson("{\"musicID\":\"4\",\"name\":\"Intro\"}", Music.class), false, "standard");
        AppHost.waitFor(() -> local.containsMusic("3") && local.containsMusic("4"), 10000);
        assertNotEquals(local.getMusicFile("3").getFilePath(), local.getMusicFile("4").getFilePath());
    }

    private static boolean paused(DownloadManager2 queue) {
        for (DownloadFile f : queue.getPendingDownloads()) if (queue.getStatus(f.getDownloadID()) != 2) return false;
        return true;
    }

    /** A video as the server describes it (newmodel.Video). */
    private static Video video(String id) {
        return new Gson().fromJson("{\"videoID\":\"" + id + "\",\"name\":\"Video " + id + "\",\"iconID\":\"img/v" + id
                + ".png\",\"videoSource\":\"BOOMPLAY\",\"sourceID\":\"video/" + id + ".avi\",\"isDownloaded\":\"F\"}", Video.class);
    }
}
