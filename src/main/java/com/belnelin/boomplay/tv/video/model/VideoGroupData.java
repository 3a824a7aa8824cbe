/*
 * Holds the name-to-videos map that VideoGroupLoader builds. It starts as an empty ordered map
 * rather than null, and setGroups replaces the whole map.
 */
package com.belnelin.boomplay.tv.video.model;

import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Video Groups.
 */

public class VideoGroupData {

    private Map<String, List<Video>> groups;

    public VideoGroupData() {
        groups = new LinkedHashMap<>();
    }

    public Map<String, List<Video>> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, List<Video>> groups) {
        this.groups = groups;
    }
}
