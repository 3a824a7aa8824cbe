/*
 * Plays a song through the main and playlist screens, closes both screens, then drives
 * PlayerService with no activity open. It checks the placed widget, command intents, command
 * broadcasts, media-key broadcasts and the screen off/on broadcasts, and each of these changes the
 * one shared player. The service only receives intents because ServiceHost.run posts a main-looper
 * task that hands them on, so every step waits on the player rather than asserting at once. The
 * steps depend on their order: play state and the selected track carry from each step into the
 * next, through First Light, Slow River and Paper Boat.
 */
package com.belnelin.boomplay.tv.service;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.LockActivity;
import com.belnelin.boomplay.tv.views.service.BoomWidget_tower;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** PlayerService plays on with no screen open; its commands, media keys, a widget and the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, shadows = BackgroundPlaybackTest.WidgetHost.class)
public class BackgroundPlaybackTest {
    /** The home screen's part: an update addressed to a provider reaches each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the provider-wide update to every id the shadow holds for that provider, so
            // the widget made with createWidget below gets the views the app sends by provider
            // name.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the PlaybackManager singleton when the test instance is built; every wait below
     * reads play state from this object.
     */
    private final MusicPlayer player = PlaybackManager.getInstance().getPlayer();

    @Test
    public void serviceAnswersCommandsMediaKeysWidgetAndLockScreen() throws Exception {
        // Must run before anything starts the service: it installs the looper task that delivers
        // recorded startService intents to PlayerService.
        ServiceHost.run();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Placed before playback begins, so the widget already exists when the first song's update
        // arrives.
        int widget = widgets.createWidget(BoomWidget_tower.class, R.layout.boom_widget_layout);
        Activity main = AppHost.launch();
        AppHost.waitFor(() -> find(main.getWindow().getDecorView(), "Chill Mix") != null, 20000);
        // row climbs from the text view to the list item, since the click is handled on the row
        // and not on its label.
        row(find(main.getWindow().getDecorView(), "Chill Mix")).performClick();
        Activity detail = AppHost.next(main, 2000);
        AppHost.waitFor(() -> find(detail.getWindow().getDecorView(), "First Light") != null, 10000);
        row(find(detail.getWindow().getDecorView(), "First Light")).performClick();
        AppHost.waitFor(player::isPlaying, 10000);
        // Both screens are finished once playback runs, so every later check depends only on the
        // service, the widget and the receivers.
        detail.finish();
        main.finish();

        // The widget shows the song; its buttons reach the player.
        AppHost.waitFor(() -> "First Light".equals(widgetText(widgets, widget, R.id.tv_songName)), 2000);
        assertEquals("The Larks", widgetText(widgets, widget, R.id.tv_songer));
        // Play/pause on the widget pauses the song that is playing; the next-track button then
        // moves to Slow River and playback resumes.
        widgets.getViewFor(widget).findViewById(R.id.playPauseButton).performClick();
        AppHost.waitFor(() -> !player.isPlaying(), 2000);
        widgets.getViewFor(widget).findViewById(R.id.jumpNextButton).performClick();
        AppHost.waitFor(() -> "Slow River".equals(widgetText(widgets, widget, R.id.tv_songName)) && player.isPlaying(), 2000);

        // Command intents and broadcasts.
        command("pause");
        AppHost.waitFor(() -> !player.isPlaying(), 2000);
        command("play");
        AppHost.waitFor(player::isPlaying, 2000);
        // Prev steps back from Slow River to First Light; the check reads the playlist's
        // selection, not the widget.
        command("prev");
        AppHost.waitFor(() -> selected().equals("First Light"), 2000);
        // The seek action carries its target in milliseconds under seek_point; the 300 ms wait
        // allows only a short time for the position to reach it.
        app.startService(new Intent(app, PlayerService.class).setAction("seek").putExtra("seek_point", 1000));
        AppHost.waitFor(() -> player.getPositionMillis() >= 1000, 300);
        // The same commands also arrive as broadcasts on their own action names, with no extras.
        app.sendBroadcast(new Intent("com.afmobi.boomplayer.musicservicecommand.pause"));
        AppHost.waitFor(() -> !player.isPlaying(), 2000);
        Thread.sleep(1100); // the app ignores a second skip within one second (the widget's)
        app.sendBroadcast(new Intent("com.afmobi.boomplayer.musicservicecommand.next"));
        AppHost.waitFor(() -> selected().equals("Slow River") && player.isPlaying(), 2000);

        // A media button press pauses, the next one plays.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        AppHost.waitFor(() -> !player.isPlaying(), 2000);
        Thread.sleep(50);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        AppHost.waitFor(player::isPlaying, 2000);

        // Screen off while playing: the lock screen comes up; with the screen on the song goes on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.waitFor(() -> !player.isPlaying(), 2000);
        // Only the recorded intent is read here; the activity is created at the start call below,
        // so its views show the state after the screen came back on.
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHost.waitFor(player::isPlaying, 2000);
        Activity lock = AppHost.start(lockIntent);
        assertEquals("Slow River", ((TextView) lock.findViewById(R.id.lock_music_name)).getText().toString());
        assertEquals("The Larks", ((TextView) lock.findViewById(R.id.lock_music_artsit)).getText().toString());
        // Checked with no wait: the lock screen's play button pauses the player within the click
        // itself.
        lock.findViewById(R.id.lock_music_play).performClick();
        assertFalse(player.isPlaying());
        // The one-second skip rule applies here too, because the broadcast next above was the last
        // skip.
        Thread.sleep(1100);
        lock.findViewById(R.id.lock_music_next).performClick();
        // Paper Boat follows Slow River, and the lock screen's title updates to it while playback
        // goes on.
        AppHost.waitFor(() -> "Paper Boat".equals(((TextView) lock.findViewById(R.id.lock_music_name)).getText().toString()), 2000);
        assertTrue(player.isPlaying());
    }

    private void command(String operation) {
        // The class is set explicitly so that ServiceHost's check on the component class matches;
        // the operation name goes in the opretion extra.
        app.startService(new Intent("boom.player.play.service").setClass(app, PlayerService.class).putExtra("opretion", operation));
    }

    private void mediaKey(int code) {
        // Only an ACTION_UP key event is sent, restricted to the app's package, as an ordered
        // broadcast with no permission.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code));
        app.sendOrderedBroadcast(press, null);
    }

    private static String selected() {
        // Reads the playlist's selected track, so it fails with an exception if nothing is
        // selected.
        return PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName();
    }

    private static String widgetText(ShadowAppWidgetManager widgets, int widget, int id) {
        // Reads the text from the view the shadow keeps for that widget id, which reflects the
        // RemoteViews sent to it most recently.
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    /**
     * The argument must sit inside a RecyclerView; otherwise the climb runs out of the view tree
     * and throws.
     */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
