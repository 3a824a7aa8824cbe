/*
 * Carries a fixed set of media attributes (music id, lyric id, cover, video, album and artist),
 * which MusicAddInfo fills from a Music when it is created. Each field is set once in the
 * constructor and only read afterwards, since there are no setters.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Video;

// 媒体详细信息对象
public class MusicDetails {
    private String musicId;
    private String lyricId;
    private String cover;
    private Video video;
    private Artist beAlbum;
    private Artist beArtist;

    public MusicDetails(String musicId, String name, String lyricId, String cover, Video video, Artist beAlbum, Artist beArtist) {
        this.musicId = musicId;
        this.lyricId = lyricId;
        this.cover = cover;
        this.video = video;
        this.beAlbum = beAlbum;
        this.beArtist = beArtist;
    }

    public Artist getBeAlbum() {
        return beAlbum;
    }

    public Artist getBeArtist() {
        return beArtist;
    }

    public String getCover() {
        return cover;
    }

    public String getLyricId()
    {
        return lyricId;
    }
    public String getMusicId() {
        return musicId;
    }

    public Video getVideo() {
        return video;
    }

}
