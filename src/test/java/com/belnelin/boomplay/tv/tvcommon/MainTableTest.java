/*
 * Launches the app the way the launcher does and expects the splash to hand over to
 * TVMainTableActivity. It waits for a server-provided group name and then checks the tab labels
 * and a chart title together.
 */
package com.belnelin.boomplay.tv.tvcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnelin.boomplay.tv.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the launcher, past the splash, the main table with its tabs and the server's music groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MainTableTest {
    @Test
    public void launcherOpensMainTableWithTabsAndServerGroups() {
        Activity screen = AppHost.launch();
        assertEquals(TVMainTableActivity.class, screen.getClass());
        // The long wait covers the splash and the network load; the group's title only appears
        // once the server has answered.
        AppHost.waitFor(() -> AppHost.texts(screen.getWindow().getDecorView()).contains("New Releases"), 20000);
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Music", "Video", "Library", "Charts (Week 36)")));
    }
}
