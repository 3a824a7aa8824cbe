/*
 * Base type for media items. It defines activation states, permission bit values and item type
 * strings. getItemID and getItemType branch on the runtime subclass (Music, Video, Col or Blog)
 * and throw IllegalArgumentException for any other subclass. getCacheReflectType gives the Gson
 * Type needed to read a cached list for a media type string.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Item {

    public static final int NO_ACTIVATED = 0;
    public static final int ACTIVATED_BY_PAY_COIN = 1;
    /**
     * The permission values are 1, 2 and 4, distinct powers of two, so several can share one int.
     * For example, 0x0003 means online listen plus buy/download, tested with a bitwise AND.
     */
    public static final int ACTIVATED_BY_VIP = 2;

    /**
     * Permission
     * <p>
     * online listen
     */
    public static final int PERMISSION_ONLINE_LISTEN = 0x0001;
    /**
     * buy/download
     */
    public static final int PERMISSION_BUY_DOWNLOAD = 0x0002;
    /**
     * subscribe/download
     */
    public static final int PERMISSION_SUBSCRIBE_DOWNLOAD = 0x0004;


    // MUSIC
    public static final String MUSIC = "MUSIC";
    // VIDEOS
    public static final String VIDEO = "VIDEO";
    // ALBUM
    public static final String ALBUM = "ALBUM";
    // COL
    public static final String COL = "COL";
    // PLAYLIST
    public static final String PLAYLIST = "PLAYLIST";
    // EXCLUSIVE
    public static final String BLOG = "EXCLUSIVE";
    // Artists
    public static final String ARTIST = "ARTIST";

    // BUZZ
    public static final String BUZZ = "BUZZ";

    // Peoples
    public static final String USER = "USER";

    // LUCK_DRAW
    public static final String LUCK_DRAW = "LUCK_DRAW";

    // INVITE_FRIENDS
    public static final String INVITE_FRIENDS = "INVITE_FRIENDS";

    // MY_PROFILE_SHARE
    public static final String MY_PROFILE_SHARE = "MY_PROFILE_SHARE";

    // OTHER_PROFILE_SHARE
    public static final String OTHER_PROFILE_SHARE = "OTHER_PROFILE_SHARE";


    public String getItemID() {

        if (this instanceof Music) {

            return ((Music) this).getMusicID();

        } else if (this instanceof Video) {

            return ((Video) this).getVideoID();

        } else if (this instanceof Col) {

            return ((Col) this).getColID();

        } else if (this instanceof Blog) {

            // Appending "" turns the Blog ID into its String form.
            return ((Blog) this).getExID() + "";

        } else {
            // Reached for any Item that is not one of the four handled subclasses.
            throw new IllegalArgumentException("unkown item type");
        }
    }

    /**
     * Blog items report "EXCLUSIVE" through the BLOG constant.
     */
    public String getItemType() {
        if (this instanceof Music) {

            return MUSIC;

        } else if (this instanceof Video) {

            return VIDEO;

        } else if (this instanceof Col) {

            return COL;

        } else if (this instanceof Blog) {

            return BLOG;
        } else {
            throw new IllegalArgumentException("unkown item type");
        }
    }


    /**
     * The anonymous TypeToken subclasses keep the full nested generic type, which Gson needs
     * because type erasure would otherwise lose the element type of Cache<List<...>>. USER maps to
     * People and BUZZ maps to Blog. Any other string, including ALBUM, PLAYLIST and "EXCLUSIVE",
     * returns null. mediaType must not be null, since equals is called on it.
     */
    public static Type getCacheReflectType(String mediaType) {
        Type reflectType = null;
        if (mediaType.equals(MUSIC)) {
            reflectType = new TypeToken<Cache<List<Music>>>() {
            }.getType();
        } else if (mediaType.equals(VIDEO)) {
            reflectType = new TypeToken<Cache<List<Video>>>() {
            }.getType();
        } else if (mediaType.equals(COL)) {
            reflectType = new TypeToken<Cache<List<Col>>>() {
            }.getType();
        } else if (mediaType.equals(USER)) {
            reflectType = new TypeToken<Cache<List<People>>>() {
            }.getType();
        } else if (mediaType.equals(BUZZ)) {
            reflectType = new TypeToken<Cache<List<Blog>>>() {
            }.getType();
        }
        return reflectType;
    }

}
