/*
 * Combines one VideoDetail with its view, share, collect, download and comment counts and a
 * downloaded flag. The counts are separate int fields set from outside, not computed from the
 * video. Each count reads 0 until it is set, so 0 and a missing count look the same.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;

public class VideoDetailBean {

    private VideoDetail video;
    private int viewCount;
    private int shareCount;
    private int collectCount;
    private int downloadCount;
    private int commentCount;
    /**
     * isDownloaded is a String, not a boolean, so its meaning depends on the text stored. It stays
     * null until set.
     */
    private String isDownloaded;

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public int getShareCount() {
        return shareCount;
    }

    public VideoDetail getVideo() {
        return video;
    }

    public int getViewCount() {
        return viewCount;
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

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setVideo(VideoDetail video) {
        this.video = video;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }


}
