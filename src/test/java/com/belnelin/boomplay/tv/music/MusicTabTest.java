package com.belnelin.boomplay.tv.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Music tab of the main table, online and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MusicTabTest {

    @Test
    public void musicTabShowsServerGroupsOpensACollectionAndWorksOffline() {
        Activity main = AppHost.launch();
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("New Releases"), 20000);
        RecyclerView banners = main.findViewById(R.id.music_list);
        RecyclerView table = main.findViewById(R.id.loop_music_list);
        View groups = main.findViewById(R.id.music_table_id);
        // The server's "Slides" hold three collections; its groups outside the tab's list (Artists, Genres, Peoples) are left out.
        assertEquals(3, banners.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Charts (Week 36)", "New Releases", "Recommended"), AppHost.texts(groups));
        assertEquals(Arrays.asList("Top 10", "Chill Mix"), AppHost.texts(table));

        // The user moves down to the group row and presses right: the albums of "New Releases" show.
        groups.requestFocus();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppHost.waitFor(() -> AppHost.texts(table).contains("Sun Dance"), 5000);
        assertEquals("Sun Dance", AppHost.texts(table).get(0));

        table.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("305", opened.getStringExtra("colID"));

        // Back on the TV later without a connection: the tab is built from the groups cached above.
        main.finish();
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = AppHost.launch();
        AppHost.waitFor(() -> AppHost.texts(offline.getWindow().getDecorView()).contains("New Releases"), 10000);
        assertEquals(3, ((RecyclerView) offline.findViewById(R.id.music_list)).getAdapter().getItemCount());
    }
}
