package com.belnelin.boomplay.tv.music.entity;

import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music home page: the slide row and the collections of each shown group, by group name.
 */
public class TVMusicEntity {
    private List<Col> slidesList = new ArrayList<>();
    private Map<String, List<Col>> grpsMap = new LinkedHashMap<>();

    public List<Col> getSlidesList() {
        return slidesList;
    }

    public void setSlidesList(List<Col> slidesList) {
        this.slidesList = slidesList != null ? slidesList : new ArrayList<Col>();
    }

    public Map<String, List<Col>> getGrpsMap() {
        return grpsMap;
    }

    public void setGrpsMap(Map<String, List<Col>> grpsMap) {
        this.grpsMap = grpsMap != null ? grpsMap : new LinkedHashMap<String, List<Col>>();
    }
}
