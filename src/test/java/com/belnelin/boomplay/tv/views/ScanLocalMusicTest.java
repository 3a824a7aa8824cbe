/*
 * Walks the local-music scan from the home's drawer: it opens the drawer and its scan entry, then
 * checks the scan screen's labels. It plays the system media scanner's part by adding rows through
 * DeviceMedia and sending ACTION_MEDIA_SCANNER_FINISHED for the external storage path.
 * ShadowMediaScannerConnection records what the screen asked to scan, and the test reads that back
 * to check the path and MIME types.
 */
package com.belnelin.boomplay.tv.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.DeviceMedia;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The scan screen, from the home's drawer, scans storage and the media store and says how many songs it found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class ScanLocalMusicTest {

    @Test
    public void scanFindsTheSongsCopiedOntoTheDevice() throws Exception {
        MainActivity home = GuideTest.openHome();
        DeviceMedia.install();
        // The drawer is opened and given frames before its scan entry is clicked.
        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        home.findViewById(R.id.left_menu_scan).performClick();
        ScanLocalMusicActivity scan = (ScanLocalMusicActivity) AppHost.next(home, 1000);
        View screen = scan.getWindow().getDecorView();
        assertTrue(AppHost.texts(screen).containsAll(Arrays.asList("Scan local files", "Start scan", "Cancel")));

        // A scan the system finishes on its own before the user starts one is not the user's result.
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This broadcast arrives before any scan is started, so the start and cancel buttons must
        // stay as they are.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://" + storage)));
        GuideTest.frames(scan, 100);
        assertTrue(AppHost.texts(screen).containsAll(Arrays.asList("Start scan", "Cancel")));

        scan.findViewById(R.id.btn_start_scan).performClick();
        assertTrue(AppHost.texts(screen).contains("Scanning storage for music…"));
        // The screen must hand the storage root itself to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(storage));
        // The saved MIME types go through a TreeSet, so the check ignores the order and repeats in
        // which the screen passed them.
        assertEquals(Arrays.asList("audio/x-mpeg", "video/x-mpeg"),
                new java.util.ArrayList<>(new java.util.TreeSet<>(ShadowMediaScannerConnection.getSavedMimeTypes())));

        // The system's scanner finds two songs and a two-second clip (too small to count as music) and says it is done.
        DeviceMedia.addSong("Meadow", "Ona Reed", "Field Notes", 1, 14);
        DeviceMedia.addSong("Quarry", "Kip Moss", "Field Notes", 2, 14);
        // Only this row, the one with the smallest last value, is expected to be left out of the
        // count, giving 2 of the 3 rows added.
        DeviceMedia.addSong("Ringtone", "Kip Moss", "Field Notes", 3, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://" + storage)));
        GuideTest.frames(scan, 100);
        // The result replaces the scanning text, counting two of the three rows and offering Back.
        assertTrue(AppHost.texts(screen).containsAll(Arrays.asList("2 songs found", "Back")));
        assertFalse(AppHost.texts(screen).contains("Scanning storage for music…"));

        // Cancel on the result screen closes the activity.
        scan.findViewById(R.id.cancel_scan_tx).performClick();
        assertTrue(scan.isFinishing());
    }
}
