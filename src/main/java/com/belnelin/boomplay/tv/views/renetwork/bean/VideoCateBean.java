/*
 * Wraps one list of VideoCate entries. getCates returns that same list, or null if setCates was
 * never called.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.VideoCate;

import java.util.List;

public class VideoCateBean {
    private List<VideoCate> cates;

    public List<VideoCate> getCates() {
        return cates;
    }

    public void setCates(List<VideoCate> cates) {
        this.cates = cates;
    }
}
