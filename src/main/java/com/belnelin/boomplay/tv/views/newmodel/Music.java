/*
 * Holds one track's catalog data and fills in missing details on demand. The artist, album, cover,
 * lyric ID and video getters first use the track's own fields; when those are empty they ask
 * LocalMediaManager for the MusicDetails stored under the same musicID. IDs below LOCAL_BEGIN_ID
 * count as platform tracks. IDs at or above it are local entries, which count as platform tracks
 * only while LocalMediaManager has play info for them. The permission bits and limitRegion decide
 * what may be done with the track, and getCurQuality picks a stream quality from the user
 * preferences and the source IDs that are set.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicDetails;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Music extends Item implements Serializable {
    /**
     * All three fallback strings share one value; getName uses UNKOWN_TITLE and getArtist uses
     * UNKOWN_ARTIST.
     */
    public static final String UNKOWN_TITLE = "Unknown";
    public static final String UNKOWN_ARTIST = "Unknown";
    public static final String UNKOWN_ALBUM = "Unknown";

    public static final String MUSIC_QUALITY_TYPE_LD = "ld";
    public static final String MUSIC_QUALITY_TYPE_MD = "md";
    public static final String MUSIC_QUALITY_TYPE_HD = "hd";

    public static final String ISDOWNLOADED = "T";
    /**
     * Caches only a true result of isPlatform(); it starts false and nothing in this class sets it
     * back to false.
     */
    private boolean isPlatformLazy = false;

    /**
     * Used by equals and hashCode, and parsed as a long by the platform checks, so it must be a
     * numeric string.
     */
    private final String musicID;
    private String name;
    private Integer floatRank;
    private String lyricID;
    private int ldSize;
    private int mdSize;
    private int hdSize;
    private String ldSourceID;
    private String mdSourceID;
    private String localIndex;
    private Artist beArtist;
    private Artist beAlbum;
    private Video video;
    /**
     * Bit field read by the isCan methods: value 1 by isCanOnlineListen, value 2 by
     * isCanBuyDownload, value 4 by isCanSubscribleDownload.
     */
    private int permission;
    /**
     * Any non-null value, even an empty string, makes all three isCan checks return false.
     */
    private String limitRegion;
    private String isDownloaded;
    private String hdSourceID;
    private String cover;
    public static final String EXCLUSION_T = "T";
    private String exclusion;
    private String isPreOrder;
    private String isAvailable;
    /**
     * Read by getTime as milliseconds since the epoch.
     */
    private long availableTime;
    private int coin;

    private int seq;
    private int status;

    private int itemImageSource;
    private int itemBackSource;

    /**
     * Boundary between the two ID ranges: MusicFile's local constructor adds it to the local ID,
     * so local ID 5 becomes musicID 1000000005 and no longer tests as below this value.
     */
    protected static final long LOCAL_BEGIN_ID = 1000000000;

    /**
     * Calls isPlatform() straight away, which fills the cache and throws NumberFormatException
     * when musicID is null or not numeric.
     */
    public Music(String musicID, String name) {
        this.musicID = musicID;
        this.name = name;
        isPlatform();
    }

    /**
     * Static form of the check without the cache; unlike the instance form it returns false for a
     * null or empty ID instead of throwing.
     */
    public static boolean isPlatform(String musicID) {
        if (TextUtils.isEmpty(musicID)) {
            return false;
        }
        if (Long.valueOf(musicID) < LOCAL_BEGIN_ID) {
            return true;
        }

        return LocalMediaManager.getInstance().getMusicPlayInfo(musicID) != null;
    }

    /**
     * A false answer is not cached, so each later call for a local entry asks LocalMediaManager
     * again, and the answer turns true once play info exists for this ID.
     */
    public boolean isPlatform() {
        if (isPlatformLazy) {
            return true;
        }

        if (Long.valueOf(musicID) < LOCAL_BEGIN_ID) {
            isPlatformLazy = true;
            return true;
        }

        if (LocalMediaManager.getInstance().getMusicPlayInfo(musicID) == null) {
            return false;
        }

        isPlatformLazy = true;
        return true;
    }

    /**
     * Converts by writing the list to JSON and reading it back as Music, so fields declared only
     * in MusicFile are dropped and each element is a new object.
     */
    public static List<Music> musicFilesToMusics(List<MusicFile> musicFiles) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Music>>() {
        }.getType();
        return gson.fromJson(gson.toJson(musicFiles), type);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses musicID only, matching hashCode, so two objects with different names but
        // the same ID are equal.
        if (obj instanceof Music) {
            return ((Music) obj).getMusicID().equals(musicID);
        }
        return false;
    }

    public String formatTime(String template) {
        // Replaces the {$targetName} placeholder in template with the date from getTime().
        return MediaUtils.replaceInText("{$targetName}", getTime(), template);
    }

    /**
     * Lookup order: own cover, then beAlbum's small icon, then the stored details' cover, then the
     * stored album's small icon. It returns null when the first two are empty and
     * LocalMediaManager holds no details for this ID.
     */
    public String getAlbumCover() {
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        }
        if (beAlbum != null && !TextUtils.isEmpty(beAlbum.getSmIconID())) {
            return beAlbum.getSmIconID();
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        String cover = meDetails.getCover();
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        }
        return meDetails.getBeAlbum().getSmIconID();
    }

    /**
     * Returns UNKOWN_ARTIST when neither beArtist nor the stored details give an artist; if
     * beArtist is set but its name is null, that null name is returned.
     */
    public String getArtist() {
        if (beArtist != null) {
            return beArtist.getName();
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return UNKOWN_ARTIST;
        }
        Artist artist = meDetails.getBeArtist();
        if (artist != null) {
            return artist.getName();
        }
        return UNKOWN_ARTIST;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    /**
     * Falls back to the album in LocalMediaManager's details for this ID, or null when none are
     * stored.
     */
    public Artist getBeAlbum() {
        if (beAlbum != null) {
            return beAlbum;
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        return meDetails.getBeAlbum();
    }

    /**
     * Same fallback as getBeAlbum, applied to the artist.
     */
    public Artist getBeArtist() {
        if (beArtist != null) {
            return beArtist;
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        return meDetails.getBeArtist();
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Same result as getAlbumCover, including its fallback chain.
     */
    public String getCover() {
        return getAlbumCover();
    }

    /**
     * prePay takes priority over updateOnly when choosing which preference to read. The preferred
     * quality is returned if its source ID is set; otherwise the next one that is set: ld tries md
     * then hd, md tries ld then hd, hd tries md then ld. Example: preference hd with only
     * ldSourceID set returns ld. An unrecognized preference, or no source IDs at all, gives md.
     */
    public String getCurQuality(boolean updateOnly, boolean prePay) {
        String quality;
        if (prePay) {
            quality = PreferenceUtils.getAudioLevel();
        } else if (updateOnly) {
            quality = PreferenceUtils.getMusicSyncQuality();
        } else {
            quality = PreferenceUtils.getMusicQuality();
        }
        if (quality.equals(MUSIC_QUALITY_TYPE_LD)) {
            if (getLdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_LD;
            }

            if (getMdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_MD;
            }

            if (getHdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_HD;
            }
        } else if (quality.equals(MUSIC_QUALITY_TYPE_MD)) {
            if (getMdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_MD;
            }

            if (getLdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_LD;
            }

            if (getHdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_HD;
            }
        } else if (quality.equals(MUSIC_QUALITY_TYPE_HD)) {

            if (getHdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_HD;
            }

            if (getMdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_MD;
            }

            if (getLdSourceID() != null) {
                return MUSIC_QUALITY_TYPE_LD;
            }
        }
        return MUSIC_QUALITY_TYPE_MD;
    }

    public String getExclusion() {
        return exclusion;
    }

    public Integer getFloatRank() {
        return floatRank;
    }

    public int getHdSize() {
        return hdSize;
    }

    public String getHdSourceID() {
        return hdSourceID;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public String getIsPreOrder() {
        return isPreOrder;
    }

    public int getItemBackSource() {
        return itemBackSource;
    }

    public int getItemImageSource() {
        return itemImageSource;
    }

    public int getLdSize() {
        return ldSize;
    }

    public String getLdSourceID() {
        return ldSourceID;
    }

    public String getLimitRegion() {
        return limitRegion;
    }

    public String getLocalIndex() {
        return localIndex;
    }

    /**
     * An empty lyricID counts as unset, so the stored details' lyric ID is used instead; the
     * result is null when nothing is stored.
     */
    public String getLyricID() {
        if (!TextUtils.isEmpty(lyricID)) {
            return lyricID;
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        return meDetails.getLyricId();
    }

    public int getMdSize() {
        return mdSize;
    }

    public String getMdSourceID() {
        return mdSourceID;
    }

    public String getMusicID() {
        return musicID;
    }

    /**
     * A null name reads as UNKOWN_TITLE, but an empty name is returned as it is.
     */
    public String getName() {
        return name == null ? UNKOWN_TITLE : name;
    }

    public int getPermission() {
        return permission;
    }

    /**
     * Platform IDs are returned unchanged; a local ID maps to the musicId in its stored details,
     * or to null when none are stored.
     */
    public String getPlatformMusicID() {
        if (Long.valueOf(musicID) < LOCAL_BEGIN_ID) {
            return musicID;
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        return meDetails.getMusicId();
    }

    public int getSeq() {
        return seq;
    }

    public String getTime() {
        // Formats with English month names in the device's default time zone; for example,
        // availableTime 0 gives January 1, 1970 under UTC.
        return new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(new Date(availableTime));
    }

    /**
     * Uses the track's own video first, then the stored details' video, and otherwise returns
     * null.
     */
    public Video getVideo() {
        if (video != null) {
            return video;
        }
        MusicDetails meDetails = LocalMediaManager.getInstance().getMusicPlayInfo(musicID);
        if (meDetails == null) {
            return null;
        }
        return meDetails.getVideo();
    }

    @Override
    public int hashCode() {
        return musicID.hashCode();
    }

    /**
     * Requires no region limit and the value-2 bit: permission 6 (binary 110) passes, while 5
     * (binary 101) does not.
     */
    public boolean isCanBuyDownload() {
        if (limitRegion != null) {
            return false;
        }
        return (permission & 2) == 2;
    }

    /**
     * A ready user directory in UserSession allows online listening even without the value-1 bit,
     * but a region limit still blocks it.
     */
    public boolean isCanOnlineListen() {
        if (limitRegion != null) {
            return false;
        }

        return (UserSession.getInstance().isUserDirectoryReady()) || (permission & 1) == 1;
    }

    /**
     * Requires no region limit and the value-4 bit: permission 6 passes, while 3 does not.
     */
    public boolean isCanSubscribleDownload() {
        if (limitRegion != null) {
            return false;
        }
        return (permission & 4) == 4;
    }

    /**
     * Reads only the passed object's state, not this one's. It returns true only when that
     * object's isAvailable equals F; null or any other value gives false.
     */
    public boolean isPreOrderMusic(Music music) {
        if (music == null) {
            return false;
        }
        if (music.getIsAvailable() != null && music.getIsAvailable().equals("F")) {
            return true;
        }

        return false;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public void setBeAlbum(Artist beAlbum) {
        this.beAlbum = beAlbum;
    }

    public void setBeArtist(Artist beArtist) {
        this.beArtist = beArtist;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExclusion(String exclusion) {
        this.exclusion = exclusion;
    }

    public void setFloatRank(Integer floatRank) {
        this.floatRank = floatRank;
    }

    public void setHdSize(int hdSize) {
        this.hdSize = hdSize;
    }

    public void setHdSourceID(String hdSourceID) {
        this.hdSourceID = hdSourceID;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsPreOrder(String isPreOrder) {
        this.isPreOrder = isPreOrder;
    }

    public void setItemBackSource(int itemBackSource) {
        this.itemBackSource = itemBackSource;
    }

    public void setItemImageSource(int itemImageSource) {
        this.itemImageSource = itemImageSource;
    }

    public void setLdSize(int ldSize) {
        this.ldSize = ldSize;
    }

    public void setLdSourceID(String ldSourceID) {
        this.ldSourceID = ldSourceID;
    }

    public void setLimitRegion(String limitRegion) {
        this.limitRegion = limitRegion;
    }

    public void setLocalIndex(String localIndex) {
        this.localIndex = localIndex;
    }

    public void setLyricID(String lyricID) {
        this.lyricID = lyricID;
    }

    public void setMdSize(int mdSize) {
        this.mdSize = mdSize;
    }

    public void setMdSourceID(String mdSourceID) {
        this.mdSourceID = mdSourceID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
