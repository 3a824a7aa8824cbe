package com.belnelin.boomplay.tv.music.util;

import com.belnelin.boomplay.tv.views.newmodel.Music;

import java.util.List;

/**
 * EventBus event carrying the songs of the page just loaded by an artist's song tab.
 */
public class MusicEvent {
    private final List<Music> data;

    public MusicEvent(List<Music> data) {
        this.data = data;
    }

    public List<Music> getData() {
        return data;
    }
}
