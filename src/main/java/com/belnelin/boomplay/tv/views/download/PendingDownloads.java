/*
 * Holds queued downloads in insertion order, with one map by download id and separate maps from
 * music id and from video id to the file. The download id decides identity: adding a known id
 * again does nothing, and remove clears the list entry and the matching media-id entry together.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingDownloads {

    private final List<DownloadFile> allFiles = new ArrayList<>();

    private final Map<String, DownloadFile> byDownloadId = new HashMap<>();
    private final Map<String, DownloadFile> musicByMusicId = new HashMap<>();
    private final Map<String, DownloadFile> videoByVideoId = new HashMap<>();

    /**
     * Every new file is listed and indexed by download id, but only MUSIC and VIDEO items enter a
     * media-id map. A later file with the same media id overwrites the earlier mapping.
     */
    public void add(DownloadFile file) {
        if (byDownloadId.containsKey(file.getDownloadID())) return;

        byDownloadId.put(file.getDownloadID(), file);
        allFiles.add(file);
        if (file.getItemType().equals("MUSIC")) {
            musicByMusicId.put(file.getMusicFile().getMusicID(), file);
        } else if (file.getItemType().equals("VIDEO")) {
            videoByVideoId.put(file.getVideoFile().getVideoID(), file);
        }
    }

    public boolean containsDownloadId(String id) {
        return byDownloadId.containsKey(id);
    }

    public boolean containsMusicId(String id) {
        return musicByMusicId.containsKey(id);
    }

    public boolean containsVideoId(String id) {
        return videoByVideoId.containsKey(id);
    }

    public DownloadFile getByDownloadId(String id) {
        return byDownloadId.get(id);
    }

    public DownloadFile getMusicByMusicId(String id) {
        return musicByMusicId.get(id);
    }

    /**
     * Returns a copy, so callers can iterate it while this queue is being changed.
     */
    public List<DownloadFile> getAll() {
        return new ArrayList<>(allFiles);
    }

    public DownloadFile remove(String id) {
        DownloadFile file = byDownloadId.remove(id);
        if (file == null) return null;
        allFiles.remove(file);
        if (file.getItemType().equals("MUSIC")) {
            // Clears the music-id entry only if it still refers to this file, so removing an older
            // duplicate leaves the newer mapping in place.
            if (musicByMusicId.get(file.getMusicFile().getMusicID()) == file) musicByMusicId.remove(file.getMusicFile().getMusicID());
        } else if (file.getItemType().equals("VIDEO")) {
            videoByVideoId.remove(file.getVideoFile().getVideoID());
        }
        return file;
    }
}
