/*
 * Sends a like or an unlike for one comment, chosen by the isLike flag in the queued JSON, and
 * returns true whatever the server replies. MsgSender queues these with a follow flag keyed by
 * comment id, so quick toggles can collapse in the queue before this runs.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;

public class CommentLikeTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String commentID = json.getString("commentID");
        boolean isLike = json.getBoolean("isLike");
        if (isLike) {
            Call<String> call = ApiClient.getSecondaryApiService()
                    .likeComment(commentID);
            call.execute();
        } else {
            Call<String> call = ApiClient.getSecondaryApiService()
                    .unlikeComment(commentID);
            call.execute();
        }

        return true;
    }
}
