/*
 * Bundles a session id, a User, a list of TabBean tabs, a raw JsonObject subInfo, and a few flags
 * and counts. It shares sessionID, subInfo and user, with the same types, with TudcBindBean, so
 * code handling both can read those three the same way.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.newmodel.User;

import java.util.List;

public class TudcAuthBean {

    private String sessionID;
    private JsonObject subInfo;
    /**
     * isVip is a String, not a boolean, so callers have to compare its text. It is null when never
     * set.
     */
    private String isVip;
    private String searchkey;
    /**
     * This int stays 0 when never set, so a 0 here cannot be told apart from a missing value.
     */
    private int playVideoCoin;
    private User user;
    private List<TabBean> tabs;

    public String getIsVip() {
        return isVip;
    }

    public int getPlayVideoCoin() {
        return playVideoCoin;
    }

    public String getSearchkey() {
        return searchkey;
    }

    public String getSessionID() {
        return sessionID;
    }

    public JsonObject getSubInfo() {
        return subInfo;
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    public User getUser() {
        return user;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setPlayVideoCoin(int playVideoCoin) {
        this.playVideoCoin = playVideoCoin;
    }

    public void setSearchkey(String searchkey) {
        this.searchkey = searchkey;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSubInfo(JsonObject subInfo) {
        this.subInfo = subInfo;
    }

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
