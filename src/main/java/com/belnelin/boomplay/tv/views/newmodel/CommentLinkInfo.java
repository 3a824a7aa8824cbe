/*
 * Holds one item linked from a comment: a type string, a nested ItemInfo with the actual object,
 * and a display SpannableString. getName resolves the display text by matching the type string and
 * reading the matching object from the nested ItemInfo. It does not read this object's own music,
 * col or artist fields.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.SpannableString;

import java.io.Serializable;

public class CommentLinkInfo implements Serializable {
    private String itemType;

    private String name;

    private String musicID;
    private Music music;

    private ItemInfo itemInfo;
    private Artist artist;
    /**
     * Transient, so Java serialization skips it and a deserialized copy has null here until
     * setSpannableString is called again.
     */
    private transient SpannableString spannableString;
    private Video video;
    private Col col;
    private Blog blog;
    private User user;
    private int colType;

    private String colID;

    private String videoID;

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public Video getVideo() {
        return video;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public Music getMusic() {
        return music;
    }

    /**
     * getItemType() must be non-null, because equals is called on it, and getItemInfo() must hold
     * the object for that type. Artists match "ARTISTS" (plural) and EXCLUSIVE reads the Blog's
     * title rather than a name. Any other type, such as "ALBUM", gives "".
     */
    public String getName() {
        if (getItemType().equals("MUSIC")) return getItemInfo().getMusic().getName();
        if (getItemType().equals("COL")) return getItemInfo().getCol().getName();
        if (getItemType().equals("ARTISTS")) return getItemInfo().getArtist().getName();
        if (getItemType().equals("EXCLUSIVE")) return getItemInfo().getBlog().getTitle();
        if (getItemType().equals("VIDEO")) return getItemInfo().getVideo().getName();
        if (getItemType().equals("USER")) return getItemInfo().getUser().getName();
        // For links the text is the URL string itself.
        if (getItemType().equals("URL")) return getItemInfo().getUrl();
        return "";
    }

    public Col getCol() {
        return col;
    }

    public Artist getArtists() {
        return artist;
    }

    public Artist getArtist() {
        return artist;
    }


    public Blog getBlog() {
        return blog;
    }

    public User getUser() {
        return user;
    }

    public String getItemType() {
        return itemType;
    }
}
