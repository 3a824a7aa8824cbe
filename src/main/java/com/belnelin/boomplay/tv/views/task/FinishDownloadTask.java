/*
 * Reports a finished download for MSG_FIN_DOWNLOAD messages. The request is signed with the MD5 of
 * the downloadID value followed by a fixed salt, the same form PlayStreamTask uses.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import retrofit2.Call;

public class FinishDownloadTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        String itemID = jsonObject.getString("downloadID");
        // The local names differ from the keys they read: isTry holds "isSub" and playType holds
        // "quality", and both are passed on as strings.
        String isTry = jsonObject.getString("isSub");
        String playType = jsonObject.getString("quality");

        String itemSign = Md5Util.md5Hex(itemID + "YOUR_STREAM_SIGN_SALT");
        Call<String> call = ApiClient.getSecondaryApiService()
                .reportDownloadSuccess(isTry, itemID, itemSign, playType);
        call.execute();
        return true;
    }
}
