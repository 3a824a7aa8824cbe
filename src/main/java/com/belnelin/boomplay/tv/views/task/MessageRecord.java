/*
 * Plain record of one queued message. userId, id, type, content and timestamp are set at
 * construction and have no setters, while followKey, followState and status can be changed later.
 * Three constructors share the base fields: the second also sets uniqueKey, and the third sets
 * followKey with its followState, so each constructor fills at most one of the two keys.
 */
package com.belnelin.boomplay.tv.views.task;

/**
 * One queued message. followKey and followState (stored as radioID and radioSel) chain follow
 * toggles on one target; uniqueKey keeps one pending message per key. status is 1 while running.
 */
public class MessageRecord {
    private String userId;
    private String id;
    private String type;
    private String content;
    private long timestamp;
    private String uniqueKey;
    private String followKey;
    private int followState;
    /**
     * Starts at 0 and changes only through setStatus.
     */
    private int status;

    /**
     * Leaves uniqueKey and followKey null and followState and status at 0.
     */
    public MessageRecord(String userId, String id, String type, String content, long timestamp) {
        this.userId = userId;
        this.id = id;
        this.type = type;
        this.content = content;
        this.timestamp = timestamp;
    }

    public MessageRecord(String userId, String id, String type, String content, long timestamp, String uniqueKey) {
        this(userId, id, type, content, timestamp);
        this.uniqueKey = uniqueKey;
    }

    /**
     * Chains to the base constructor first, so the base fields are set before the follow pair.
     */
    public MessageRecord(String userId, String id, String type, String content, long timestamp, String followKey, int followState) {
        this(userId, id, type, content, timestamp);
        this.followKey = followKey;
        this.followState = followState;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getFollowKey() {
        return followKey;
    }

    public void setFollowKey(String followKey) {
        this.followKey = followKey;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
