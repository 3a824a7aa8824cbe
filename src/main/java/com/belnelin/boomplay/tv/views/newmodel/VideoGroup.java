/*
 * Describes one section of a grouped video screen: value names the kind of group, layout selects
 * how it is shown, and the lists hold the section's categories, channels, playlists or videos.
 * getItemType turns value and layout into the view-type number that the multi-item adapter library
 * imported here uses to choose a row layout. Fields are filled only through setters, with no
 * checks.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class VideoGroup implements MultiItemEntity {
    /**
     * Compared against getValue() in getItemType; the match is exact and case-sensitive.
     */
    public static final String GROUP_BOOM_NATIVE = "BOOMNATIVE";
    public static final String GROUP_CHANNEL_LIST = "CHANNELS";
    public static final String GROUP_PLAYLIST = "VIDEO_PLAYLIST";
    public static final String GROUP_CHANNEL = "CHANNEL";


    /**
     * Only read for CHANNEL groups; every other kind of group ignores layout.
     */
    public static final int DEFAULT_LAYOUT = 0; //视频列表默认展示
    public static final int GENRES_LAYOUT = 6;   //频道数据信息用分类列表展示


    /**
     * Ids default to 0 and lists to null until set, so callers must null-check the lists.
     */
    private int countryGrpID;
    private int layout;
    private String name;
    private String value;
    private int playlistID;
    private int channelID;
    private String cateID;
    private String cateName;
    private List<VideoCate2> cates;
    private List<VideoChannel> channels;
    private List<VideoPlaylist> playlists;
    private List<Video> videos;

    public String getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public List<VideoCate2> getCates() {
        return cates;
    }

    public int getChannelID() {
        return channelID;
    }

    public List<VideoChannel> getChannels() {
        return channels;
    }

    public int getCountryGrpID() {
        return countryGrpID;
    }

    /**
     * BOOMNATIVE→0, VIDEO_PLAYLIST→1, CHANNEL with DEFAULT_LAYOUT→2, CHANNELS→3, CHANNEL with
     * GENRES_LAYOUT→4. Anything else, including a null value or CHANNEL with another layout, falls
     * back to 0, the same as BOOMNATIVE.
     */
    @Override
    public int getItemType() {
        if (GROUP_BOOM_NATIVE.equals(getValue())) {
            return 0;
        } else if (GROUP_PLAYLIST.equals(getValue())) {
            return 1;
        } else if (GROUP_CHANNEL.equals(getValue()) && getLayout() == DEFAULT_LAYOUT) {
            return 2;
        } else if (GROUP_CHANNEL_LIST.equals(getValue())) {
            return 3;
        } else if (GROUP_CHANNEL.equals(getValue()) && getLayout() == GENRES_LAYOUT) {
            return 4;
        }

        return 0;
    }

    public int getLayout() {
        return layout;
    }

    public String getName() {
        return name;
    }

    public int getPlaylistID() {
        return playlistID;
    }

    public List<VideoPlaylist> getPlaylists() {
        return playlists;
    }

    public String getValue() {
        return value;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setCateID(String cateID) {
        this.cateID = cateID;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCates(List<VideoCate2> cates) {
        this.cates = cates;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public void setChannels(List<VideoChannel> channels) {
        this.channels = channels;
    }

    public void setCountryGrpID(int countryGrpID) {
        this.countryGrpID = countryGrpID;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylistID(int playlistID) {
        this.playlistID = playlistID;
    }

    public void setPlaylists(List<VideoPlaylist> playlists) {
        this.playlists = playlists;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        // Prints layout under the label activity_music_example and leaves out cateID and cateName.
        return "VideoGroup{" +
                "countryGrpID=" + countryGrpID +
                ", activity_music_example=" + layout +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", playlistID=" + playlistID +
                ", channelID=" + channelID +
                ", cates=" + cates +
                ", channels=" + channels +
                ", playlists=" + playlists +
                ", videos=" + videos +
                '}';
    }
}
