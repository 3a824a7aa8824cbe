/*
 * Drives the shared message queue through three outcomes. A signed-out favourite is rejected by
 * the server with code 2000 and leaves the queue. A follow that cannot reach the server fails with
 * code 2 and stays queued. Once the address is restored, that kept follow goes out together with
 * the next one. Failures are read from Robolectric's captured log, and the queue's start is
 * awaited through its private started flag.
 */
package com.belnelin.boomplay.tv.views.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The queue that carries the user's changes to the server: what it keeps, retries and drops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MessageQueueManagerTest {
    /**
     * True when a log line under the queue's tag begins with the task class's name and carries a
     * ResultException of exactly this code; entries for other tasks or codes are ignored.
     */
    private static boolean failedWithCode(Class<? extends MsgTask> task, int code) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MsgQueueManage")) {
            if (item.msg.startsWith(task.getName()) && item.throwable instanceof ResultException
                    && ((ResultException) item.throwable).getCode() == code) return true;
        }
        return false;
    }

    private static void awaitStarted(MessageQueueManager queue) throws Exception {
        Field started = MessageQueueManager.class.getDeclaredField("started");
        started.setAccessible(true);
        AppHost.waitFor(() -> started.getBoolean(queue), 10000);
    }

    @Test
    public void codeTwoKeepsAMessageForTheNextRound_otherFailuresDropIt() throws Exception {
        MessageQueueManager queue = MessageQueueManager.getInstance();
        awaitStarted(queue);
        // Signed out, a favourite for nobody in particular is refused by the server (code 2000) and dropped.
        UserSession.getInstance().logout(false, false);
        queue.enqueueWithFlag(null, "MSG_RADIO_FAVORITE",
                "{\"itemType\":\"MUSIC\",\"itemID\":\"7\",\"isAdd\":true,\"isBatch\":false}", "MUSIC_7", true);
        AppHost.waitFor(() -> queue.getFollowState(null, "MUSIC_7", "MSG_RADIO_FAVORITE") == -1, 10000);
        assertTrue(failedWithCode(RadioFavoriteTask.class, 2000));

        SignIn.as("5550103", "cleo123");
        String uid = UserSession.getInstance().getCurrentUid();
        FollowManager follows = UserSession.getInstance().getFollowerCache();
        // The follow cache is filled asynchronously after sign-in; 1002 already being followed
        // means toggling it later unfollows it.
        AppHost.waitFor(() -> follows.isFollowing("1002"), 10000);
        String server = System.getProperty("api.server");
        // Port 0 picks a free port and the socket closes at the end of the block, so requests to
        // that address find nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            follows.toggleFollow("1001");
            AppHost.waitFor(() -> failedWithCode(FollowTask.class, 2), 10000);
            assertEquals(1, queue.getFollowState(uid, "1001", "MSG_FOLLOW"));
        } finally {
            // Restored in finally so a failed wait cannot leave later requests pointed at the dead
            // port.
            System.setProperty("api.server", server);
        }
        // Back online, the next message wakes the queue and the kept one goes out with it.
        follows.toggleFollow("1002");
        AppHost.waitFor(() -> queue.getFollowState(uid, "1001", "MSG_FOLLOW") == -1
                && queue.getFollowState(uid, "1002", "MSG_FOLLOW") == -1, 10000);
        // Only 1001 remains: it was followed and 1002 unfollowed.
        assertEquals("[\"1001\"]", ApiClient.getSecondaryApiService().getFollowerUids().execute().body()
                .get("followingUids").toString());

        // Toggles both again, undoing the two changes on the server.
        follows.toggleFollow("1001");
        follows.toggleFollow("1002");
        AppHost.waitFor(() -> queue.getFollowState(uid, "1001", "MSG_FOLLOW") == -1
                && queue.getFollowState(uid, "1002", "MSG_FOLLOW") == -1, 10000);
    }
}
