/*
 * Serializable holder for a linked item, with one slot per object kind plus a URL.
 * CommentLinkInfo.getName reads the slot that matches its type string.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class ItemInfo implements Serializable {

    private String itemType;

    private String name;

    private String musicID;

    private ItemInfo itemInfo;
    private Artist artist;

    private Music music;

    private Video video;
    private Col col;
    /**
     * The Blog is kept in the buzz field and returned by getBlog.
     */
    private Blog buzz;
    /**
     * The User is kept in userInfo and returned by getUser.
     */
    private User userInfo;
    private int colType;

    private String colID;

    private String videoID;

    private String url;

    public Video getVideo() {
        return video;
    }

    public Music getMusic() {
        return music;
    }

    public Col getCol() {
        return col;
    }

    /**
     * Returns the same field as getArtist.
     */
    public Artist getArtists(){
        return artist;
    }

    public Artist getArtist(){
        return artist;
    }


    public Blog getBlog(){
        return buzz;
    }

    public User getUser(){
        return userInfo;
    }

    public String getUrl(){
        return url;
    }
}
