/*
 * Holds finished downloads in two groups, music and video, each kept as an ordered list plus two
 * maps: one keyed by download id and one by the media's own music or video id. The item type
 * string "MUSIC" or "VIDEO" picks the group on add, and items of any other type are not stored.
 * Lookups by download id and removal check the music group first, then the video group, and
 * removal clears the list and both maps together.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompletedDownloads {

    private final LinkedList<DownloadFile> musicFiles = new LinkedList<>();
    private final Map<String, DownloadFile> musicById = new HashMap<>();
    private final Map<String, DownloadFile> musicByMusicId = new HashMap<>();

    private final LinkedList<DownloadFile> videoFiles = new LinkedList<>();
    private final Map<String, DownloadFile> videoById = new HashMap<>();
    private final Map<String, DownloadFile> videoByVideoId = new HashMap<>();

    /**
     * A download id already present is ignored, so the first file stays. A file with a new
     * download id but the same music or video id stays in the list and replaces the earlier file
     * in the media-id map.
     */
    public void add(DownloadFile file) {
        if (file.getItemType().equals("MUSIC")) {
            if (musicById.containsKey(file.getDownloadID())) return;
            musicFiles.add(file);
            musicById.put(file.getDownloadID(), file);
            musicByMusicId.put(file.getMusicFile().getMusicID(), file);
        } else if (file.getItemType().equals("VIDEO")) {
            if (videoById.containsKey(file.getDownloadID())) return;
            videoFiles.add(file);
            videoById.put(file.getDownloadID(), file);
            videoByVideoId.put(file.getVideoFile().getVideoID(), file);
        }
    }

    /**
     * Music is checked first, so an id present in both groups resolves to the music file. Returns
     * null when neither group has it.
     */
    public DownloadFile getByDownloadId(String id) {
        if (musicById.containsKey(id)) {
            return musicById.get(id);
        }
        return videoById.get(id);
    }

    public DownloadFile getMusicByMusicId(String id) {
        return musicByMusicId.get(id);
    }

    public DownloadFile getVideoByVideoId(String id) {
        return videoByVideoId.get(id);
    }

    /**
     * Returns a copy in insertion order, so callers can change it without altering this
     * collection.
     */
    public List<DownloadFile> getMusicFiles() {
        return new ArrayList<>(musicFiles);
    }

    public List<DownloadFile> getVideoFiles() {
        return new ArrayList<>(videoFiles);
    }

    public DownloadFile remove(String id) {
        if (musicById.containsKey(id)) {
            DownloadFile file = musicById.remove(id);
            if (file == null) return null;
            musicFiles.remove(file);
            // The music-id entry is dropped only if it still points at this file, since a later
            // add with the same music id may have replaced it.
            if (musicByMusicId.get(file.getMusicFile().getMusicID()) == file) musicByMusicId.remove(file.getMusicFile().getMusicID());
            return file;
        }

        if (videoById.containsKey(id)) {
            DownloadFile file = videoById.remove(id);
            if (file == null) return null;
            videoFiles.remove(file);
            videoByVideoId.remove(file.getVideoFile().getVideoID());
            return file;
        }

        return null;
    }
}
