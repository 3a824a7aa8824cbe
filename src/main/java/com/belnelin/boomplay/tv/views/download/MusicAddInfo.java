/*
 * Holds what was recorded when a music item was first added: its source id, the Music object, a
 * sort index, the add time and a favourite flag. When a Music is given, the constructor copies its
 * id, lyric id, cover, video, album and artist into a MusicDetails.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.Music;

// 初次添加时的信息对象
public class MusicAddInfo {
    // 原始ID
    private String sourceId;
    // 媒体对象
    private Music music;
    // 添加时的序号
    private int sortIndex = 0;
    // 添加的时间
    private final long addTime;
    // 是否已收藏
    private boolean favourite;
    /**
     * Null when the object was built without a Music. setMusic does not rebuild it, so it keeps
     * what the constructor captured.
     */
    private MusicDetails details;

    public MusicAddInfo(String sourceId, Music music, int sortIndex, long addTime, boolean favourite) {
        this.sourceId = sourceId;
        this.music = music;
        this.sortIndex = sortIndex;
        this.addTime = addTime;
        this.favourite = favourite;
        if(music != null){
            details = new MusicDetails(music.getMusicID(),music.getName(),music.getLyricID(),music.getCover(),music.getVideo(),music.getBeAlbum(),music.getBeArtist());
        }
    }

    public long getAddTime() {
        return addTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Music getMusic() {
        return music;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public MusicDetails getDetails() {
        return details;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

}
