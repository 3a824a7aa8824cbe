/*
 * Tracks which users one owner follows, using a local set that is loaded from and saved to
 * DataCache and replaced by server lists. In isFollowing, queued follow messages take priority
 * over the set, so a change shows before the server confirms it. Follows set locally are also kept
 * in pendingUpdates and merged into every server list, so an older response cannot drop them.
 * setFollowing and the merge in applyFollowingsResponse share the instance lock.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.task.MsgSender;
import com.belnelin.boomplay.tv.views.newmodel.Cache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowManager {
    /**
     * 关注列表
     */
    private Set<String> followings = new HashSet<>();

    /**
     * Holds uids followed locally. Unfollowing removes a uid, and nothing in this class otherwise
     * clears the set.
     */
    private Set<String> pendingUpdates = new HashSet<>();

    private String ownerId;
    private DataCache cacheStore;

    FollowManager(String ownerId, DataCache cacheStore, boolean sync) {
        this.ownerId = ownerId;
        this.cacheStore = cacheStore;
        loadFromCache();
        // When sync is true, a followings request for this owner is queued under the owner's key.
        if (sync) {
            syncToServer();
        }
    }


    private void loadFromCache() {
        String path = UserSession.getInstance().getFollowerPath(ownerId);
        Cache<HashSet<String>> followingCache = cacheStore.getData(path, new TypeToken<Cache<HashSet<String>>>() {
        }.getType());
        // With no cached entry, the empty set from the field initializer stays in use.
        if (followingCache == null) return;
        Set<String> set = followingCache.getData();
        if (set != null) {
            followings = set;
        }
    }

    private void syncToServer() {
        try {
            JSONObject object = new JSONObject();
            object.put("afid", ownerId);
            MessageQueueManager.getInstance().enqueueWithKey(ownerId, "MSG_FOLLOWINGS", object.toString(), "sync_followings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveToCache() {
        // A null set is never written to the cache; an empty set is.
        if (followings == null) return;
        String path = UserSession.getInstance().getFollowerPath(ownerId);
        // A copy is stored so later changes to followings do not alter the cached object.
        cacheStore.addData(path, new Cache<>(new HashSet<>(followings)));
    }

    /**
     * 点击关注或者取消关注
     *
     * @param followUid 被关注的用户
     */
    public void toggleFollow(String followUid) {
        // Only queues a message with the opposite state; the local set changes when setFollowing
        // is called.
        if (isFollowing(followUid)) {
            MsgSender.sendFollow(ownerId, followUid, false);
        } else {
            MsgSender.sendFollow(ownerId, followUid, true);
        }
    }

    /**
     * 判断是否关注
     *
     * @param followUid 被关注的用户
     * @return 是否关注
     */
    public boolean isFollowing(String followUid) {
        int status = MessageQueueManager.getInstance().getFollowState(ownerId, followUid, "MSG_FOLLOW");
        // -1 means no follow message is queued for this pair. Otherwise 1 means the queued change
        // is a follow and any other value an unfollow.
        if (status == -1) {
            return followings.contains(followUid);
        } else {
            return status == 1;
        }
    }

    public synchronized void setFollowing(String followUid, boolean isFollowing) {
        if (isFollowing) {
            followings.add(followUid);
            pendingUpdates.add(followUid);
        } else {
            followings.remove(followUid);
            pendingUpdates.remove(followUid);
        }

        saveToCache();
    }

    public void applyFollowingsResponse(String srcUid, JsonObject json) {
        // Responses for any other user are ignored.
        if (!ownerId.equals(srcUid)) return;

        JsonArray fs = json.get("followingUids").getAsJsonArray();

        Gson gson = new Gson();

        List<String> uids = gson.fromJson(fs, new TypeToken<List<String>>() {
        }.getType());

        Set<String> set = new HashSet<>();
        for (String s : uids) {
            set.add(s);
        }

        synchronized (this) {
            // Example: server list [a, b] with pending {c} gives {a, b, c}.
            set.addAll(pendingUpdates);
            followings = set;
            saveToCache();
        }
    }

}
