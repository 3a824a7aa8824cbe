/*
 * Holds the fields of one ad answer: its ids, an int type, a description, an extend string and
 * four banner ids, each returned unchanged by its getter.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * A house ad for one placement.
 */
public class BpAdBean {
    private String adID;
    private int type;
    private String descr;
    private String extend;
    private String transID;
    /**
     * The four banner ids are separate fields rather than a list, and any of them is null when the
     * answer lacks it.
     */
    private String bannerID1;
    private String bannerID2;
    private String bannerID3;
    private String bannerID4;

    public String getAdID() {
        return adID;
    }

    public int getType() {
        return type;
    }

    public String getDescr() {
        return descr;
    }

    public String getExtend() {
        return extend;
    }

    public String getTransID() {
        return transID;
    }

    public String getBannerID1() {
        return bannerID1;
    }

    public String getBannerID2() {
        return bannerID2;
    }

    public String getBannerID3() {
        return bannerID3;
    }

    public String getBannerID4() {
        return bannerID4;
    }

}
