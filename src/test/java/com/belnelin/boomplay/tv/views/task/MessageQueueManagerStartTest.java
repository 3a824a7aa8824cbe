/*
 * Checks that a second queue, started after records were stored, keeps a follow record dated six
 * days back and drops those dated eight days back or zero, both in memory and in the table. The
 * second queue comes from the private constructor, as the app's next start would build it.
 */
package com.belnelin.boomplay.tv.views.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.storage.RecordDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** At the app's start the queue reads back its stored messages, dropping the stale ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MessageQueueManagerStartTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        for (MessageRecord r : RecordDatabase.getInstance().queryMessageRecords()) ids.add(r.getId());
        return ids;
    }

    @Test
    public void storedMessagesOlderThanSevenDaysOrUndatedAreDroppedAtStart() throws Exception {
        Field started = MessageQueueManager.class.getDeclaredField("started");
        started.setAccessible(true);
        // Waiting for the shared queue's started flag lets its own load finish before the inserts,
        // so only the restarted queue reads them.
        AppHost.waitFor(() -> started.getBoolean(MessageQueueManager.getInstance()), 10000);
        long now = System.currentTimeMillis();
        RecordDatabase db = RecordDatabase.getInstance();
        db.insertMessageRecordAsync(new MessageRecord("9", "old", "MSG_FOLLOW", "{}", now - 8 * DAY, "9_MSG_FOLLOW_old", 1));
        db.insertMessageRecordAsync(new MessageRecord("9", "undated", "MSG_FOLLOW", "{}", 0, "9_MSG_FOLLOW_undated", 1));
        db.insertMessageRecordAsync(new MessageRecord("9", "recent", "MSG_FOLLOW", "{}", now - 6 * DAY, "9_MSG_FOLLOW_recent", 1));
        // Inserts run asynchronously, so the table is polled until all three ids appear.
        AppHost.waitFor(() -> storedIds().containsAll(Arrays.asList("old", "undated", "recent")), 5000);

        // The next start of the app reads them back.
        Constructor<MessageQueueManager> make = MessageQueueManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        MessageQueueManager restarted = make.newInstance();
        restarted.start();
        // No wait follows start(), so the kept record must already be loaded when it returns.
        assertEquals(1, restarted.getFollowState("9", "recent", "MSG_FOLLOW"));
        assertEquals(-1, restarted.getFollowState("9", "old", "MSG_FOLLOW"));
        assertEquals(-1, restarted.getFollowState("9", "undated", "MSG_FOLLOW"));
        // The rows are removed from the table later than start() returns, hence the poll.
        AppHost.waitFor(() -> !storedIds().contains("old") && !storedIds().contains("undated"), 5000);
        assertTrue(storedIds().contains("recent"));
    }
}
