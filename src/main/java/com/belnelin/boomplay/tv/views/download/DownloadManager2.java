/*
 * Keeps the process-wide download state: every known download file, an integer status per download
 * id, and the album ids marked as pre-downloaded, with a pending and a completed queue derived
 * from them. init loads the stored records once and then builds the queues. rebuildQueues reads
 * the current user id on each call, so DRM files that user does not own are left out. Adds, status
 * changes and removals update memory under the instance lock and pass the matching database write
 * to the async methods of RecordDatabase. Status 4 puts a file in the completed queue; any other
 * status keeps it pending.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.storage.RecordDatabase;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager2 {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DownloadManager2 instance;

    private final List<DownloadFile> allFiles = new ArrayList<>();

    // Status per download id: 1 when newly queued, 4 once the download has completed.
    private final Map<String, Integer> statusById = new HashMap<>();

    /**
     * getTotalCoins skips charging files whose album id is in this set, and isPreDownloaded
     * reports on it.
     */
    private final Set<String> preDownloadedAlbumIds = new HashSet<>();

    /**
     * Not final, because rebuildQueues swaps in new queue objects instead of clearing these.
     */
    private PendingDownloads pendingDownloads = new PendingDownloads();
    private CompletedDownloads completedDownloads = new CompletedDownloads();

    /**
     * Assigned only in loadFromDatabase, so the methods that write records expect init to have run
     * first.
     */
    private RecordDatabase database;

    private boolean initialized;

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The query runs outside the lock, and only the refill of the in-memory state holds it. The
     * three collections are cleared first, so a repeated load does not duplicate entries. When a
     * download id appears in more than one row, only the first row is kept.
     */
    private void loadFromDatabase() {
        database = RecordDatabase.getInstance();
        List<Object[]> list = database.queryDownloadRecords();
        synchronized (this) {
            statusById.clear();
            allFiles.clear();
            preDownloadedAlbumIds.clear();
            for (Object[] arr : list) {
                // Each row must hold a DownloadFile at index 0 and an Integer status at index 1,
                // or the casts throw.
                DownloadFile file = (DownloadFile) arr[0];
                int status = (Integer) arr[1];
                if (statusById.containsKey(file.getDownloadID())) {
                    continue;
                }

                statusById.put(file.getDownloadID(), status);
                allFiles.add(file);
                if (!TextUtils.isEmpty(file.getAlbumDownloadID()) && file.isAlbumPreDownloaded()) {
                    preDownloadedAlbumIds.add(file.getAlbumDownloadID());
                }

                // Refreshes the downloaded byte count from the partial file on disk.
                updateDownloadedSize(file);
            }
        }

    }

    /**
     * Only MUSIC and VIDEO items have a path. If the file is missing, the size already on the
     * object is left as it is.
     */
    private void updateDownloadedSize(DownloadFile downloadFile) {
        String filePath = null;

        if (downloadFile.getItemType().equals("MUSIC")) {
            filePath = downloadFile.getMusicFile().getDownloadingFilePath();
        } else if (downloadFile.getItemType().equals("VIDEO")) {
            filePath = downloadFile.getVideoFile().getDownloadingFilePath();
        }

        if (filePath == null) return;

        File file = new File(filePath);

        if (file.exists()) {
            downloadFile.setDownloadedSize(file.length());
        }
    }

    public void init() {
        if (initialized) return;

        loadFromDatabase();
        // Set before rebuildQueues runs, because that method returns early while this flag is
        // false.
        initialized = true;
        rebuildQueues();
    }

    /**
     * Both queues are filled from allFiles in new objects. The fields are replaced only at the
     * end, so the old queues stay whole until the swap.
     */
    public synchronized void rebuildQueues() {
        if (!initialized) return;

        PendingDownloads pendingQueue = new PendingDownloads();
        CompletedDownloads doneQueue = new CompletedDownloads();
        String uid = UserSession.getInstance().getCurrentUid();

        for (DownloadFile file : allFiles) {
            // DRM downloads are left out of both queues unless the signed-in user owns them.
            if (file.isDrm() && (TextUtils.isEmpty(uid) || !uid.equals(file.getUid()))) {
                continue;
            }

            if (!statusById.containsKey(file.getDownloadID())) {
                continue;
            }

            // Only status 4 counts as completed. Every other value, 3 included, goes to the
            // pending queue.
            if (statusById.get(file.getDownloadID()) == 4) {
                doneQueue.add(file);
            } else {
                pendingQueue.add(file);
            }
        }

        this.completedDownloads = doneQueue;
        this.pendingDownloads = pendingQueue;
    }

    public boolean containsDownload(String downloadId) {
        return statusById.containsKey(downloadId);
    }

    /**
     * Status 3 is read as failed; an unknown id is never failed.
     */
    public boolean isFailed(String downloadId) {
        if (!statusById.containsKey(downloadId)) return false;
        return statusById.get(downloadId) == 3;
    }

    public boolean isMusicPending(String musicId) {
        return pendingDownloads.containsMusicId(musicId);
    }

    public boolean isVideoPending(String id) {
        return pendingDownloads.containsVideoId(id);
    }

    public boolean isPreDownloaded(String downloadId) {
        DownloadFile file = getDownloadById(downloadId);
        if (file == null) return false;
        if (TextUtils.isEmpty(file.getAlbumDownloadID())) return false;

        return preDownloadedAlbumIds.contains(file.getAlbumDownloadID());
    }

    /**
     * The first file of an album sets the flag on itself and is saved. Later calls for the same
     * album return before touching their file.
     */
    synchronized void preDownloadAlbum(DownloadFile file) {
        if (file == null) return;
        if (TextUtils.isEmpty(file.getAlbumDownloadID())) return;
        if (preDownloadedAlbumIds.contains(file.getAlbumDownloadID())) return;

        file.albumPreDownloaded();
        preDownloadedAlbumIds.add(file.getAlbumDownloadID());
        saveFile(file);
    }

    /**
     * Hides a completed download from the visible lists without deleting it. The flag is saved and
     * filtered on by getVisibleCompletedDownloads and getVisibleCompletedVideos. Pending ids are
     * ignored.
     */
    public void markRemoveHistory(String downloadId) {
        DownloadFile file = completedDownloads.getByDownloadId(downloadId);
        if (file == null) return;
        file.setRemoveHistory(true);
        database.updateDownloadRecordAsync(file);
    }

    void saveFile(DownloadFile downloadFile) {
        if (downloadFile == null) return;

        database.updateDownloadRecordAsync(downloadFile);
    }

    /**
     * Returns false for a download id that is already known. A new file starts at status 1, joins
     * the pending queue and allFiles, and its record is inserted asynchronously.
     */
    synchronized boolean addDownload(DownloadFile file) {
        if (statusById.containsKey(file.getDownloadID())) {
            return false;
        }

        statusById.put(file.getDownloadID(), 1);
        pendingDownloads.add(file);
        allFiles.add(file);
        database.insertDownloadRecordAsync(file);
        return true;
    }

    /**
     * Ignores unknown ids, ids at -1 or 4, a repeat of the current status, and ids no longer
     * pending. For example, a download at 1 set to 4 has 4 saved, leaves the pending queue and
     * joins the completed queue. Set to 3 instead, only the map changes.
     */
    synchronized void updateStatus(String downloadId, int status) {
        if (!statusById.containsKey(downloadId)) return;

        int currentStatus = statusById.get(downloadId);
        if (currentStatus == -1
                || currentStatus == 4
                || currentStatus == status) {
            return;
        }

        if (!pendingDownloads.containsDownloadId(downloadId)) return;

        statusById.put(downloadId, status);

        // Status 3 is kept in memory only
        if (status == 3) return;

        // Status 3 never reaches this call, so the stored status keeps its earlier value.
        database.updateDownloadStatusAsync(downloadId, status);

        if (status != 4) return;

        // Completed downloads move from the pending to the completed queue
        DownloadFile file = pendingDownloads.remove(downloadId);
        completedDownloads.add(file);
    }

    /**
     * The removed status decides which queue to search: 4 means completed, anything else pending.
     * The file's album id also leaves the pre-downloaded set, which clears it for the whole album
     * even if other tracks of that album remain.
     */
    private synchronized DownloadFile removeDownload(String id) {
        Integer status = statusById.remove(id);
        if (status == null) return null;

        DownloadFile file;
        if (status != 4) {
            file = pendingDownloads.remove(id);
        } else {
            file = completedDownloads.remove(id);
        }
        if (file == null) return null;

        allFiles.remove(file);
        preDownloadedAlbumIds.remove(file.getAlbumDownloadID());
        return file;
    }

    /**
     * The database delete is issued first, whether or not the id is known in memory. Returns the
     * removed file, or null.
     */
    DownloadFile takeDownload(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) return null;

        database.deleteDownloadRecordAsync(downloadId);

        return removeDownload(downloadId);
    }

    /**
     * All removals run under one lock, so other synchronized changes cannot come between them.
     * Then a single bulk delete covers every requested id, found or not, while the result lists
     * only the files actually removed.
     */
    List<DownloadFile> removeDownloads(List<DownloadFile> downloads) {
        if (downloads == null || downloads.size() == 0) {
            return new ArrayList<>();
        }

        List<DownloadFile> result = new ArrayList<>();
        List<String> downloadIds = new ArrayList<>();
        synchronized (this) {
            for (DownloadFile file : downloads) {
                downloadIds.add(file.getDownloadID());
                DownloadFile removedFile = removeDownload(file.getDownloadID());
                if (removedFile != null) {
                    result.add(removedFile);
                }
            }
        }

        if (downloadIds.size() > 0) {
            database.deleteDownloadRecordsAsync(downloadIds);
        }

        return result;
    }

    /**
     * Pending is checked first, so a music id that is queued while an older copy is completed
     * resolves to the queued file.
     */
    public DownloadFile findDownload(String musicId) {
        if (pendingDownloads.containsMusicId(musicId)) {
            return pendingDownloads.getMusicByMusicId(musicId);
        }
        return completedDownloads.getMusicByMusicId(musicId);
    }

    public DownloadFile getDownloadById(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) return null;

        if (pendingDownloads.containsDownloadId(downloadId)) {
            return pendingDownloads.getByDownloadId(downloadId);
        } else {
            return completedDownloads.getByDownloadId(downloadId);
        }
    }

    public DownloadFile getPendingDownload(String musicId) {
        return pendingDownloads.getMusicByMusicId(musicId);
    }

    public DownloadFile getCompletedDownload(String musicId) {
        return completedDownloads.getMusicByMusicId(musicId);
    }

    public DownloadFile getCompletedVideoByVideoId(String videoId) {
        return completedDownloads.getVideoByVideoId(videoId);
    }

    public synchronized List<DownloadFile> getPendingDownloads() {
        return pendingDownloads.getAll();
    }

    /**
     * Returns completed music only; completed videos come from getCompletedVideos.
     */
    public synchronized List<DownloadFile> getCompletedDownloads() {
        return completedDownloads.getMusicFiles();
    }

    public synchronized List<DownloadFile> getVisibleCompletedDownloads() {
        List<DownloadFile> list = new ArrayList<>();
        for (DownloadFile file : getCompletedDownloads()) {
            if (!file.isRemoveHistory()) {
                list.add(file);
            }
        }
        return list;
    }

    public synchronized List<DownloadFile> getCompletedVideos() {
        return completedDownloads.getVideoFiles();
    }

    public synchronized List<DownloadFile> getVisibleCompletedVideos() {
        List<DownloadFile> list = new ArrayList<>();
        for (DownloadFile file : getCompletedVideos()) {
            if (!file.isRemoveHistory()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * An unknown id reports -1, the same value updateStatus treats as frozen.
     */
    public int getStatus(String downloadId) {
        Integer result = statusById.get(downloadId);
        return result == null ? -1 : result;
    }

    /**
     * Returns the first pending file, in queue order, whose status is 1, skipping status 2. If any
     * pending file is at 3, it returns null, so one failure halts the queue until that status
     * changes. For example statuses [2, 1, 1] give the second file, and [1, 3] give null.
     */
    public synchronized DownloadFile getNextDownload() {
        List<DownloadFile> list = pendingDownloads.getAll();
        if (list.size() == 0) return null;

        for (int i = 0; i < list.size(); i++) {
            DownloadFile file = list.get(i);
            int status = getStatus(file.getDownloadID());
            if (status == 3) {
                return null;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            DownloadFile file = list.get(i);
            int status = getStatus(file.getDownloadID());
            if (status == 2 || status == 4) {
                continue;
            }
            if (status == 3) {
                return null;
            }
            if (status == 1) {
                return file;
            }
        }

        return null;
    }

    /**
     * DRM files add nothing. Each album that is not pre-downloaded is charged its album price
     * once, however many of its tracks are pending. A lone track is charged its own price only
     * when it has no download url. For example, two pending tracks of one album priced 10, plus a
     * lone track priced 3 with no url, total 13.
     */
    public int getTotalCoins() {
        List<DownloadFile> list = getPendingDownloads();
        Set<String> paidAlbums = new HashSet<>();
        int total = 0;
        for (DownloadFile file : list) {
            if (file.isDrm()) continue;

            if (!TextUtils.isEmpty(file.getAlbumDownloadID())) {
                if (preDownloadedAlbumIds.contains(file.getAlbumDownloadID())) continue;
                if (paidAlbums.contains(file.getAlbumDownloadID())) continue;
                paidAlbums.add(file.getAlbumDownloadID());
                total += file.getAlbumCoin();
                continue;
            }

            if (!TextUtils.isEmpty(file.getDownloadUrl())) {
                continue;
            }

            total += file.getCoin();
        }
        return total;
    }

    /**
     * Returns 0 when the music id has no download or that download has no id; otherwise it returns
     * the stored status.
     */
    public synchronized int getStatusOf(String songID) {
        DownloadFile file = findDownload(songID);
        if (file == null) return 0;

        if (file.getDownloadID() == null) return 0;

        return statusById.get(file.getDownloadID());
    }

}
