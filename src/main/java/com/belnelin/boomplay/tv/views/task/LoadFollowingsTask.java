/*
 * Fetches the list of followed ids from the server and hands the whole reply to the session's
 * follow cache, together with the afid from the message. An empty body or a missing cache still
 * returns true, so the message is not retried.
 */
package com.belnelin.boomplay.tv.views.task;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class LoadFollowingsTask implements MsgTask {
    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String userId = json.getString("afid");
        // getFollowerUids takes no arguments; the afid is used only as the argument to
        // applyFollowingsResponse.
        Call<JsonObject> call = ApiClient.getSecondaryApiService().getFollowerUids();
        Response<JsonObject> response = call.execute();
        JsonObject jsonObject = response.body();
        if (jsonObject == null) {
            return true;
        }

        FollowManager followerCache = UserSession.getInstance().getFollowerCache();
        if (followerCache != null) {
            followerCache.applyFollowingsResponse(userId, jsonObject);
        }
        return true;
    }
}
