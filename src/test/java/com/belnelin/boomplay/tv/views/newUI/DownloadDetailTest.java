/*
 * Drives downloads end to end through the JsBridge "event.download" call and the dialog it opens,
 * then through the Downloads screen reached from the home's drawer. While the Hang server holds
 * every connection, queued downloads cannot finish, so the test can pause, resume and delete them
 * while they are still pending; restoring "api.server" and closing Hang lets them complete. The
 * finished songs and video are then played, opened and removed from the history. The helper page
 * builds the bridge parameters for each item type and returns the dialog activity, and the counts
 * checked later follow from the items queued and removed earlier.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.webview.JsBridge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A song, an album and a video a web page asks to download, through the web-view download dialog;
 * the Downloads screen (drawer of the home) shows the queue, pauses and resumes all, deletes one; the
 * finished songs and video list and play; "remove" hides them from the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DownloadDetailTest {

    @Test
    public void queuePauseResumeListPlayAndHide() throws Exception {
        MainActivity home = GuideTest.openHome();
        ServiceHost.run();
        // The album's songs come straight from the stub server; the "Slow River" entry and the
        // video found next are the items the page asks to download.
        JsonObject album = Taps.server("BoomPlayer/item/getMusics?colID=301&pageIndex=0&pageSize=30");
        JsonObject song = null;
        for (JsonElement m : album.getAsJsonArray("musics")) if ("Slow River".equals(m.getAsJsonObject().get("name").getAsString())) song = m.getAsJsonObject();
        JsonObject video = Taps.server("BoomPlayer/item/getVideo?videoID=505").getAsJsonObject("video");

        // A mistake: signed out, the page's song download asks the user to sign in first.
        Activity web = page(home, "MUSIC", "music", song);
        Taps.dialog().findViewById(R.id.download_layout).performClick();
        // Signed out, the download row shows a prompt instead of queuing anything, so nothing
        // enters the queue before sign-in.
        assertEquals(home.getString(R.string.login_prompt_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        web.finish();

        SignIn.as("5550101", "ada123");
        // The server stops answering: the first download waits on it, the others wait in the queue.
        Hang hang = new Hang();
        String server = System.getProperty("api.server");
        System.setProperty("api.server", hang.url());
        page(home, "MUSIC", "music", song);
        Taps.dialog().findViewById(R.id.download_layout).performClick();
        // A "COL" item is passed with no key: colDetail and musicList become top-level parameters
        // beside itemType.
        JsonObject col = new JsonObject();
        col.add("colDetail", album.get("detailCol"));
        col.add("musicList", album.get("musics"));
        Activity colPage = page(home, "COL", null, col);
        assertTrue(Taps.dialog().findViewById(R.id.download_layout).getWidth() > 0);   // the row the user taps
        Taps.dialog().findViewById(R.id.download_layout).performClick();
        // Choosing download on the collection's dialog closes that dialog.
        assertTrue(colPage.isFinishing());
        page(home, "VIDEO", "video", video);
        Taps.dialog().findViewById(R.id.download_layout).performClick();

        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        home.findViewById(R.id.left_menu_download).performClick();
        Activity downloads = AppHost.next(home, 1000);
        View queue = Taps.tab(downloads, "Queue");
        List<String> shown = Taps.scrolled(downloads, queue, R.id.downloading_recycler);
        // Six entries: the song, the album's songs and the video; "Wait" marks entries still
        // queued behind the first.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Pause all", "(6)", "Slow River.mp3", "First Light.mp3",
                "Deep Water (Session).mp4", "Wait")));

        // Pause all: every download stays queued, paused.
        queue.findViewById(R.id.download_pause_switch_layout).performClick();
        GuideTest.frames(downloads, 200);
        assertEquals(6, DownloadManager2.getInstance().getPendingDownloads().size());
        // Every pending download reports the same status code, 2, once all are paused.
        for (DownloadFile f : DownloadManager2.getInstance().getPendingDownloads()) assertEquals(2, DownloadManager2.getInstance().getStatus(f.getDownloadID()));
        assertTrue(AppHost.texts(queue).containsAll(Arrays.asList("Download all", "Pause")));
        // After pausing, no entry is shown as waiting.
        assertTrue(!AppHost.texts(queue).contains("Wait"));

        // Delete one from the queue.
        View blueHour = AppHost.find(queue, "Blue Hour.mp3");
        ((View) blueHour.getParent()).findViewById(R.id.btn_delete).performClick();
        Taps.dialog().findViewById(R.id.btn_ok).performClick();
        GuideTest.frames(downloads, 200);
        // Deleting Blue Hour drops the count from 6 to 5.
        assertTrue(AppHost.texts(queue).contains("(5)"));
        assertTrue(!AppHost.texts(queue).contains("Blue Hour.mp3"));

        // The server answers again; resume all: everything downloads and leaves the queue.
        System.setProperty("api.server", server);
        // The property is restored first; closing Hang then ends the connections the downloads
        // were blocked on.
        hang.close();
        // The same switch, clicked again, resumes all downloads.
        queue.findViewById(R.id.download_pause_switch_layout).performClick();
        assertTrue(AppHost.texts(queue).contains("Pause all"));
        // Finished downloads leave the pending list, so an empty list means all have completed.
        AppHost.waitFor(() -> DownloadManager2.getInstance().getPendingDownloads().isEmpty(), 30000);
        GuideTest.frames(downloads, 200);
        assertTrue(AppHost.texts(queue).contains(downloads.getString(R.string.no_downloading)));

        // The finished songs list and play.
        View songs = Taps.tab(downloads, "Songs");
        // Of the 6 queued, Blue Hour was deleted, leaving 5; one is the video, so 4 songs.
        AppHost.waitFor(() -> AppHost.texts(songs).contains("4 songs"), 5000);
        assertTrue(AppHost.texts(songs).containsAll(Arrays.asList("Slow River", "First Light", "Open Window", "City Rain")));
        songs.findViewById(R.id.btn_play_all).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlaylist() != null, 5000);
        String first = AppHost.texts(Taps.all(songs, R.id.list_music_name).get(0)).get(0);
        // Play all starts from the first song row shown in the list.
        assertEquals(first, PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());

        // The finished video lists and opens.
        View videos = Taps.tab(downloads, "Videos");
        assertTrue(AppHost.texts(videos).containsAll(Arrays.asList("1 video", "Deep Water (Session)")));
        Taps.all(videos, R.id.item_layout).get(0).performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        // The video screen is asked for the same video, 505, that the page downloaded.
        assertEquals("505", open.getStringExtra("videoID"));

        // Remove a song from the history: its "more" menu, Remove, Yes.
        View songsAgain = Taps.tab(downloads, "Songs");
        // The song's name text sits two levels below the row that holds its more button.
        View row = (View) AppHost.find(songsAgain, "City Rain").getParent().getParent();
        row.findViewById(R.id.list_operation).performClick();
        Taps.dialog().findViewById(R.id.remove_layout).performClick();
        Taps.dialog().findViewById(R.id.btn_ok).performClick();
        GuideTest.frames(downloads, 200);
        View after = Taps.tab(downloads, "Songs");
        // Removing City Rain leaves 3 of the 4 songs.
        assertTrue(AppHost.texts(after).contains("3 songs"));
        assertTrue(!AppHost.texts(after).contains("City Rain"));

        // Remove all videos from the history.
        View videosAgain = Taps.tab(downloads, "Videos");
        videosAgain.findViewById(R.id.history_del_all_layout).performClick();
        Taps.dialog().findViewById(R.id.btn_ok).performClick();
        GuideTest.frames(downloads, 200);
        assertTrue(AppHost.texts(videosAgain).contains(downloads.getString(R.string.no_download_video)));
    }

    /** The web page's bridge call (js.callAndroid("event.download", ...)) and the download dialog it opens. */
    private static Activity page(Activity home, String type, String key, JsonObject item) throws Exception {
        // Without a key the item itself becomes the parameters, copied deeply so that adding
        // itemType does not change the caller's object; with a key the item is nested under it.
        JsonObject params = key == null ? item.deepCopy() : new JsonObject();
        if (key != null) params.add(key, item);
        params.addProperty("itemType", type);
        new JsBridge(home).callAndroid("event.download", params.toString());
        // The dialog is its own activity, started by the bridge call on home.
        Activity dialog = AppHost.next(home, 1000);
        GuideTest.frames(dialog, 100);
        return dialog;
    }

    /** A server that takes connections and never answers, until closed. */
    private static class Hang {
        /**
         * Port 0 lets the system pick a free port; the socket listens on loopback only, with a
         * backlog of 50.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Accepted sockets are kept open, so clients stay connected and wait for a reply that
         * never comes; access is synchronized because the accept thread and close run on different
         * threads.
         */
        final List<Socket> held = new ArrayList<>();

        Hang() throws Exception {
            // The loop ends only when close makes accept throw.
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        synchronized (held) { held.add(s); }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // A daemon thread does not keep the JVM alive if close is never called.
            t.setDaemon(true);
            t.start();
        }

        /**
         * The trailing slash lets callers append request paths straight to this value.
         */
        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }

        /**
         * The listening socket is closed first, so the accept loop stops, then every held
         * connection is closed, which ends the requests waiting on it.
         */
        void close() throws Exception {
            socket.close();
            synchronized (held) { for (Socket s : held) s.close(); }
        }
    }
}
