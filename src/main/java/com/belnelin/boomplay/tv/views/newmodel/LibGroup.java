/*
 * Pairs an optional list of video groups with a number that the list adapter uses directly as the
 * view type.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class LibGroup implements MultiItemEntity {
    private List<VideoGroup> videoGroups;
    int type;
    public LibGroup(List<VideoGroup> videoGroups, int type) {
        this.videoGroups = videoGroups;
        this.type = type;
    }
    /**
     * Leaves videoGroups null, so getVideoGroups returns null for entries built this way.
     */
    public LibGroup(int type) {
        this.type = type;
    }
    public List<VideoGroup> getVideoGroups() {
        return videoGroups;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
