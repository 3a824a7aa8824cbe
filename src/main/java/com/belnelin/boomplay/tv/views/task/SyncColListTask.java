package com.belnelin.boomplay.tv.views.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Handles a message that pulls one page of the user's playlists from the server and merges them
 * into the local collection cache for the current user.
 */
public class SyncColListTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException {
        Gson gSon = new Gson();
        JsonObject jObMsg = gSon.fromJson(msgData, JsonObject.class);
        int pageIndex = jObMsg.get("pageIndex").getAsInt();
        int pageSize = jObMsg.get("pageSize").getAsInt();
        Log.e(getClass().getName(),"excute: SyncColListTask");
        Response<JsonObject> response = ApiClient.getSecondaryApiService().getPublishedCollections(pageIndex, pageSize).execute();
        JsonObject jResult = response.body();
        // A reply without "cols" ends the task as handled and leaves the cache untouched.
        if(null == jResult || !jResult.has("cols")){
            return true;
        }
        String uid = UserSession.getInstance().getCurrentUid();
        JsonArray jaCols = jResult.get("cols").getAsJsonArray();
        List<Col> cols = gSon.fromJson(jaCols, new TypeToken<List<Col>>(){}.getType());
        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        // The local collection cache may be absent. The merge is then skipped, but the task still reports
        // success.
        if(null != localColCache){
            localColCache.syncColList(uid, cols);
        }
        return true;
    }
}
