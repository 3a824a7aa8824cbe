/*
 * Reads itemID, itemType, check and activateType from the JSON message and sends them to the
 * pay-item transfer endpoint. It returns true only for a successful HTTP response, and a missing
 * field throws JSONException.
 */
package com.belnelin.boomplay.tv.views.task;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDownloadTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException, JSONException {
        JSONObject jObMsg = new JSONObject(msgData);
        String itemId = jObMsg.getString("itemID");
        String itemType = jObMsg.getString("itemType");
        String check = jObMsg.getString("check");
        String activateType = jObMsg.getString("activateType");
        return ApiClient.getSecondaryApiService().transferPayItem(itemId, itemType, check, activateType).execute().isSuccessful();
    }
}
