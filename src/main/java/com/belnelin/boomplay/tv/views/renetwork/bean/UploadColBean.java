/*
 * Holds three string ids, bannerID1, bigIconID and smIconID, which are set and read independently.
 * Any id that is never set stays null, so each one needs a check before use.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

public class UploadColBean {

    private String bannerID1;
    private String bigIconID;
    private String smIconID;

    public String getBannerID1() {
        return bannerID1;
    }

    public String getBigIconID() {
        return bigIconID;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public void setBannerID1(String bannerID1) {
        this.bannerID1 = bannerID1;
    }

    public void setBigIconID(String bigIconID) {
        this.bigIconID = bigIconID;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }
}
