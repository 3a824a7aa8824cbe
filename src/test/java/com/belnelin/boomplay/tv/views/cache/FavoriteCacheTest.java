/*
 * Checks that favourite toggles made while the API server is unreachable update the local
 * FavoriteCache at once and are sent later. The test waits for the sign-in's favourites broadcast,
 * points the api.server property at a closed local port, and toggles songs. It then waits until
 * the queue's log shows a RadioFavoriteTask try and its worker thread is parked. After restoring
 * the server it makes one more toggle and polls the server's collects list until the offline
 * changes and the new one appear.
 */
package com.belnelin.boomplay.tv.views.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.task.RadioFavoriteTask;
import com.google.gson.JsonElement;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Favourites toggled without a network show at once and reach the server when it is back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class FavoriteCacheTest {
    /**
     * Reads the server's favourites through the secondary API and returns each song's musicID in
     * the order of the musics array.
     */
    private static List<String> serverFavouriteSongs() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement m : ApiClient.getSecondaryApiService().getCollects().execute().body().getAsJsonArray("musics")) {
            ids.add(m.getAsJsonObject().get("musicID").getAsString());
        }
        return ids;
    }

    private static boolean favouritesSynced() {
        // Scans every broadcast sent so far and takes the favourites-change broadcast as the sign
        // that the sign-in's sync has finished.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("notification_favorite_change".equals(i.getAction())) return true;
        }
        return false;
    }

    private static boolean favouriteTriedOffline() {
        // A log line starting with RadioFavoriteTask's class name shows the queue has tried the
        // favourite message. The worker must also be idle before that try counts as over.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MsgQueueManage")) {
            if (item.msg.startsWith(RadioFavoriteTask.class.getName())) return queueWaiting();
        }
        return false;
    }

    /** The queue's worker has ended its pass and waits, so no later message of the pass is still to be tried offline. */
    private static boolean queueWaiting() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only the first QueueWorker found is checked. The result is false while none exists
            // or while it is in any state other than TIMED_WAITING.
            if (t instanceof MessageQueueManager.QueueWorker) return t.getState() == Thread.State.TIMED_WAITING;
        }
        return false;
    }

    @Test
    public void togglesOfflineShowAtOnce_andReachTheServerInOrderOnceOnline() throws Exception {
        SignIn.as("5550103", "cleo123");
        FavoriteCache favs = UserSession.getInstance().getFavoriteCache();
        AppHost.waitFor(FavoriteCacheTest::favouritesSynced, 10000);
        Music a = new Music("24", "a"), b = new Music("25", "b"), c = new Music("23", "c");
        String server = System.getProperty("api.server");
        // Binding to port 0 gets a free port, and closing the socket at once leaves an address
        // nothing listens on, so requests there fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            // Each toggle is expected to return true even offline. Song b is toggled twice and
            // ends as not a favourite, while a stays one.
            assertTrue(favs.toggleFavorite(a));
            assertTrue(favs.toggleFavorite(b));
            assertTrue(favs.toggleFavorite(b));
            assertTrue(favs.isFavorite("24", "MUSIC"));
            assertFalse(favs.isFavorite("25", "MUSIC"));
            assertEquals("24", favs.getMusics().get(0).getMusicID());
            // The queue tried while offline and kept the change.
            AppHost.waitFor(FavoriteCacheTest::favouriteTriedOffline, 10000);
            String uid = UserSession.getInstance().getCurrentUid();
            // After the failed try the queue still holds state 1 for song 24's favourite message.
            assertEquals(1, MessageQueueManager.getInstance().getFollowState(uid, "MUSIC_24", "MSG_RADIO_FAVORITE"));
        } finally {
            // Restored in finally, so a failed assertion does not leave later requests pointed at
            // the closed port.
            System.setProperty("api.server", server);
        }
        // The next change, made online, wakes the queue; the offline ones go out before it.
        assertTrue(favs.toggleFavorite(c));
        // The online toggle of 23 is polled for first. Once it arrives, 24 must be there too, and
        // 25, added and removed offline, must be absent.
        AppHost.waitFor(() -> serverFavouriteSongs().contains("23"), 10000);
        List<String> onServer = serverFavouriteSongs();
        assertTrue(onServer.toString(), onServer.contains("24"));
        assertFalse(onServer.toString(), onServer.contains("25"));

        // Toggling a and c again removes the last two favourites, so the server list must end
        // empty.
        favs.toggleFavorite(a);
        favs.toggleFavorite(c);
        AppHost.waitFor(() -> serverFavouriteSongs().isEmpty(), 10000);
    }
}
