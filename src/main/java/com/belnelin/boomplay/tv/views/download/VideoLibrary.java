/*
 * Keeps an in-memory catalogue of video files, indexed by id, by path, in one sorted set, in
 * parent-folder groups and in an add-time order set. addVideo fills every index and refreshes the
 * file size from disk, and removeVideo empties them again. Queries copy matching videos into new
 * lists through matchesVideoFilter, which applies a platform filter, checks DRM videos against the
 * signed-in user and hides videos whose file no longer exists.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.newmodel.VideoExtraInfo;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoSortValue;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class VideoLibrary {
    private Map<String, VideoFile> videoById = new HashMap<>();
    private final Map<String, VideoFile> videoByPath = new HashMap();
    /**
     * Ordered by VideoFile's natural ordering, while each folder group uses VideoFileComparator.
     */
    private TreeSet<VideoFile> allVideos = new TreeSet();
    private final TreeMap<String, TreeSet<VideoFile>> videosByFolder = new TreeMap();
    private final TreeSet<VideoSortValue> sortedVideoValues = new TreeSet();

    /**
     * platformFilter must not be null. Unlike the music filter, an empty value is not read as
     * "All" and matches nothing. "Downloaded" needs download status 4 on a non-DRM video, and
     * "Other Sources" needs a local video. The file check runs whenever a path is set, whatever
     * the video's type.
     */
    private boolean matchesVideoFilter(String platformFilter, VideoFile video) {
        if (platformFilter.equals("All")) {
            if (video.isDrm()) {
                String uid = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(uid)) {
                    return false;
                }

                if (!uid.equals(video.getUid())) {
                    return false;
                }
            }
            if(!TextUtils.isEmpty(video.getFilePath())){
                File file = new File(video.getFilePath());
                if(!file.exists() || !file.isFile()) return false;
            }
            return true;
        } else if (platformFilter.equals("Downloaded")) {
            if (DownloadManager2.getInstance().getStatus(video.getDownloadID()) == 4 && !video.isDrm()) {
                if(!TextUtils.isEmpty(video.getFilePath())){
                    File file = new File(video.getFilePath());
                    if(!file.exists() || !file.isFile()) return false;
                }
                return true;
            }
            return false;
        } else if (platformFilter.equals("Subscribed")) {
            if(video.isDrm()){
                if(!TextUtils.isEmpty(video.getFilePath())){
                    File file = new File(video.getFilePath());
                    if(!file.exists() || !file.isFile()) return false;
                }
                String uid = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(uid)) {
                    return false;
                }
                return uid.equals(video.getUid());
            }
            return false;
        } else if (platformFilter.equals("Favourite")) {
            if(isFavourite(video.getVideoID())){
                if(!TextUtils.isEmpty(video.getFilePath())){
                    File file = new File(video.getFilePath());
                    if(!file.exists() || !file.isFile()) return false;
                }
                return true;
            }
        } else if (platformFilter.equals("Other Sources")) {
            if(video.isLocal()){
                if(!TextUtils.isEmpty(video.getFilePath())){
                    File file = new File(video.getFilePath());
                    if(!file.exists() || !file.isFile()) return false;
                }
                return true;
            }
            return false;
        }
        // Reached for an unknown filter and for a video that is not a favourite under "Favourite".
        return false;
    }

    private String parentFolder(String filePath) {
        String folder = filePath;
        int pos = folder.lastIndexOf("/");
        if (pos > 0) {
            folder = folder.substring(0, pos);
        }

        return folder;
    }

    private boolean isFavourite(String videoId) {
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        return favoriteCache != null && containsVideoId(videoId) && favoriteCache.isFavorite(videoId, "VIDEO");
    }

    /**
     * Sets the size to the file's length when the path is set and the file exists; otherwise the
     * stored size is kept.
     */
    private void updateFileSize(VideoFile video) {
        String path = video.getFilePath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                video.setSize(file.length());
            }
        }
    }

    /**
     * Returns false with nothing changed when the path or id is already stored. Otherwise it
     * indexes the video everywhere and returns true.
     */
    public boolean addVideo(VideoFile videoFile, VideoExtraInfo videoAddInfo) {
        if (!videoByPath.containsKey(videoFile.getFilePath()) && !videoById.containsKey(videoFile.getVideoID())) {
            updateFileSize(videoFile);
            allVideos.add(videoFile);
            videoById.put(videoFile.getVideoID(), videoFile);
            videoByPath.put(videoFile.getFilePath(), videoFile);
            String folder = parentFolder(videoFile.getFilePath());
            TreeSet<VideoFile> tempFolderFiles = videosByFolder.get(folder);
            if (tempFolderFiles == null) {
                tempFolderFiles = new TreeSet<VideoFile>(new VideoFileComparator());
                videosByFolder.put(folder, tempFolderFiles);
            }
            tempFolderFiles.add(videoFile);
            if(videoAddInfo != null){
                // The add-time entry uses the info's own video id, and getVideosByAddTime looks
                // videos up by that id. That id must match the file's id for the video to be
                // listed, and without info the video never appears there.
                sortedVideoValues.add(new VideoSortValue(videoAddInfo.getVideoID(), videoAddInfo.getAddTimes()));
            }
            return true;
        }
        return false;
    }

    boolean containsVideoId(String videoId) {
        return videoById.containsKey(videoId);
    }

    /**
     * Returns null for an unknown id. Otherwise it removes the video from every index, drops an
     * emptied folder group and returns the video. The add-time entry is removed only when info is
     * passed, rebuilt from the video's id and the info's add times.
     */
    public VideoFile removeVideo(String videoId, VideoExtraInfo videoAddInfo){
        VideoFile video = videoById.remove(videoId);
        if(video == null) return null;

        videoByPath.remove(video.getFilePath());
        allVideos.remove(video);
        String folder = parentFolder(video.getFilePath());
        TreeSet<VideoFile> videoFiles = videosByFolder.get(folder);
        if(videoFiles != null){
            videoFiles.remove(video);
            if(videoFiles.size() == 0){
                videosByFolder.remove(folder);
            }
        }
        if (videoAddInfo != null) {
            sortedVideoValues.remove(new VideoSortValue(video.getVideoID(), videoAddInfo.getAddTimes()));
        }
        return video;
    }

    VideoFile getVideoById(String videoId) {
        return videoById.get(videoId);
    }

    /**
     * Lists videos in add-time order, skipping ids no longer stored and videos that fail the
     * filter.
     */
    List<VideoFile> getVideosByAddTime(String platformFilter) {
        List<VideoFile> result = new ArrayList<>();
        for(VideoSortValue sortValue: sortedVideoValues) {
            VideoFile video = videoById.get(sortValue.getVideoID());
            if(video == null){
                continue;
            }
            if(!matchesVideoFilter(platformFilter,video)){
                continue;
            }
            result.add(video);
        }
        return result;
    }

    List<VideoFile> getAllVideos(String platformFilter) {
        List filteredList = new ArrayList();
        // Copies allVideos before filtering, so the loop does not iterate the live set.
        List<VideoFile> videos = new ArrayList(this.allVideos);
        Iterator iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoFile video = (VideoFile)iterator.next();
            if (this.matchesVideoFilter(platformFilter, video)) {
                filteredList.add(video);
            }
        }
        return filteredList;
    }
}
