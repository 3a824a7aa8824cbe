package com.belnelin.boomplay.tv.views.media;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play-mode button's order and what each mode does to the queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PlayModeRulesTest {
    @Test
    public void modesCycleShuffleKeepsSongAndOrderStopsAtEnds() {
        AppHost.waitFor(() -> CacheManager.getInstance().getPlaylistCache() != null, 10000);
        PlayerEngineImpl engine = new PlayerEngineImpl();
        Playlist list = engine.getPlaylist();
        List<MusicFile> songs = new ArrayList<>();
        for (String id : new String[]{"1", "3", "7", "9", "12", "20"}) songs.add(new MusicFile(id, "Song " + id, false, null));
        list.addTracksList(songs);
        list.select(2);

        // Repeat all -> shuffle -> in order -> repeat one -> repeat all; shuffle keeps the song playing.
        List<Integer> modes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            engine.reset();
            modes.add(list.getPlayMode());
            assertEquals("7", list.getSelectedTrack().getMusicID());
        }
        assertEquals(Arrays.asList(Playlist.PLAY_MODE_SHUFFLE, Playlist.PLAY_MODE_ORDER, Playlist.PLAY_MODE_SINGLE,
                Playlist.PLAY_MODE_LOOP), modes);
        // Leaving shuffle gives the queue back in its own order.
        assertEquals(songs, list.getMusicList());

        // Repeat all wraps both ways; in order, the first song has no previous.
        list.select(5);
        list.selectNext();
        assertEquals(0, list.getSelectedIndex());
        list.selectPrev();
        assertEquals(5, list.getSelectedIndex());
        engine.reset();
        engine.reset();
        list.select(0);
        engine.previous();
        assertEquals(0, list.getSelectedIndex());

        // A song taken out of the shuffled queue is the one gone once shuffle is left.
        while (list.getPlayMode() != Playlist.PLAY_MODE_SHUFFLE) engine.reset();
        int i = 0;
        while (i < 5 && list.getMusicList().get(i) == songs.get(i)) i++;
        List<MusicFile> left = new ArrayList<>(songs);
        left.remove(list.getMusicList().get(i));
        list.removeItem(i);
        engine.reset();
        assertEquals(left, list.getMusicList());
    }
}
