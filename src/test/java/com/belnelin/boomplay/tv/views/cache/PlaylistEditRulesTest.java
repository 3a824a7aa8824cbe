package com.belnelin.boomplay.tv.views.cache;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.task.MessageRecord;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's playlist edits (remove, reorder) change the cached songs and queue one sync for the server; no change queues nothing (one app process: one test). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PlaylistEditRulesTest {
    private static final String UID = "9001";   // not signed in: its queued messages wait, and can be counted

    private static List<Music> songs(String... ids) {
        List<Music> out = new ArrayList<>();
        for (String id : ids) out.add(new Music(id, "song " + id));
        return out;
    }

    /** The user's playlist cache holding one synced playlist (server id colId) of songs 2, 4, 6. */
    private static LocalColCache playlist(String localId, String colId) throws Exception {
        Field started = MessageQueueManager.class.getDeclaredField("started");
        started.setAccessible(true);
        AppHost.waitFor(() -> started.getBoolean(MessageQueueManager.getInstance()), 10000);
        Col col = new Col(localId, "Mix " + localId, 0);
        col.setColID(colId);
        LocalColCache cache = new LocalColCache(UID, new DataCache(), false);
        cache.syncColList(UID, Collections.singletonList(col));
        ColDetail detail = new Gson().fromJson(new Gson().toJson(col), ColDetail.class);
        detail.setSongCount(3);
        CacheManager.getInstance().saveColDetail(detail);
        CacheManager.getInstance().saveMusics(colId, localId, songs("2", "4", "6"), 0);
        // The cache writes on a background thread.
        AppHost.waitFor(() -> "2,4,6".equals(cached(colId, localId)) && CacheManager.getInstance().getColDetail(colId, localId) != null, 10000);
        return cache;
    }

    private static String cached(String colId, String localId) {
        StringBuilder ids = new StringBuilder();
        List<Music> songs = CacheManager.getInstance().getMusics(colId, localId, 0);
        if (songs != null) for (Music m : songs) ids.append(ids.length() > 0 ? "," : "").append(m.getMusicID());
        return ids.toString();
    }

    /** Sync messages waiting in the app's queue for the playlist. */
    private static int syncsQueued(String localId) throws Exception {
        Field f = MessageQueueManager.class.getDeclaredField("allMsgs");
        f.setAccessible(true);
        int n = 0;
        for (MessageRecord m : new ArrayList<>((List<MessageRecord>) f.get(MessageQueueManager.getInstance()))) {
            if ("MSG_SYNC_COL".equals(m.getType()) && m.getContent().contains(localId)) n++;
        }
        return n;
    }

    @Test
    public void removalAndReorder() throws Exception {
        // Removal: songs the playlist lacks change nothing; others leave the list and the count.
        LocalColCache cache = playlist("rm-1", "901");
        cache.removeMusicsFromCol("rm-1", songs("8"));
        assertEquals("2,4,6", cached("901", "rm-1"));
        assertEquals(0, syncsQueued("rm-1"));

        cache.removeMusicsFromCol("rm-1", songs("4", "8"));
        assertEquals("2,6", cached("901", "rm-1"));
        assertEquals(2, CacheManager.getInstance().getColDetail("901", "rm-1").getSongCount());
        assertEquals(1, syncsQueued("rm-1"));

        // Reorder: the same order or an empty list changes nothing; a new order is saved and queued.
        cache = playlist("ro-1", "902");
        cache.replaceColMusics("ro-1", songs("2", "4", "6"));
        cache.replaceColMusics("ro-1", songs());
        assertEquals("2,4,6", cached("902", "ro-1"));
        assertEquals(0, syncsQueued("ro-1"));

        cache.replaceColMusics("ro-1", songs("6", "2", "4"));
        assertEquals("6,2,4", cached("902", "ro-1"));   // saved before the sync is queued (the sync reads the cache)
        assertEquals(1, syncsQueued("ro-1"));
    }
}
