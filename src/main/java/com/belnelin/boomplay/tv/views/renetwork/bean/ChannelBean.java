package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.VideoChannelInfo;

/**
 * One video channel with its playlists.
 */
public class ChannelBean {
    private VideoChannelInfo channel;

    public VideoChannelInfo getChannel() {
        return channel;
    }

}
