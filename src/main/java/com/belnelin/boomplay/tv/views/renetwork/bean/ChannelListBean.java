/*
 * Response wrapper for a page of VideoChannel entries under channels; the list is null when the
 * answer omits it.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.VideoChannel;
import java.util.List;

/**
 * A page of video channels.
 */
public class ChannelListBean {
    private List<VideoChannel> channels;

    public List<VideoChannel> getChannels() {
        return channels;
    }

}
