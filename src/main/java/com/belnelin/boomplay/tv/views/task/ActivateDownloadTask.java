/*
 * Handles a message whose "items" field is a JSON array of item ID strings. The same string is
 * posted raw to the batch activation endpoint and then parsed locally with Gson. A missing field
 * makes getString throw JSONException out of execute, and an item type other than MUSIC or VIDEO
 * calls the server but changes nothing locally.
 */
package com.belnelin.boomplay.tv.views.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which downloads to activate. Once the server accepts, it marks each
 * matching local completed download as activated (state 2) and saves it again; otherwise the
 * message is kept for a retry.
 */
public class ActivateDownloadTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException, JSONException {
        JSONObject jObMsg = new JSONObject(msgData);
        String items = jObMsg.getString("items");
        String itemType = jObMsg.getString("itemType");
        String activateType = jObMsg.getString("activateType");
        // An unsuccessful HTTP response returns false before any local record changes, so local
        // state changes only after the server has accepted.
        if (!ApiClient.getSecondaryApiService().batchActivateItems(items, itemType, activateType).execute().isSuccessful()) {
            return false;
        }

        List<String> itemIds = new Gson().fromJson(items, new TypeToken<List<String>>() {}.getType());
        if ("MUSIC".equals(itemType)) {
            // Each ID is looked up among completed downloads and its result is used directly, so
            // every ID is expected to have a completed record.
            for(int i = 0; i  < itemIds.size(); ++i) {
                DownloadFile downloadFile = DownloadManager2.getInstance().getCompletedDownload(itemIds.get(i));
                downloadFile.getMusicFile().setActivatedState(2);
                // The record is rebuilt keeping only the download ID, the updated music file and
                // the quality; the other constructor arguments are blank strings and 0.
                DownloadFile newFile = new DownloadFile(downloadFile.getDownloadID(), "", "", 0,
                        downloadFile.getMusicFile(), downloadFile.getQuality());
                DownloadManager.getInstance().saveDownload(newFile);
            }
        } else if ("VIDEO".equals(itemType)) {
            for(int j = 0; j < itemIds.size(); ++j) {
                DownloadFile downloadFile = DownloadManager2.getInstance().getCompletedVideoByVideoId(itemIds.get(j));
                downloadFile.getVideoFile().setActivatedState(2);
                // Videos use the shorter constructor, carrying the download ID and the updated
                // video file with 0 as the last argument.
                DownloadFile newFile = new DownloadFile(downloadFile.getDownloadID(), downloadFile.getVideoFile(), 0);
                DownloadManager.getInstance().saveDownload(newFile);
            }
        }
        return true;
    }
}
