/*
 * Per-folder options for MediaFolder: the path, a sortOrder code, and whether video is included.
 * The defaults use sortOrder 0, which MediaFolder sorts by size.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

public class FolderSettings {
    public int sortOrder;
    public boolean includeVideo;

    String path;


    FolderSettings(String path, int sortOrder, boolean includeVideo) {
        this.path = path;
        this.sortOrder = sortOrder;
        this.includeVideo = includeVideo;
    }
    FolderSettings() {
        path = null;
        sortOrder = 0;
        includeVideo = false;
    }


}
