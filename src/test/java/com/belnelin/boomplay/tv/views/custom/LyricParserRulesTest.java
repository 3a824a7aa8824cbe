package com.belnelin.boomplay.tv.views.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The LRC parse: header tags, line times only for approved lyrics or their owner, plain lyrics, DES-encrypted files at rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class LyricParserRulesTest {
    private static final String LRC = "[ti:Song]\r\n[ar:Someone]\r\n[offset:-500]\r\n[00:00.00]Song  -  Someone\r\n[00:12.90]Don't write me off\r\n[01:02.50]last line";

    private static LycisInfo info(int lyricStatus, int syncStatus, String owner) {
        LycisInfo info = new LycisInfo();
        info.setMusicID(9001);
        info.setLyricID("ugc/9001.lrc");
        info.setLyricStatus(lyricStatus);
        info.setSyncStatus(syncStatus);
        info.setIsOwner(owner);
        return info;
    }

    private static List<String> parsed(LycisInfo info) {
        LyricParser parser = new LyricParser();
        parser.parseLyrics(info);
        List<String> out = new ArrayList<>();
        for (ItemInfo line : parser.getLines()) out.add(line.getName() + "@" + line.getCount());
        return out;
    }

    @Test
    public void parsesTimedAndPlainLyricsFromTheirFiles() throws Exception {
        // Kept encrypted at rest: the file is not the text, and decrypts back to it.
        LyricFileCache.saveLyric("9001", "9001.lrc", LRC.getBytes());
        File file = LyricFileCache.getLyricFile(info(1, 1, "F"));
        String atRest = new String(Files.readAllBytes(file.toPath()));
        assertFalse(atRest.contains("Don't write me off"));
        assertEquals(LRC, LyricFileCache.decryptLyric(atRest.getBytes()));

        // Approved timed lyrics: tags skipped, each line with its start in ms.
        assertEquals(Arrays.asList("Song  -  Someone@0", "Don't write me off@12900", "last line@62500"), parsed(info(1, 1, "F")));
        // Timed but awaiting review: others get the lines without times, the owner with them.
        assertEquals(Arrays.asList("Song  -  Someone@0", "Don't write me off@0", "last line@0"), parsed(info(0, 1, "F")));
        assertEquals(Arrays.asList("Song  -  Someone@0", "Don't write me off@12900", "last line@62500"), parsed(info(0, 1, "T")));

        // Plain lyrics: one line each; a file kept unencrypted is read as it is.
        Files.write(file.toPath(), "first\r\nsecond".getBytes());
        assertEquals(Arrays.asList("first@0", "second@0"), parsed(info(1, 0, "F")));

        // No file, or no lyrics at all: no lines.
        LycisInfo missing = info(1, 1, "F");
        missing.setLyricID("ugc/none.lrc");
        assertEquals(Arrays.asList(), parsed(missing));
        assertEquals(Arrays.asList(), parsed(null));

        LyricParser parser = new LyricParser();
        assertEquals(Arrays.asList(62500, 0), Arrays.asList(parser.parseTimestamp("01:02.50"), parser.parseTimestamp("12")));
    }
}
