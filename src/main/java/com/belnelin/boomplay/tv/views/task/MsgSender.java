/*
 * Builds the JSON payloads for comment likes, follows and collection syncs, and hands them to the
 * queue singleton.
 */
package com.belnelin.boomplay.tv.views.task;

import org.json.JSONObject;

public class MsgSender {
    /**
     * Likes are keyed by commentID with isLike as the state, so like, unlike, like in quick
     * succession leaves one pending like; any exception here is swallowed without a log.
     */
    public static void sendCommentLike(String userId, String commentID, boolean isLike){
        try {
            JSONObject json = new JSONObject();
            json.put("commentID", commentID);
            json.put("isLike", isLike);
            MessageQueueManager.getInstance().enqueueWithFlag(userId,
                    "MSG_COMMENT_LIKE",
                    json.toString(),
                    commentID,
                    isLike);
        } catch (Exception e){
        }

    }
    public static void sendFollow(String userId, String afid, boolean isFollow) {
        try {
            JSONObject json = new JSONObject();
            json.put("downloadID", afid);
            json.put("afid", afid);
            json.put("isFollowed", isFollow);
            MessageQueueManager.getInstance().enqueueWithFlag(userId, "MSG_FOLLOW", json.toString(), afid, isFollow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSyncCol(String userId, String localColID) {
        try {
            JSONObject json = new JSONObject();
            json.put("localColID", localColID);
            // enqueueWithKey drops a sync for a collection whose earlier sync is still waiting, so
            // repeated edits yield one pending request.
            MessageQueueManager.getInstance().enqueueWithKey(userId, "MSG_SYNC_COL", json.toString(), localColID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
