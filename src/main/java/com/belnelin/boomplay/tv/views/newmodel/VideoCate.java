/*
 * Category model holding an ID, a name and the list of Video items in it. Getters only, no
 * setters.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.util.List;

public class VideoCate {

    private String cateID;
    private String cateName;
    private List<Video> videos;

    public String getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public List<Video> getVideos() {
        return videos;
    }

}
