package com.belnelin.boomplay.tv.views.task;

/**
 * One pending follow toggle: the message that carries it and the state it sets (1 follow, 0 not).
 */
public class FollowChainItem {
    private final String msgId;
    private final int state;

    public FollowChainItem(String msgId, int state) {
        this.msgId = msgId;
        this.state = state;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getState() {
        return state;
    }
}
