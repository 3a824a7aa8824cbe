/*
 * Extended video model that adds a playback URL, banner ID, duration, description, view count,
 * type and version code to Video. Video.newVideoDetial produces instances through Gson, which
 * fills the inherited fields and leaves these added ones at their defaults. getVideoIcon chooses
 * an icon from the artist or the video itself.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

public class VideoDetail extends Video {

    private String videoUrl;

    /**
     * Passes only ID and name to Video; every added field starts as null or 0.
     */
    public VideoDetail(String videoID, String name) {
        super(videoID, name);
    }

    private String bannerID;
    private String duration;
    private String descr;
    private int viewCount;

    //extend
    private String type;
    private int versionCode;

    public String getBannerID() {
        return bannerID;
    }

    public String getDescr() {
        return descr;
    }

    public String getDuration() {
        return duration;
    }


    public String getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Tries the artist's small icon first, then the video's own iconID, then falls back to "", so
     * it never returns null. Example: an artist with an empty small icon and iconID "abc" gives
     * "abc".
     */
    public String getVideoIcon() {
        if (getArtist() != null && !TextUtils.isEmpty(getArtist().getSmIconID()))
            return getArtist().getSmIconID();
        if (!TextUtils.isEmpty(getIconID()))
            return getIconID();
        return "";
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
