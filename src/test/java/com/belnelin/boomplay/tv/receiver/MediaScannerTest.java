package com.belnelin.boomplay.tv.receiver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** The storage scan: .mp3 songs and .mp4/.avi videos in every folder below the one scanned, and a notice per folder. */
public class MediaScannerTest {
    private final List<ScanFinishedEvent> notices = new ArrayList<>();

    @Subscribe
    public void onScanned(ScanFinishedEvent event) {
        notices.add(event);
    }

    @Test
    public void scanFindsSongsAndVideosInFolders() throws Exception {
        File usb = Files.createTempDirectory("usb").toFile();
        File music = new File(usb, "Music"), movies = new File(usb, "Movies/Trips");
        music.mkdirs();
        movies.mkdirs();
        for (String name : new String[]{"Music/one.mp3", "Music/two.mp3", "Music/LOUD.MP3", "Music/notes.txt",
                "Movies/Trips/beach.mp4", "Movies/Trips/city.avi", "Movies/poster.jpg"}) {
            new File(usb, name).createNewFile();
        }
        EventBus.getDefault().register(this);
        MediaScanner.doScan(usb);
        EventBus.getDefault().unregister(this);

        // Only the lower-case suffixes count; one notice for each of the four folders visited.
        assertEquals(2, MediaScanner.getMusicFiles().size());
        assertEquals("Unknown", MediaScanner.getMusicFiles().get(0).getArtist());
        assertEquals(2, MediaScanner.getVideoFiles().size());
        assertEquals(4, notices.size());
        MediaScanner.doScan(music);
        assertEquals(0, MediaScanner.getVideoFiles().size());
    }
}
