/*
 * Drives MusicLibrary and VideoLibrary directly, with no Android runner. Each entry points at an
 * empty file created in a temporary directory, so the libraries can check that the file exists. In
 * MusicAddInfo the third argument acts as the play count and the fourth as the add time, as the
 * expected orders show. Removal passes the same info object that was used to add the entry.
 */
package com.belnelin.boomplay.tv.views.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoExtraInfo;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The local library's orders: by name, most played first, newest first; and entries leaving with their file. */
public class LibrarySortTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own temporary
     * directory.
     */
    private final File dir = tempDir();

    @Test
    public void musicOrders() throws IOException {
        MusicLibrary library = new MusicLibrary();
        // Alpha was added first and played twice, Bravo added next and played once, Charlie added last.
        MusicFile alpha = song("1", "Alpha"), bravo = song("2", "Bravo"), charlie = song("3", "Charlie");
        // Songs are added out of name order (Bravo, Charlie, Alpha), so an alphabetical result
        // must come from sorting and not from insertion order.
        library.addMusic(bravo, new MusicAddInfo(bravo.getMusicID(), null, 1, 2000, false));
        library.addMusic(charlie, new MusicAddInfo(charlie.getMusicID(), null, 0, 3000, false));
        MusicAddInfo alphaInfo = new MusicAddInfo(alpha.getMusicID(), null, 2, 1000, false);
        library.addMusic(alpha, alphaInfo);

        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(library.getAllMusic("All")));
        // Newest first by add time: 3000, 2000, 1000 gives Charlie, Bravo, Alpha.
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names(library.getMusicByAdded("All")));
        // Most played first: Alpha has 2 plays, Bravo 1 and Charlie 0.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(library.getMusicByPlayed("All")));

        // Bravo is played twice more (the play count goes 1 -> 2 -> 3): it leads the played order only.
        library.updatePlayTime(bravo.getMusicID(), 1);
        library.updatePlayTime(bravo.getMusicID(), 2);
        // Bravo now has 3 plays, ahead of Alpha's 2 and Charlie's 0.
        assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), names(library.getMusicByPlayed("All")));
        // The added order is unchanged, because updating the play count does not touch the add
        // time.
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names(library.getMusicByAdded("All")));

        // A file deleted from storage drops out; an unknown filter name matches nothing; a removed song leaves both orders.
        new File(charlie.getFilePath()).delete();
        // Charlie drops out although it was never removed, so listing skips entries whose file no
        // longer exists.
        assertEquals(Arrays.asList("Bravo", "Alpha"), names(library.getMusicByAdded("All")));
        // A filter name the library does not know yields an empty list, not the full one.
        assertTrue(library.getAllMusic("lib_songsmusic_fragment").isEmpty());
        library.removeMusic(alpha.getMusicID(), alphaInfo);
        assertEquals(Arrays.asList("Bravo"), names(library.getMusicByPlayed("All")));
        assertEquals(Arrays.asList("Bravo"), names(library.getMusicByAdded("All")));
    }

    @Test
    public void unnamedSongsAreListedAndLeaveWithTheirFile() throws IOException {
        MusicLibrary library = new MusicLibrary();
        // Both songs have an empty name, so they cannot be told apart by name.
        MusicFile first = new MusicFile("4", "", touch("u4.mp3")), second = new MusicFile("5", "", touch("u5.mp3"));
        MusicAddInfo firstInfo = new MusicAddInfo(first.getMusicID(), null, 0, 1000, false);
        library.addMusic(first, firstInfo);
        library.addMusic(second, new MusicAddInfo(second.getMusicID(), null, 0, 2000, false));
        // Both unnamed songs are kept, in add order, and neither replaces the other.
        assertEquals(Arrays.asList(first, second), library.getAllMusic("All"));
        library.removeMusic(first.getMusicID(), firstInfo);
        assertEquals(Arrays.asList(second), library.getAllMusic("All"));
    }

    @Test
    public void songLeavesWithItsServerEntry() throws IOException {
        MusicLibrary library = new MusicLibrary();
        // The server's entry for the song was listed before the file on the device was added.
        MusicFile server = new MusicFile("77", "Delta", false, null);
        server.setLocalFile(touch("Delta-server.mp3"));
        library.addMusic(server, null);
        MusicFile local = song("6", "Delta");
        MusicAddInfo info = new MusicAddInfo(local.getMusicID(), server, 0, 1000, false);
        // The info links the device's song to the server entry through its second argument.
        library.addMusic(local, info);
        assertEquals(2, library.getAllMusic("All").size());
        // Removing the device's song through its info also removes the linked server entry, which
        // leaves the list empty.
        library.removeMusic(local.getMusicID(), info);
        assertTrue(library.getAllMusic("All").isEmpty());
    }

    @Test
    public void videoAddedAgainIsListedOnce() throws IOException {
        VideoLibrary library = new VideoLibrary();
        VideoFile video = new VideoFile("7", "Clip", true);
        video.setLocalPath(touch("Clip.avi"));
        VideoExtraInfo first = new VideoExtraInfo(video.getVideoID(), null, 3, 1000, false);
        library.addVideo(video, first);
        library.removeVideo(video.getVideoID(), first);
        // The second add uses new info with play count 0 and add time 2000, after the first info
        // was removed.
        library.addVideo(video, new VideoExtraInfo(video.getVideoID(), null, 0, 2000, false));
        // A video that was removed and added again appears once, not twice.
        assertEquals(1, library.getVideosByAddTime("All").size());
    }

    /**
     * Each song's file is named after the song, plus ".mp3".
     */
    private MusicFile song(String id, String name) throws IOException {
        return new MusicFile(id, name, touch(name + ".mp3"));
    }

    /**
     * createNewFile returns false without throwing when the file already exists, so reusing a name
     * reuses the file.
     */
    private String touch(String name) throws IOException {
        File f = new File(dir, name);
        f.createNewFile();
        return f.getAbsolutePath();
    }

    /**
     * The checked IOException is wrapped so the method can serve as a field initializer.
     */
    private static File tempDir() {
        try {
            return Files.createTempDirectory("library").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps each song's name in list order, so orders can be compared as plain strings.
     */
    private static List<String> names(List<MusicFile> files) {
        List<String> out = new ArrayList<>();
        for (MusicFile f : files) out.add(f.getName());
        return out;
    }
}
