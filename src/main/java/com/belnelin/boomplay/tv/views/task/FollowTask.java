/*
 * Sends a follow or an unfollow for the target afid, then records the new state in the session's
 * follow cache when one exists.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;

public class FollowTask implements MsgTask {
    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String afid = json.getString("afid");
        boolean isFollowed = json.getBoolean("isFollowed");

        if (isFollowed){
            Call<String> call = ApiClient.getSecondaryApiService()
                    .follow(afid);
            call.execute();
        } else {
            Call<String> call = ApiClient.getSecondaryApiService()
                    .unfollow(afid);
            call.execute();
        }

        // The cache is updated only after the call returns; if execute throws, this step is
        // skipped and the cache keeps its old state.
        FollowManager followManger = UserSession.getInstance().getFollowerCache();
        if (followManger != null) {
            followManger.setFollowing(afid, isFollowed);
        }

        return true;
    }
}
