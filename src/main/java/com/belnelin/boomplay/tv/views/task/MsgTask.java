/*
 * Contract for queue handlers: true finishes the message, false keeps it for a retry.
 */
package com.belnelin.boomplay.tv.views.task;

import java.io.IOException;

import org.json.JSONException;

public interface MsgTask {
    boolean execute(String msgId, String msg) throws IOException, JSONException;
}
