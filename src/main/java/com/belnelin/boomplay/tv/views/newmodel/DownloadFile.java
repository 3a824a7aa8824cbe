/*
 * Describes one download job for either a music file or a video file. The constructor used sets
 * exactly one of musicfile and videoInfo, and sets downloadType to 1 or 2. The DRM flag, uid and
 * activation state are copied from the source file up front. Item type, ID and name are derived
 * from whichever file is non-null, and the temporary and finished paths are built from them
 * through FileStorage. Sizes, transfer progress and the download URL are filled in later by
 * setters, and cloneObj makes a copy through a Gson JSON round trip.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.cache.FileStorage;

public class DownloadFile {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_DOWNING = 3;
    public static final int STATUS_DOWNLOADED = 4;
    private int activatedState;
    private final boolean isDrm;
    private final String uid;
    private long sourceSize;
    private long downloadedSize;
    private final int coin;
    /**
     * Starts as "" so that the emptiness check in setDownloadUrl accepts the first real URL.
     */
    private String downloadUrl = "";
    private final String downloadID;

    private final String albumID;
    private final int albumCoin;
    private boolean transferIsDownloaded;
    private int transferProgress;

    private final String albumDownloadID;
    private boolean isAlbumPreDownloaded = false;
    private boolean isRemoveHistory = false;

    /**
     * The music constructor overwrites this with its argument; the video constructor keeps "md".
     */
    private String quality = "md";

    /**
     * 可能是
     * downloadType==1，音乐：{@link MusicFile}
     * downloadType==2，视频：{@link VideoFile}
     */
    private MusicFile musicfile;
    private VideoFile videoInfo;
    private String colID;
    private int downloadType;//1:music,2:video

    /**
     * musicFile must not be null, since its coin, DRM flag, uid and activation state are read
     * here. An empty or null downloadID throws IllegalArgumentException before the object can be
     * used.
     */
    public DownloadFile(String downloadID, String albumDownloadID, String albumID, int albumCoin, MusicFile musicFile, String quality) {
        this.musicfile = musicFile;
        this.videoInfo = null;
        if (TextUtils.isEmpty(downloadID)) {
            throw new IllegalArgumentException();
        }
        this.downloadID = downloadID;
        this.coin = musicFile.getCoin();

        isDrm = musicFile.isDrm();
        uid = musicFile.getUid();

        this.albumDownloadID = albumDownloadID;
        this.albumID = albumID;
        this.albumCoin = albumCoin;
        isSetRingtongAfterDownload = false;
        this.quality = quality;
        this.activatedState = musicFile.getActivatedState();
        this.downloadType = 1;
    }

    /**
     * Unlike the music constructor, coin is passed in rather than read from the file. The album
     * fields are null or 0 because a video download has no album.
     */
    public DownloadFile(String downloadID, VideoFile videoInfo, int coin) {
        this.videoInfo = videoInfo;
        this.musicfile = null;
        this.coin = coin;
        if (TextUtils.isEmpty(downloadID)) {
            throw new IllegalArgumentException();
        }
        this.downloadID = downloadID;

        isDrm = videoInfo.isDrm();
        uid = videoInfo.getUid();

        albumDownloadID = null;
        albumID = null;
        albumCoin = 0;
        isSetRingtongAfterDownload = false;
        activatedState = videoInfo.getActivatedState();
        this.downloadType = 2;
    }


    /**
     * Serializing to JSON and parsing back gives a copy whose nested MusicFile or VideoFile are
     * new objects, not shared references. Gson sets the final fields by reflection.
     */
    public DownloadFile cloneObj() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), DownloadFile.class);
    }

    public void albumPreDownloaded() {
        isAlbumPreDownloaded = true;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The URL can be set only once. For example, set("a") then set("b") leaves "a". A null or ""
     * value leaves the field empty, so a later call is still accepted.
     */
    public void setDownloadUrl(String downloadUrl) {
        if (!TextUtils.isEmpty(this.downloadUrl))
            return;

        this.downloadUrl = downloadUrl;

    }


    /**
     * Anything that is not music, including a null item type, gets the VIDEO path. The path
     * depends on name (for music also the item ID, as MusicFile's paths), DRM flag and uid.
     */
    public String getDownloadedFilePath() {
        if ("MUSIC".equals(getItemType())) {
            // Appending the ID keeps two tracks with the same name apart. For example, name "Song"
            // and ID "42" give the base name "Song-42".
            return FileStorage.getDownloadPath(getName() + "-" + getItemID(), "MUSIC", isDrm, uid);
        } else {
            return FileStorage.getDownloadPath(getName(), "VIDEO", isDrm, uid);
        }
    }


    /**
     * Built from the same base names as getDownloadedFilePath, but through getTempDownloadPath, so
     * one job's in-progress and finished files get separate paths.
     */
    public String getDownloadingFilePath() {
        if ("MUSIC".equals(getItemType())) {
            return FileStorage.getTempDownloadPath(getName() + "-" + getItemID(), "MUSIC", isDrm, uid);
        } else {
            return FileStorage.getTempDownloadPath(getName(), "VIDEO", isDrm, uid);
        }
    }

    public long getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(long sourceSize) {
        this.sourceSize = sourceSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getCoin() {
        return coin;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public boolean isAlbumPreDownloaded() {
        return isAlbumPreDownloaded;
    }

    public String getAlbumDownloadID() {
        return albumDownloadID;
    }

    public String getAlbumID() {
        return albumID;
    }

    public int getAlbumCoin() {
        return albumCoin;
    }

    public boolean isTransferIsDownloaded() {
        return transferIsDownloaded;
    }

    public void setTransferIsDownloaded(boolean transferIsDownloaded) {
        this.transferIsDownloaded = transferIsDownloaded;
    }

    public int getTransferProgress() {
        return transferProgress;
    }

    public void setTransferProgress(int transferProgress) {
        this.transferProgress = transferProgress;
    }

    public MusicFile getMusicFile() {
        return musicfile;
    }

    public VideoFile getVideoFile() {
        return videoInfo;
    }

    public boolean isDrm() {
        return isDrm;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Both constructors set this to false.
     */
    private final boolean isSetRingtongAfterDownload;

    public boolean isSetRingtongAfterDownload() {
        return isSetRingtongAfterDownload;
    }

    public String getColID() {
        return colID;
    }

    public void setColID(String colID) {
        this.colID = colID;
    }

    /**
     * 获取音乐或视频的 ID
     */
    public String getItemID() {
        // Returns null when neither file is set.
        if (this.musicfile != null) {
            return musicfile.getMusicID();
        } else if (videoInfo != null) {
            return videoInfo.getVideoID();
        }
        return null;
    }

    /**
     * 获取是音乐还是视频
     * <p>
     * "MUSIC"
     * or
     * "VIDEO"
     */
    public String getItemType() {
        // Decided by which file is non-null, not by downloadType, so a changed downloadType does
        // not affect this or the path methods.
        if (musicfile != null) {
            return "MUSIC";
        } else if (videoInfo != null) {
            return "VIDEO";
        }
        return null;
    }

    /**
     * Returns null when neither file is set, which the path methods would then concatenate as the
     * text "null".
     */
    public String getName() {
        String name = null;
        if (musicfile != null) {
            name = musicfile.getName();
        } else if (videoInfo != null) {
            name = videoInfo.getName();
        }
        return name;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * Changes only this field; getItemType, getItemID and the path methods ignore it.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getActivatedState() {
        return activatedState;
    }

    public void setRemoveHistory(boolean remove) {
        this.isRemoveHistory = remove;
    }

    public boolean isRemoveHistory() {
        return isRemoveHistory;
    }

    public void setQuality(String quality){
        this.quality = quality;
    }

    public String getQuality(){
        return this.quality;
    }

}
