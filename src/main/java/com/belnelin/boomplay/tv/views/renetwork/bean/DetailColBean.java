/*
 * Holds a collection's detail answer: the ColDetail, its songs, and album and video lists, plus
 * stream, collect, comment, share and pre-order counts. The detail and the three lists have
 * setters, so callers can replace them after parsing; the counts are read-only.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import java.util.List;

/**
 * A collection with its songs (and, for artists, albums and videos) and its counts.
 */
public class DetailColBean {
    private ColDetail detailCol;
    private List<Music> musics;
    private List<Col> albums;
    private List<Video> videos;
    /**
     * An absent list or detail stays null after parsing, and an absent count stays 0.
     */
    private int streamCount;
    private int collectCount;
    private int commentCount;
    private int shareCount;
    private int preOrderCount;

    public ColDetail getDetailCol() {
        return detailCol;
    }

    /**
     * Each setter stores the reference as given, without copying or a null check.
     */
    public void setDetailCol(ColDetail detailCol) {
        this.detailCol = detailCol;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public List<Col> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Col> albums) {
        this.albums = albums;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getPreOrderCount() {
        return preOrderCount;
    }

}
