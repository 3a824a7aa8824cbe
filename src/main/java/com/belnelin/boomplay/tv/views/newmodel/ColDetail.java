/*
 * Detail form of Col that adds counts, price fields, a singer list and a user info object, each
 * behind plain accessors. Col.newColDetail builds one by copying a Col's fields through Gson,
 * which leaves these added fields at zero or null.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.util.List;

/**
 * Inherits Col's equals and hashCode, so a ColDetail equals a plain Col with the same colID, and
 * the added fields never affect identity.
 */
public class ColDetail extends Col {

    private int albumCount;
    private int colPrice;
    private int discount;
    /**
     * A string flag, unlike the int counters around it; no getter here interprets it.
     */
    private String isDownloaded;
    private int playlistCount;

    /**
     * Stored and returned as the same list reference, so changes made through either side are
     * shared.
     */
    private List<Singer> singers;
    private int songCount;
    private int subCoin;
    private People userInfo;
    private int videoCount;

    public int getAlbumCount() {
        return albumCount;
    }

    public int getColPrice() {
        return colPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public List<Singer> getSingers() {
        return singers;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getSubCoin() {
        return subCoin;
    }

    public People getUserInfo() {
        return userInfo;
    }

    public int getVideoCount() {
        return videoCount;
    }


    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setColPrice(int colPrice) {
        this.colPrice = colPrice;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setPlaylistCount(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSubCoin(int subCoin) {
        this.subCoin = subCoin;
    }

    public void setUserInfo(People userInfo) {
        this.userInfo = userInfo;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

}
