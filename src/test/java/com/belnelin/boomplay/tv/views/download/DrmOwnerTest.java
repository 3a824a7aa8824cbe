/*
 * Signs in one user, queues a DRM video and a plain one while the API server is unreachable, and
 * waits until both sit paused (status 2). It then switches accounts and checks that the pending
 * queue's contents follow the signed-in user. The JSON-built videos need nothing from the server
 * to enter the queue.
 */
package com.belnelin.boomplay.tv.views.download;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A DRM (subscription) download belongs to the user who saved it: the queues show it to that user only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DrmOwnerTest {

    @Test
    public void drmDownloadsShowOnlyToTheirOwner() throws Exception {
        AppHost.launch();
        DownloadManager2 queue = DownloadManager2.getInstance();
        String server = System.getProperty("api.server");
        SignIn.as("5550102", "ben123");
        System.setProperty("api.server", "http://127.0.0.1:9/");   // no network: the downloads wait paused
        DownloadActions.downloadVideo(null, video("505"), true, 0);    // Ben's subscription save (DRM)
        DownloadActions.downloadVideo(null, video("507"), false, 1);   // a bought, plain file
        // Both entries are checked by index, so the wait passes only once the queue holds exactly
        // two items and each of them reports 2.
        AppHost.waitFor(() -> queue.getPendingDownloads().size() == 2 && queue.getStatus(queue.getPendingDownloads().get(0).getDownloadID()) == 2
                && queue.getStatus(queue.getPendingDownloads().get(1).getDownloadID()) == 2, 10000);

        // The saved server address goes back before the account switch, so calls made after this
        // point reach the real API again.
        System.setProperty("api.server", server);
        // Under another account only the plain download is listed, and it is item 507. The DRM
        // entry is left out.
        SignIn.as("5550101", "ada123");
        assertEquals(1, queue.getPendingDownloads().size());
        assertEquals("507", queue.getPendingDownloads().get(0).getItemID());

        // Signing back in as the owner lists both downloads again. The DRM entry was hidden from
        // the other user, not removed from the queue.
        SignIn.as("5550102", "ben123");
        assertEquals(2, queue.getPendingDownloads().size());
    }

    /**
     * Gson fills a Video from JSON text. The id is built into the video id, the name, the icon
     * path and the source path, and isDownloaded is "F".
     */
    private static Video video(String id) {
        return new Gson().fromJson("{\"videoID\":\"" + id + "\",\"name\":\"Video " + id + "\",\"iconID\":\"img/v" + id
                + ".png\",\"videoSource\":\"BOOMPLAY\",\"sourceID\":\"video/" + id + ".avi\",\"isDownloaded\":\"F\"}", Video.class);
    }
}
