/*
 * Drives the download queue that DownloadManager2 keeps: startNext takes the next waiting file,
 * marks it 3 and hands it to a single worker thread, so only one file moves at a time. A transfer
 * resolves the URL and streams into the ".tmp" path, resuming with an HTTP Range request. It then
 * renames the file to its final path, marks it 4, registers it with LocalMediaManager and queues a
 * finish message. Pause and cancel never interrupt the worker; they clear runningId, and the copy
 * loop stops at its next isCurrent check. Each end of a transfer calls startNext, which keeps the
 * queue moving.
 */
package com.belnelin.boomplay.tv.views.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.PreDownloadInfo;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader. It runs the queue kept by DownloadManager2 one file at a time on a worker
 * thread: status 1 waiting, 2 paused, 3 downloading, 4 done. A transfer resumes from the
 * partial ".tmp" file; listeners get progress on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Lets listeners be added or removed from any thread while notifyProgress loops over them on
     * the main thread.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A transfer started while a stopped one is still winding down waits behind it on this one
     * thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Id of the file being transferred; set to null to make the transfer stop.
    private volatile String runningId;
    // Counts the transfers started, so a stopped transfer still winding down is not taken for a
    // later run of the same download (paused and resumed at once).
    private volatile int run;
    // Set while every download is paused or cancelled, so no queued download is started meanwhile.
    private volatile boolean holdQueue;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener listener) {
        // A listener added twice is kept once, so it gets each update once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addDownload(DownloadFile file) {
        // The add broadcast goes out only when DownloadManager2 accepts the file; startNext runs
        // either way and does nothing if a file is already running.
        if (DownloadManager2.getInstance().addDownload(file)) {
            DownloadBroadcasts.sendAddQueue(file);
        }
        startNext();
    }

    /** Saves the record of a download again, e.g. after its activation state changed. */
    public void saveDownload(DownloadFile file) {
        DownloadManager2.getInstance().saveFile(file);
    }

    /** Marks a bought file as activated and saves it. */
    public void activateFile(DownloadFile file) {
        if (file == null) return;
        if (file.getMusicFile() != null) file.getMusicFile().setActivatedState(2);
        if (file.getVideoFile() != null) file.getVideoFile().setActivatedState(2);
        saveDownload(file);
    }

    /** Pauses a waiting or running download. */
    public void stopDownload(String downloadId) {
        int status = DownloadManager2.getInstance().getStatus(downloadId);
        // Only waiting (1) and running (3) downloads can be paused; paused and finished ones are
        // left as they are.
        if (status != 1 && status != 3) return;
        // Clearing runningId is what stops the worker: fetch sees isCurrent fail before its next
        // write and returns false.
        if (downloadId.equals(runningId)) runningId = null;
        DownloadManager2.getInstance().updateStatus(downloadId, 2);
        DownloadFile file = DownloadManager2.getInstance().getDownloadById(downloadId);
        if (file != null) DownloadBroadcasts.sendPause(file);
        // runningId is already clear, so the next waiting file can start while the paused one
        // winds down; run keeps the two apart.
        startNext();
    }

    /** The pause button: a paused download goes back to waiting, any other one is paused. */
    public void pauseDownload(String downloadId) {
        // Status 2 goes back to 1 and waits its turn; status 1 or 3 is paused through
        // stopDownload.
        if (DownloadManager2.getInstance().getStatus(downloadId) == 2) {
            DownloadManager2.getInstance().updateStatus(downloadId, 1);
            startNext();
        } else {
            stopDownload(downloadId);
        }
    }

    public void pauseAll() {
        // Holding the queue keeps each stopDownload's startNext from starting a file the loop
        // would pause next; finally clears the hold even if a stop throws, and the startNext after
        // it picks up anything still waiting.
        holdQueue = true;
        try {
            for (DownloadFile file : DownloadManager2.getInstance().getPendingDownloads()) {
                stopDownload(file.getDownloadID());
            }
        } finally {
            holdQueue = false;
        }
        startNext();
    }

    public void cancelDownload(String downloadId) {
        if (downloadId.equals(runningId)) runningId = null;
        // takeDownload removes the record, and deleting the ".tmp" file drops its partial data.
        DownloadFile file = DownloadManager2.getInstance().takeDownload(downloadId);
        if (file != null) {
            new File(file.getDownloadingFilePath()).delete();
            DownloadBroadcasts.sendCancel(file);
        }
        startNext();
    }

    public void cancelAll() {
        // As in pauseAll, the hold keeps each cancel from starting a pending file that the loop
        // would cancel right after.
        holdQueue = true;
        try {
            for (DownloadFile file : DownloadManager2.getInstance().getPendingDownloads()) {
                cancelDownload(file.getDownloadID());
            }
        } finally {
            holdQueue = false;
        }
        startNext();
    }

    private synchronized void startNext() {
        // Synchronized with the worker's finally block, so checking and setting runningId cannot
        // interleave with the worker clearing it.
        if (holdQueue || runningId != null) return;
        final DownloadFile file = DownloadManager2.getInstance().getNextDownload();
        if (file == null) return;
        runningId = file.getDownloadID();
        // Each start gets a new run number that the worker keeps; pausing run 5 of download A and
        // resuming at once starts run 6 of A, and the old loop then fails isCurrent although
        // runningId is A again.
        final int thisRun = ++run;
        // Marked running before the worker starts, so pause and cancel treat it as running at
        // once.
        DownloadManager2.getInstance().updateStatus(runningId, 3);
        DownloadBroadcasts.sendStart(file);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                transfer(file, thisRun);
            }
        });
    }

    private boolean isCurrent(String id, int thisRun) {
        return id.equals(runningId) && thisRun == run;
    }

    private void transfer(DownloadFile file, int thisRun) {
        String id = file.getDownloadID();
        try {
            boolean done = fetch(file, thisRun);
            // A run that is no longer current returns without finishing or changing the status,
            // even if fetch got the whole file.
            if (!isCurrent(id, thisRun)) return;
            if (done) {
                finish(file);
            }
        } catch (Exception e) {
            // Errors of the current run mark the file paused (2) and broadcast a failure, so
            // pauseDownload can set it back to waiting; errors of a stale run are dropped.
            if (isCurrent(id, thisRun)) {
                DownloadManager2.getInstance().updateStatus(id, 2);
                DownloadBroadcasts.sendFail(file);
            }
        } finally {
            synchronized (this) {
                // Only the current run clears runningId, so a stale run cannot clear the id of the
                // transfer that replaced it.
                if (isCurrent(id, thisRun)) runningId = null;
            }
            // Runs after every outcome (done, stopped or failed) to start the next waiting file.
            startNext();
        }
    }

    private String resolveUrl(DownloadFile file) {
        // The address is fetched only while none is stored, then saved with the record so a
        // resumed download reuses it; blockingFirst runs on the worker thread, and an address
        // without "http" is made absolute through CacheManager.
        if (TextUtils.isEmpty(file.getDownloadUrl())) {
            PreDownloadInfo info = ApiClient.getApiService().preDownloadItem(file.getDownloadID(), file.getItemID(),
                    file.getItemType(), file.isDrm() ? "T" : "F", "F", "F", file.getQuality(), file.getColID()).blockingFirst();
            String addr = info.getDownloadAddr();
            if (TextUtils.isEmpty(addr)) throw new IllegalStateException("no download address");
            file.setDownloadUrl(addr.startsWith("http") ? addr : CacheManager.getInstance().getFullSourceUrl(addr));
            saveDownload(file);
        }
        return file.getDownloadUrl();
    }

    /** Returns true when the whole file is in the ".tmp" file, false when stopped. */
    private boolean fetch(final DownloadFile file, int thisRun) throws IOException {
        String id = file.getDownloadID();
        File tmp = new File(file.getDownloadingFilePath());
        // Creates the download folder on first use.
        tmp.getParentFile().mkdirs();
        long have = tmp.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(file)).openConnection();
        // Resumes from the bytes already on disk; with 40000 of them the request asks for
        // "bytes=40000-".
        if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
        int code;
        try {
            code = conn.getResponseCode();
            if (code != 200 && code != 206) throw new IOException("HTTP " + code);
        } catch (IOException | RuntimeException e) {
            // A bad status is thrown before the try below, whose finally would disconnect, so the
            // connection is closed here.
            conn.disconnect();
            throw e;
        }
        // A 200 means the server ignored the range and sent the whole file, so the count restarts
        // at 0 and the file is overwritten; with 206 the total is what was kept plus the rest,
        // e.g. 40000 + 60000 = 100000.
        if (code == 200) have = 0;
        long total = have + conn.getContentLengthLong();
        file.setSourceSize(total);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp, have > 0)) {
            byte[] buf = new byte[32 * 1024];
            int n;
            long lastReport = 0;
            while ((n = in.read(buf)) > 0) {
                // Checked before writing, so a buffer read after a pause or cancel is not written.
                if (!isCurrent(id, thisRun)) return false;
                out.write(buf, 0, n);
                have += n;
                file.setDownloadedSize(have);
                long now = System.currentTimeMillis();
                // Progress is posted about every 300 ms at most; the notifyProgress after the loop
                // always reports the final state.
                if (now - lastReport > 300) {
                    lastReport = now;
                    notifyProgress(file);
                }
            }
            // When the final path ends in ".bp", one extra '0' byte is written after the
            // downloaded data.
            if (file.getDownloadedFilePath().endsWith(".bp")) out.write('0');
        } finally {
            conn.disconnect();
        }
        notifyProgress(file);
        return true;
    }

    private void finish(DownloadFile file) throws IOException {
        File tmp = new File(file.getDownloadingFilePath());
        File done = new File(file.getDownloadedFilePath());
        // A failed rename throws into transfer's catch, which marks the file paused and broadcasts
        // a failure.
        if (!tmp.renameTo(done)) throw new IOException("cannot move " + tmp);
        DownloadManager2.getInstance().updateStatus(file.getDownloadID(), 4);
        if (file.getMusicFile() != null) {
            LocalMediaManager.getInstance().addMusicIfExist(file.getMusicFile());
            LocalMediaManager.getInstance().notifyMusicChanged();
        } else {
            LocalMediaManager.getInstance().addVideoIfExist(file.getVideoFile());
            LocalMediaManager.getInstance().notifyVideoChanged();
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("downloadID", file.getDownloadID());
        // isSub is "T" for a DRM (sync) download and "F" otherwise; the message is queued under
        // the current uid.
        msg.addProperty("isSub", file.isDrm() ? "T" : "F");
        msg.addProperty("quality", file.getQuality());
        MessageQueueManager.getInstance().enqueue(UserSession.getInstance().getCurrentUid(), "MSG_FIN_DOWNLOAD", msg.toString());
        DownloadBroadcasts.sendFinished(file);
    }

    private void notifyProgress(final DownloadFile file) {
        // Bytes become KiB, cut to int; e.g. 100000 bytes report 97.
        final int finished = (int) (file.getDownloadedSize() / 1024);
        final int total = (int) (file.getSourceSize() / 1024);
        // The sizes are taken before posting, so listeners get the values of this moment on the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(file, finished, total);
                }
            }
        });
    }
}
