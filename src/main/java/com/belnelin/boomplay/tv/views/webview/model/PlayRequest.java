package com.belnelin.boomplay.tv.views.webview.model;

import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.List;

/**
 * The "event.play" request of a web page: the songs, the index to start at and the collection
 * they belong to (may be null).
 */
public class PlayRequest {
    private List<MusicFile> musicList;
    private int playIndex;
    private ColDetail colDetail;

    public List<MusicFile> getMusicList() {
        return musicList;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public ColDetail getColDetail() {
        return colDetail;
    }
}
