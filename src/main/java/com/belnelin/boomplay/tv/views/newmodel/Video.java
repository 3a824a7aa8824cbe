/*
 * Video item model extending Item. Its videoID and name are fixed at construction; the other
 * fields are set later. Equality and hashing use only videoID, so two Video objects with the same
 * non-empty ID are equal whatever their other fields hold. isPlatform parses the ID as a number
 * and compares it with LOCAL_BEGIN_ID. newVideoDetial copies the object into a VideoDetail through
 * a Gson round trip.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Video extends Item implements Serializable {

    public static final String VIDEO_TYPE_BOOM_PLAY = "BOOMPLAY";
    public static final String VIDEO_TYPE_YOU_TO_BE = "YOUTUBE";


    /**
     * videoID and name are final and have no setters. Gson can still fill them reflectively when
     * deserializing, which newVideoDetial relies on.
     */
    private final String videoID;
    private String iconID;
    private Artist artist;
    private List<Singer> singers;
    private String videoSource;
    private String sourceID;
    private String isDownloaded;
    private int itemImageSource;
    private int itemBackSource;

    private int collectCount;

    private int shareCount;

    private int downloadCount;

    private int commentCount;

    private final  String name;

    private  boolean isAd;

    private int coin;


    public Video(String videoID, String name) {
        this.videoID = videoID;
        this.name = name;
    }

    /**
     * With the two-argument constructor isAd stays false; setAd can change it later.
     */
    public Video(String videoID,String name, boolean isAd) {
        this.videoID = videoID;
        this.name = name;
        this.isAd = isAd;
    }

    public Artist getArtist() {
        return artist;
    }

    public int getCoin() {
        return coin;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getIconID() {
        return iconID;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public int getItemBackSource(){
        return itemBackSource;
    }
    public int getItemImageSource(){
        return itemImageSource;
    }

    public String getName() {
        return name;
    }

    public int getShareCount() {
        return shareCount;
    }

    public List<Singer> getSingers() {
        return singers;
    }

    public String getSourceID() {
        return sourceID;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * Compares videoID strings only. The result is false whenever the argument is not a Video, or
     * either ID is null or empty. Example: IDs "12" and "12" give true; "12" and "" give false.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof Video)){
            return false;
        }
        else {
            Video videoInfo = ((Video) obj);
            if(TextUtils.isEmpty(videoInfo.getVideoID()))
                return false;
            if(!TextUtils.isEmpty(videoID) && videoInfo.getVideoID().equals(videoID))
                return true;
        }
        return false;
    }

    /**
     * Matches equals: videos judged equal share a non-empty videoID and so the same hash. A null
     * ID hashes to 0.
     */
    @Override
    public int hashCode() {
        return videoID == null ? 0 : videoID.hashCode();
    }


    /**
     * 判断当前视频是否属于平台资源（ID 小于 LOCAL_BEGIN_ID）。
     */
    public boolean isPlatform() {
        // Long.valueOf throws NumberFormatException if videoID is null, empty or not a decimal
        // number. Example: "999999999" gives true, "1000000000" gives false.
        long id = Long.valueOf(videoID);
        return id < LOCAL_BEGIN_ID;
    }

    /**
     * Serializes this object to JSON and parses it back as a VideoDetail. Fields shared with Video
     * are carried over, while VideoDetail-only fields such as videoUrl keep their defaults. Nested
     * values such as artist and singers come back as new objects, not shared references.
     */
    public VideoDetail newVideoDetial(){
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), VideoDetail.class);
    }

    /**
     * The boundary used by isPlatform; it is protected so subclasses such as VideoDetail can read
     * it.
     */
    protected final static long LOCAL_BEGIN_ID = 1000000000L;

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setItemBackSource(int itemBackSource){
        this.itemBackSource = itemBackSource;
    }

    public void setItemImageSource(int itemImageSource){
        this.itemImageSource = itemImageSource;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }
}
