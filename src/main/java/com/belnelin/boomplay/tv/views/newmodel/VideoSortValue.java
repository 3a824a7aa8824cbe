/*
 * Pairs a video id with a numeric score for ranking; identity rests on the id alone.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class VideoSortValue implements Comparable<VideoSortValue> {

    private String videoID;
    private long value;

    public VideoSortValue(String id, long value) {
        this.videoID = id;
        this.value = value;
    }

    /**
     * Two entries with the same id are equal whatever their values, in line with hashCode.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof VideoSortValue) {
            return ((VideoSortValue) obj).getVideoID().equals(this.videoID);
        } else
            return false;
    }

    public long getValue() {
        return value;
    }

    public String getVideoID() {
        return videoID;
    }

    public int hashCode() {
        // A null videoID throws NullPointerException here.
        return this.videoID.hashCode();
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    /**
     * Higher values sort first, e.g. 5 before 3; on equal values the id with the larger hash code
     * comes first.
     */
    public int compareTo(VideoSortValue another) {
        if (this.value == another.getValue()) {
            return Integer.compare(another.getVideoID().hashCode(), this.videoID.hashCode());
        } else {
            return this.value > another.getValue() ? -1 : 1;
        }
    }
}
