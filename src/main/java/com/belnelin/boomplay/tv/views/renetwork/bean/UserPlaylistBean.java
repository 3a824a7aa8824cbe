/*
 * Groups a User, a list of Col entries, a colCount, and two string flags, isFollowed and isVip,
 * with plain getters and setters.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.User;

import java.util.List;

public class UserPlaylistBean {

    /**
     * colCount is stored on its own and setCols does not update it. It can therefore differ from
     * cols.size(), for example reading 20 while the list holds 10.
     */
    private int colCount;
    private String isFollowed;
    private String isVip;
    private User user;
    private List<Col> cols;

    public int getColCount() {
        return colCount;
    }

    public List<Col> getCols() {
        return cols;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public String getIsVip() {
        return isVip;
    }

    public User getUser() {
        return user;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setCols(List<Col> cols) {
        this.cols = cols;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
