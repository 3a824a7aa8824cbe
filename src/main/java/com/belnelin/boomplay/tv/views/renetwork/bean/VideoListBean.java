/*
 * Holds one page of videos; getVideos returns the stored list.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Video;
import java.util.List;

/**
 * A page of videos.
 */
public class VideoListBean {
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

}
