/*
 * Reports one download to the server. It reads itemID, itemType, downloadType and check, plus
 * localMusicName and localMusicArtist for MUSIC or localVideoName for VIDEO, and passes them to
 * transferDownloadItem. It returns true only for a successful HTTP response.
 */
package com.belnelin.boomplay.tv.views.task;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDownloadTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException, JSONException {
        JSONObject jObMsg = new JSONObject(msgData);
        String itemId = jObMsg.getString("itemID");
        String itemType = jObMsg.getString("itemType");
        String downloadType = jObMsg.getString("downloadType");
        String check = jObMsg.getString("check");
        // Type-specific fields stay null for other types; for a matching type a missing field
        // makes getString throw JSONException.
        String localMusicName = null;
        String localMusicArtist = null;
        if("MUSIC".equals(itemType)){
            localMusicName = jObMsg.getString("localMusicName");
            localMusicArtist = jObMsg.getString("localMusicArtist");
        }

        String localVideoName = null;
        if("VIDEO".equals(itemType)){
            localVideoName = jObMsg.getString("localVideoName");
        }
        return ApiClient.getSecondaryApiService().transferDownloadItem(itemId, itemType, downloadType, check,
                localMusicName, localMusicArtist, localVideoName).execute().isSuccessful();
    }
}
