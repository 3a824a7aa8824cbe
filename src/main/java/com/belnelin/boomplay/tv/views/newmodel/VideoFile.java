/*
 * Models a video file, either stored on the device or downloaded, on top of Video, adding local
 * path, size, DRM flag, owner uid and download id. Local files get their numeric id shifted by
 * LOCAL_BEGIN_ID at construction, while the Gson-based factories and cloneObject copy fields
 * without running a constructor. getFilePath and getDownloadingFilePath build locations through
 * FileStorage from the name, DRM flag and uid, and isExistFilePath checks the resolved path on
 * disk. Instances sort by name, ignoring case.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.cache.FileStorage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class VideoFile extends Video implements Comparable<VideoFile> {

    /**
     * Offset that moves the numeric ids of local files into a separate range, e.g. "42" becomes
     * "1000000042".
     */
    public static final long LOCAL_BEGIN_ID = 1000000000L;

    private final boolean isLocal;
    private String duration;
    private String localVideoID;
    private String artistName;
    private String localPath;
    private String downloadID;
    private long size;
    private boolean isDrm;
    private String uid;
    private boolean isTransferFile;
    private int activatedState;
    private boolean isPayCoin;

    public VideoFile(String videoID, String name, boolean isLocal) {
        this(videoID, name, isLocal, false, "");
    }

    /**
     * Adds LOCAL_BEGIN_ID to a numeric id; long overflow wraps silently, and a null or
     * out-of-range id throws inside the try and is returned unchanged.
     */
    private static String addLocalVideoID(String videoID) {
        try {
            // non-numeric ids are kept unchanged
            videoID = (Long.valueOf(videoID) + LOCAL_BEGIN_ID) + "";
        } catch (Exception e) {
        }
        return videoID;
    }

    public VideoFile(String videoID, String name, boolean isLocal, boolean isDrm, String uid) {
        super(isLocal ? addLocalVideoID(videoID) : videoID, name);
        this.isLocal = isLocal;
        this.isDrm = isDrm;
        this.uid = uid;
    }

    public static VideoFile newVideoFile(Video video) {
        Gson gson = new Gson();
        String videoJson = gson.toJson(video);
        // Gson creates the VideoFile without calling its constructors, so the id is not offset and
        // isLocal stays false; fields that exist only in VideoFile take default values.
        return gson.fromJson(videoJson, VideoFile.class);
    }

    public static List<VideoFile> newVideoFiles(List<Video> videos) {
        Gson gson = new Gson();
        String videoJson = gson.toJson(videos);
        // The anonymous TypeToken keeps the element type, so the list holds VideoFile objects
        // rather than generic maps.
        Type listType = new TypeToken<List<VideoFile>>() {
        }.getType();
        return gson.fromJson(videoJson,
                listType);
    }

    public void addDownload(boolean isDrm, String uid, String downloadID) {
        // A non-DRM file keeps its first download info once a downloadID or uid is set, while a
        // DRM file always takes the new values; the empty uid from the short constructor counts as
        // unset.
        if ((!TextUtils.isEmpty(this.downloadID) || !TextUtils.isEmpty(this.uid)) && !this.isDrm)
            return;
        this.isDrm = isDrm;
        this.uid = uid;
        this.downloadID = downloadID;
    }

    public VideoFile cloneObject() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        // The JSON round trip also creates new instances of nested objects.
        return gson.fromJson(json, VideoFile.class);
    }

    public int getActivatedState() {
        return activatedState;
    }

    /* get 属性参数 */
    public String getArtistName() {
        return artistName;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public String getDownloadingFilePath() {
        // Returns null when the name is empty, since the path is built from it.
        if (TextUtils.isEmpty(this.getName())) return null;
        return FileStorage.getTempDownloadPath(this.getName(), "VIDEO", isDrm, uid);
    }

    public String getDuration() {
        return duration;
    }

    public String getFilePath() {
        // Local files report localPath as stored, possibly null; others get the final download
        // location built from the same inputs as the temp path.
        if (isLocal) return localPath;
        return FileStorage.getDownloadPath(this.getName(), "VIDEO", isDrm, uid);
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalVideoID() {
        return localVideoID;
    }

    public long getSize() {
        return size;
    }

    public String getUid() {
        return uid;
    }

    public boolean isDrm() {
        return isDrm;
    }

    public boolean isExistFilePath() {
        String filePath = getFilePath();
        if (filePath == null) return false;

        final File file = new File(filePath);
        // A directory at that path counts as absent.
        return file.exists() && file.isFile();
    }

    /**
     * 是否是本地文件
     */
    public boolean isLocal() {
        return isLocal;
    }

    public boolean isPayCoin() {
        return isPayCoin;
    }

    /**
     * 是否是传输文件
     */
    public boolean isTransferFile() {
        return isTransferFile;
    }

    public void setActivatedState(int activatedState) {
        this.activatedState = activatedState;
    }

    /* set 属性参数 */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

    public void setDrm(boolean drm) {
        isDrm = drm;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPayCoin(boolean payCoin) {
        this.isPayCoin = payCoin;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTransferFile(boolean isTransferFile) {
        this.isTransferFile = isTransferFile;

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int compareTo(VideoFile vf) {
        // A null name on either side throws NullPointerException.
        return this.getName().compareToIgnoreCase(vf.getName());
    }
}
