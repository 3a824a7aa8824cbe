/*
 * Saves a download record and then refreshes the local media index for its item. For MUSIC or
 * VIDEO it drops the indexed entry by item ID and re-adds it only if the file exists, returning
 * whether it was re-added; any other type is only saved and returns false.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

public class DownloadRemover {
    public static boolean removeDownload(DownloadFile file) {
        boolean local = false;
        DownloadManager.getInstance().saveDownload(file);
        if (file.getItemType().equals("MUSIC")) {
            LocalMediaManager.getInstance().removeMusic(file.getItemID());
            local = LocalMediaManager.getInstance().addMusicIfExist(file.getMusicFile());

        } else if (file.getItemType().equals("VIDEO")) {
            LocalMediaManager.getInstance().removeVideo(file.getItemID());
            local = LocalMediaManager.getInstance().addVideoIfExist(file.getVideoFile());
        }

        return local;
    }
}
