package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

/**
 * Progress of the running download, called on the main thread; sizes are in KiB.
 */
public interface DownloadListener {

    void onProgress(DownloadFile downloadFile, int finishedBlocks, int totalBlocks);
}
