/*
 * Reports one ad visit from a queued message. All five string fields are required, so a missing
 * one throws JSONException and the queue drops the message. The server reply is not read and the
 * method returns true, so a call that completes always removes the message.
 */
package com.belnelin.boomplay.tv.views.task;

import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;

public class AdReportTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
       JSONObject json = new JSONObject(msg);
        String adID = json.getString("adID");
        String placementID = json.getString("placementID");
        String usageType = json.getString("usageType");
        String transID = json.getString("transID");
        String placementName = json.getString("placementName");

        Call<CommonCode> call = ApiClient.getSecondaryApiService()
                .reportAdVisit(adID, placementID, usageType, transID, placementName);
            call.execute();
        return true;
    }
}
