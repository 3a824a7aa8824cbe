/*
 * Holder for collect, comment, preorder, share and stream counters plus a status, where the
 * counters start at -1 rather than 0, so an unset counter can be told apart from a real zero.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class ColDynamicData {
    private int collectCount;
    private int commentCount;
    private int preOrderCount;
    private int shareCount;
    private int streamCount;
    private int status;

    public ColDynamicData() {

    }

    {
        setCollectCount(-1);
        setStreamCount(-1);
        setCommentCount(-1);
        setShareCount(-1);
        setPreOrderCount(-1);
        setStatus(0);
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPreOrderCount() {
        return preOrderCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setPreOrderCount(int preOrderCount) {
        this.preOrderCount = preOrderCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

}
