/*
 * Holds a session id, a raw JsonObject subInfo and a User. These are the same three fields, with
 * the same types, as in TudcAuthBean, but without its tabs, flags or counts.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.newmodel.User;

public class TudcBindBean {

    private String sessionID;
    private JsonObject subInfo;
    private User user;

    public String getSessionID() {
        return sessionID;
    }

    public JsonObject getSubInfo() {
        return subInfo;
    }

    public User getUser() {
        return user;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSubInfo(JsonObject subInfo) {
        this.subInfo = subInfo;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
