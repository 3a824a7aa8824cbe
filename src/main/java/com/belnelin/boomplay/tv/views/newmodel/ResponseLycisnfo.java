/*
 * Serializable wrapper pairing a LycisInfo object with a description string. toString renders the
 * whole object, lyricInfo included, as JSON through a new Gson instance built on every call.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.google.gson.Gson;

import java.io.Serializable;

public class ResponseLycisnfo implements Serializable {


    private LycisInfo lyricInfo;

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }



    public LycisInfo getLyricInfo() {
        return lyricInfo;
    }

    public void setLyricInfo(LycisInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
