/*
 * Groups search results by kind, with one list per kind of item. Two further values, artist and
 * userInfo, are kept as raw Gson JsonObject trees rather than typed objects. A list that was never
 * set is null rather than empty, so each one needs a check before use. The getters return the
 * stored references, so changes to a returned list show up in this bean.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.List;

public class SearchResultBean {


    /**
     * Unlike the typed artists list below, this is an unparsed JsonObject, so its members are read
     * by key.
     */
    private JsonObject artist;
    private List<People> users;
    private List<Music> musics;
    private List<Video> videos;
    /**
     * Artists, playlists and albums all use the Col type, so in this bean only the field a Col
     * sits in separates the three groups.
     */
    private List<Col> artists;
    private List<Col> playlists;
    private List<Col> albums;
    private List<Blog> buzzs;
    private JsonObject userInfo;

    public List<Col> getAlbums() {
        return albums;
    }

    public JsonObject getArtist() {
        return artist;
    }

    public List<Col> getArtists() {
        return artists;
    }

    public List<Blog> getBuzzs() {
        return buzzs;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public List<Col> getPlaylists() {
        return playlists;
    }

    public JsonObject getUserInfo() {
        return userInfo;
    }

    public List<People> getUsers() {
        return users;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setAlbums(List<Col> albums) {
        this.albums = albums;
    }

    public void setArtist(JsonObject artist) {
        this.artist = artist;
    }

    public void setArtists(List<Col> artists) {
        this.artists = artists;
    }

    public void setBuzzs(List<Blog> buzzs) {
        this.buzzs = buzzs;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public void setPlaylists(List<Col> playlists) {
        this.playlists = playlists;
    }

    public void setUserInfo(JsonObject userInfo) {
        this.userInfo = userInfo;
    }

    public void setUsers(List<People> users) {
        this.users = users;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
