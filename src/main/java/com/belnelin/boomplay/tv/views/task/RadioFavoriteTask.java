/*
 * Adds or removes a favourite. isAdd wins and calls collect; otherwise isBatch picks
 * deleteCollects over the single deleteCollect. Replies are ignored and the message always
 * completes.
 */
package com.belnelin.boomplay.tv.views.task;

import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;

public class RadioFavoriteTask implements MsgTask {
    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String itemId = json.getString("itemID");
        String itemType = json.getString("itemType");
        boolean isAdd = json.getBoolean("isAdd");
        // isBatch is read before the branch, so it must be present even for an add, or getBoolean
        // throws JSONException and no call is made.
        boolean isBatch = json.getBoolean("isBatch");

        if (isAdd){
            Call<CommonCode> call = ApiClient.getSecondaryApiService()
                    .collect(itemId, itemType);
            call.execute();
        } else if (isBatch){
            Call<CommonCode> call = ApiClient.getSecondaryApiService()
                    .deleteCollects(itemId, itemType);
            call.execute();
        } else{
            Call<CommonCode> call = ApiClient.getSecondaryApiService()
                    .deleteCollect(itemId, itemType);
            call.execute();
        }

        return true;
    }
}
