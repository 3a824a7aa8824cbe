package com.belnelin.boomplay.tv.views.newmodel;

/**
 * A video channel as listed in groups and channel lists.
 */
public class VideoChannel {
    private int channelID;
    private String name;
    private String img;
    private String desc;

    public int getChannelID() {
        return channelID;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }
}
