/*
 * Holds the summary of one video playlist: its id, cover image, name and item count, all set
 * through setters with no checks.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class VideoPlaylist {
    /**
     * The id is a String here, while VideoGroup stores its playlistID as an int.
     */
    private String playlistID;
    private String img;
    private String name;
    private int itemCount;

    public String getImg() {
        return img;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getName() {
        return name;
    }

    public String getPlaylistID() {
        return playlistID;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    @Override
    public String toString() {
        // Prints itemCount under the label videoCount.
        return "VideoPlaylist{" +
                "playlistID='" + playlistID + '\'' +
                ", img='" + img + '\'' +
                ", name='" + name + '\'' +
                ", videoCount=" + itemCount +
                '}';
    }
}
