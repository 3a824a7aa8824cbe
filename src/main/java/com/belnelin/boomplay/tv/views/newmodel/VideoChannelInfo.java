/*
 * Pairs one VideoChannel detail with its list of VideoPlaylist objects through plain getters and
 * setters. Either field stays null until it is set.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.util.List;

public class VideoChannelInfo {

    private VideoChannel channelDetail;
    private List<VideoPlaylist> playlists;

    public VideoChannel getChannelDetail() {
        return channelDetail;
    }

    public List<VideoPlaylist> getPlaylists() {
        return playlists;
    }

    public void setChannelDetail(VideoChannel channelDetail) {
        this.channelDetail = channelDetail;
    }

    public void setPlaylists(List<VideoPlaylist> playlists) {
        this.playlists = playlists;
    }


}
