/*
 * Handles MSG_BEGIN_STREAM messages by announcing an item download to the server with a signed
 * request. Booleans are sent as "T" or "F", and quality and playlistID are passed as null when the
 * message lacks them.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import retrofit2.Call;

public class DownloadRecordTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        // The local names cross the JSON keys: itemID holds the "downloadID" value and fileID
        // holds "itemID", and preDownloadItem takes fileID first.
        String itemID = json.getString("downloadID");
        String fileID = json.getString("itemID");
        String playType = json.getString("itemType");
        boolean isTry = json.getBoolean("isTry");
        String tryStr = (isTry ? "T" : "F");
        String isSub = (json.getBoolean("isSub") ? "T" : "F");
        String qualityStr = null;
        if (json.has("quality")) {
            qualityStr = json.getString("quality");
        }
        String colID = null;
        if (json.has("playlistID")) {
            colID = json.getString("playlistID");
        }

        // request signature: MD5 of downloadID + itemID + try flag + salt
        String itemSign = Md5Util.md5Hex(itemID + fileID + tryStr + "YOUR_BEGIN_STREAM_SIGN_SALT");
        Call<String> call = ApiClient.getSecondaryApiService()
                .preDownloadItem(fileID, itemID, playType, tryStr, isSub, qualityStr, colID, itemSign);
        call.execute();
        return true;
    }
}
