/*
 * Deletes collections on the server in one call: the localColIDs string is read as-is from the
 * queued JSON, gzip-compressed with GzipUtils and passed to batchDeleteCollections. The reply is
 * ignored and the message counts as done.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.GzipUtils;

import retrofit2.Call;

public class DeleteColTask implements MsgTask {
    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String ids = json.getString("localColIDs");
        Call<String> call = ApiClient.getSecondaryApiService()
                .batchDeleteCollections(GzipUtils.gzipCompress(ids));
        call.execute();
        return true;
    }
}
