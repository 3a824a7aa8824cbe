/*
 * Local record linking a video ID to an optional platform Video, with a play count, an add time
 * and a sync flag, all passed in through the single constructor.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class VideoExtraInfo {


    public VideoExtraInfo(String videoID, Video platformVideo, int playTimes, long addTimes, boolean isSync) {
        this.videoID = videoID;
        this.platformVideo = platformVideo;
        this.playTimes = playTimes;
        this.addTimes = addTimes;
        this.isSync = isSync;
    }

    private String videoID;

    /**
     * The constructor always assigns playTimes, so this initial 0 is replaced at construction.
     */
    private int playTimes = 0;

    private long addTimes;

    private boolean isSync;

    /**
     * platformVideo has no setter, so it stays as given to the constructor and may be null.
     */
    private Video platformVideo;


    public long getAddTimes() {

        return addTimes;
    }

    public Video getPlatformVideo() {
        return platformVideo;
    }


    /**
     * Returns null, rather than throwing, when no platform video is linked.
     */
    public String getPlatformVideoID() {
        return platformVideo != null ? platformVideo.getVideoID() : null;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public String getVideoID() {
        return videoID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setAddTimes(long addTimes) {
        this.addTimes = addTimes;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
