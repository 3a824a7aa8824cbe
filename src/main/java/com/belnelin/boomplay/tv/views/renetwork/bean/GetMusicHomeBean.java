/*
 * Response for the music home: two lists of Group, grps and mutableGrps, plus a data version
 * number and the country code the data was cached for, each returned as read.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Group;
import java.util.List;

/**
 * The music home groups.
 */
public class GetMusicHomeBean {
    private List<Group> grps;
    private List<Group> mutableGrps;
    private int nowDataVersion;
    private String cacheCountryCode;

    public List<Group> getGrps() {
        return grps;
    }

    public List<Group> getMutableGrps() {
        return mutableGrps;
    }

    public int getNowDataVersion() {
        return nowDataVersion;
    }

    public String getCacheCountryCode() {
        return cacheCountryCode;
    }

}
