/*
 * Serializable lyric record: lyric ID, name, music ID, status, vote counts, an owner flag string,
 * sync status, and the users who synced and created it. getLyricFileName derives a local file name
 * from lyricID, isOwner reads the owner string as a boolean, and toString prints the whole record
 * as Gson JSON.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class LycisInfo implements Serializable{
    private String lyricID;
    private String name;
    private int musicID;
    private int lyricStatus;
    private int agreeCount;
    private int againstCount;
    private String isOwner;
    private int syncStatus;
    private User syncUser;
    private User createUser;

    public String getLyricID() {
        return lyricID;
    }

    public void setLyricID(String lyricID) {
        this.lyricID = lyricID;
    }

    /**
     * Takes the text after the last "/", but only when that slash is past index 0. For example,
     * "a/b/x.lrc" gives "x.lrc". "x.lrc" (no slash), "/x.lrc" (slash at index 0), null and "" all
     * give "temp.lrc". "a/" gives "".
     */
    public String getLyricFileName() {

        String fileName = "temp.lrc";
        if (!TextUtils.isEmpty(lyricID)) {
            if (lyricID.lastIndexOf("/") > 0) {
                fileName = lyricID.substring(lyricID.lastIndexOf("/") + 1);
            }
        }
        return fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMusicID() {
        return musicID;
    }

    public void setMusicID(int musicID) {
        this.musicID = musicID;
    }

    public int getLyricStatus() {
        return lyricStatus;
    }

    public void setLyricStatus(int lyricStatus) {
        this.lyricStatus = lyricStatus;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getAgainstCount() {
        return againstCount;
    }

    public void setAgainstCount(int againstCount) {
        this.againstCount = againstCount;
    }


    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * True only for exactly "T", compared case-sensitively. The isOwner field must be non-null,
     * since equals is called on it.
     */
    public boolean isOwner(){
        return isOwner.equals("T");
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public User getSyncUser() {
        return syncUser;
    }

    public void setSyncUser(User syncUser) {
        this.syncUser = syncUser;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    /**
     * Serializes every field with Gson, including the nested sync and creator users, so string
     * concatenation and logging show the full record as JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
