/*
 * Extends Music with the state of a track stored on the device or handled by a download: file
 * path, DRM flag, owning uid, download task IDs and tag data. One constructor builds a local entry
 * whose musicID is offset by LOCAL_BEGIN_ID; the other builds a platform or downloaded entry.
 * Static helpers turn Music lists into MusicFile lists, preferring the entries LocalMediaManager
 * already holds. They also filter lists down to the tracks the current session may stream. Copies
 * are made by a JSON round trip through Gson.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.cache.FileStorage;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFile extends Music {
    private String localMusicID;
    private String localFile;
    private String artist;
    private String albumt;
    private String year;
    private String genre;
    private String metaTitle;
    private int duration;
    private boolean isDrm;
    private boolean isPlayer;
    private String playerColor;
    private boolean isExternPlaySingleMusic;
    private String albumID;//专辑ID
    private String albumDownloadID;//专辑下载任务的ID
    private String downloadID;//音频下载任务的ID
    private String uid;//谁下载的
    private boolean isTransferFile;
    private long size;
    private boolean isPayCoin;
    private String tryTrackUrl;
    private int activatedState;

    /**
     * Set by the constructors. A copy made by newMusicFile from a plain Music gets false, because
     * the JSON has no such field.
     */
    private final boolean isLocal;

    /**
     * Keeps the raw localMusicID here while passing the offset form up to Music as musicID.
     */
    public MusicFile(String localMusicID, String name, String localFile) {
        super(addLocalMusicID(localMusicID), name);
        this.localMusicID = localMusicID;
        isLocal = true;
        this.localFile = localFile;
    }

    /**
     * Example: 42 becomes 1000000042. A non-numeric ID is returned unchanged, and the isPlatform()
     * call in the Music constructor then throws NumberFormatException on it.
     */
    private static String addLocalMusicID(String localMusicID) {
        try {
            localMusicID = "" + (Long.valueOf(localMusicID) + LOCAL_BEGIN_ID);
        } catch (Exception e) {
        }
        return localMusicID;
    }

    public MusicFile(String musicID, String name, boolean isDrm, String uid) {
        super(musicID, name);
        this.isDrm = isDrm;
        this.uid = uid;
        isLocal = false;
        localFile = null;
        localMusicID = null;
    }

    /**
     * Returns a new list, never null. A track is dropped when it is online, not cached and may not
     * be listened to online, or when it is a pre-order. With justDrm set, a DRM file that was not
     * transferred is kept only if the user directory is ready and the current uid equals the
     * file's uid. Also with justDrm set, a transferred platform file is dropped when the directory
     * is not ready, unless it was paid for with coins.
     */
    public static List<MusicFile> filterAbleStream(List<MusicFile> musics, boolean justDrm) {
        if (musics == null || musics.size() == 0) {
            return new ArrayList<>();
        }

        List<MusicFile> copied = new ArrayList<>();
        for (MusicFile music : musics) {
            if ((MusicTypeResolver.isOnlineNotCached(music.getMusicID()) && !music.isCanOnlineListen())
                    || music.isPreOrderMusic(music)) {
                continue;
            }

            if (justDrm && music.isDrm() && !music.isTransferFile()) {
                if (!UserSession.getInstance().isUserDirectoryReady()) {
                    continue;
                }

                String curUid = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(curUid) || !curUid.equals(music.getUid())) {
                    continue;
                }
            }

            if (justDrm && music.isPlatform() && music.isTransferFile() && !UserSession.getInstance().isUserDirectoryReady()
                    && !music.isPayCoin()) {
                continue;
            }

            copied.add(music);
        }
        return copied;
    }

    /**
     * Returns the same object when it already is a MusicFile; otherwise it copies the Music fields
     * through JSON, so MusicFile's own fields start unset.
     */
    public static MusicFile newMusicFile(Music music) {
        if (music instanceof MusicFile) {
            return (MusicFile) music;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(music), MusicFile.class);
    }

    /**
     * Each entry is replaced by the MusicFile that LocalMediaManager holds for its musicID, or
     * converted with newMusicFile. Order and size match the input list, which must not be null.
     */
    public static List<MusicFile> newMusicFiles(List<Music> musics) {
        List<MusicFile> musicFiles = new ArrayList<>();
        for (Music music : musics) {
            MusicFile file = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
            if (file != null) {
                musicFiles.add(file);
                continue;
            }
            MusicFile musicFile = newMusicFile(music);
            musicFiles.add(musicFile);
        }
        return musicFiles;
    }

    /**
     * Overwrites all five download fields only when this file has no download ID, no uid and
     * incomplete album info, or when it is already marked DRM; otherwise the call changes nothing.
     * Example: a file with downloadID set and isDrm false ignores the call.
     */
    public void addDownload(boolean isDrm, String uid, String downloadID, String albumDownloadID, String albumID) {
        if ((TextUtils.isEmpty(this.downloadID) && TextUtils.isEmpty(this.uid)
                && (TextUtils.isEmpty(this.albumDownloadID) || TextUtils.isEmpty(this.albumID))) || this.isDrm) {
            this.isDrm = isDrm;
            this.uid = uid;
            this.downloadID = downloadID;
            this.albumDownloadID = albumDownloadID;
            this.albumID = albumID;
        }
    }

    /**
     * The JSON round trip also rebuilds nested objects, so changes to the clone's artist or album
     * do not reach this object.
     */
    public MusicFile cloneObject() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), MusicFile.class);
    }

    public int getActivatedState() {
        return activatedState;
    }

    public String getAlbumDownloadID() {
        return albumDownloadID;
    }

    public String getAlbumID() {
        return albumID;
    }

    /**
     * A non-empty album name from getBeAlbum, which may come from LocalMediaManager, wins over the
     * albumt field.
     */
    public String getAlbumt() {
        if (getBeAlbum() != null && !TextUtils.isEmpty(getBeAlbum().getName())) {
            return getBeAlbum().getName();
        }

        return albumt;
    }

    /**
     * Unlike Music.getArtist, falls back to an empty string rather than UNKOWN_ARTIST when no
     * artist is known.
     */
    @Override
    public String getArtist() {
        if (getBeArtist() != null) {
            return super.getBeArtist().getName();
        }

        if (TextUtils.isEmpty(artist)) {
            return "";
        }

        return artist;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public String getDownloadingFilePath() {
        // Builds the temporary path from the display name and musicID: name Song with musicID 42
        // gives Song-42, and a null name contributes Unknown.
        return FileStorage.getTempDownloadPath(getName() + "-" + getMusicID(), "MUSIC", isDrm, uid);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * An explicit localFile wins. A local entry without one returns null. Other entries build
     * their path from the display name and musicID, as the temporary file does.
     */
    public String getFilePath() {
        if (!TextUtils.isEmpty(localFile)) {
            return localFile;
        }
        if (isLocal) {
            return localFile;
        }
        return FileStorage.getDownloadPath(getName() + "-" + getMusicID(), "MUSIC", isDrm, uid);
    }

    public String getGenre() {
        return genre;
    }

    public String getLocalFile() {
        return localFile;
    }

    /**
     * A null or non-numeric localMusicID reads as 0, so every entry built by the second
     * constructor returns 0.
     */
    public long getLocalMusicID() {
        try {
            return Long.valueOf(localMusicID);
        } catch (Exception e) {
            return 0L;
        }
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getPlayerColor() {
        return playerColor;
    }

    public long getSize() {
        return size;
    }

    public String getTryTrackUrl() {
        return tryTrackUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getYear() {
        return year;
    }

    public boolean isDrm() {
        return isDrm;
    }

    /**
     * True only when getFilePath gives a path that names an existing regular file; a directory at
     * that path gives false.
     */
    public boolean isExistFilePath() {
        String filePath = getFilePath();
        if (filePath == null) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists() && file.isFile();
        }
    }

    public boolean isExternPlaySingleMusic() {
        return isExternPlaySingleMusic;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isPayCoin() {
        return isPayCoin;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public boolean isTransferFile() {
        return isTransferFile;
    }

    public void setActivatedState(int activatedState) {
        this.activatedState = activatedState;
    }

    public void setAlbumDownloadID(String albumDownloadID) {
        this.albumDownloadID = albumDownloadID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setAlbumt(String albumt) {
        this.albumt = albumt;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

    public void setDrm(boolean drm) {
        isDrm = drm;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExternPlaySingleMusic(boolean externPlaySingleMusic) {
        isExternPlaySingleMusic = externPlaySingleMusic;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    /**
     * Write-once: the call is ignored when localMusicID is already set, as it is for local entries
     * built with a non-null ID.
     */
    public void setLocalMusicID(String localMusicID) {
        if (this.localMusicID == null) {
            this.localMusicID = localMusicID;
        }
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public void setPayCoin(boolean payCoin) {
        isPayCoin = payCoin;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public void setPlayerColor(String playerColor) {
        this.playerColor = playerColor;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTransferFile(boolean transferFile) {
        isTransferFile = transferFile;
    }

    public void setTryTrackUrl(String tryTrackUrl) {
        this.tryTrackUrl = tryTrackUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
