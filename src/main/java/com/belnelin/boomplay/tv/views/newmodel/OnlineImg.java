/*
 * Plain holder for three image identifiers: banner, big icon and small icon. The fields are
 * package-private, so classes in this package can also set them directly.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class OnlineImg {
    String bannerID;
    String bigIconID;
    String smIconID;

    public String getBannerID() {
        return bannerID;
    }

    public String getBigIconID() {
        return bigIconID;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public void setBigIconID(String bigIconID) {
        this.bigIconID = bigIconID;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }

}
