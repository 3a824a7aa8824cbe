/*
 * Wraps one list of VideoGroup entries in grps. getGrps returns that same list, or null if setGrps
 * was never called.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;

import java.util.List;

public class VideoGroupListBean {

    private List<VideoGroup> grps;

    public List<VideoGroup> getGrps() {
        return grps;
    }

    public void setGrps(List<VideoGroup> grps) {
        this.grps = grps;
    }
}
