/*
 * Fetches the user's collected items from the server and hands the JSON body to the session's
 * FavoriteCache under the current uid. Every path returns true, so a missing body, a missing uid
 * or an absent cache all end the message quietly; only an IOException from the call propagates.
 */
package com.belnelin.boomplay.tv.views.task;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.IOException;

import retrofit2.Response;

public class SyncDataTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException {
        Response<JsonObject> response = ApiClient.getSecondaryApiService().getCollects().execute();
        JsonObject jResult = response.body();
        if(null == jResult){
            return true;
        }
        String uid = UserSession.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        if(null != favoriteCache){
            favoriteCache.handleSync(uid, jResult);
        }
        return true;
    }
}
