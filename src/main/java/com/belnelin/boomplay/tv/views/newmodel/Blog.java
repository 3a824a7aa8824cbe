/*
 * Serializable blog entry extending Item whose identity rests only on exID; the other fields,
 * including isAd, are plain data that never affect equality.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class Blog extends Item implements Serializable {

    private long addDate;
    private String blogUrl;
    private int commentCount;
    private int exID;
    private String iconID;
    private String isInner;
    private String reference;
    private String title;

    @Override
    public boolean equals(Object obj) {
        // Null and non-Blog objects fail the instanceof check; a Blog subclass with the same exID
        // counts as equal.
        if (!(obj instanceof Blog)) return false;

        Blog other = (Blog) obj;
        return other.exID == exID;
    }

    public long getAddDate() {
        return addDate;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getExID() {
        return exID;
    }

    public String getIconID() {
        return iconID;
    }

    public String getIsInner() {
        return isInner;
    }

    public String getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of exID, e.g. 42 becomes "42", so equal exIDs give equal
        // hashes as equals requires.
        return ("" + exID).hashCode();
    }

    private boolean isAd;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setIsInner(String isInner) {
        this.isInner = isInner;
    }
}
