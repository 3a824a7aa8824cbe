package com.belnelin.boomplay.tv.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sleep timer: a warning under 20 s left, and OK on it turns the timer off. (Run out, it stops
 * the player and sends the exit broadcast, which ends the process: not run in-process.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class SleepTimerTest {
    @Test
    public void warnsUnder20SecondsAndOkTurnsItOff() {
        ServiceHost.run();
        Activity main = AppHost.launch();
        PlayerService service = ServiceHost.service();

        // The timer counts the wall clock. 21 s: within a second or so under 20 s are left, and the
        // warning shows; OK on it turns the timer off.
        Dialog before = ShadowDialog.getLatestDialog();
        service.sendBroadcast(new Intent("my_music_broadcast_action_timer_start").putExtra("BoomPlayer.timer.interval", 21L));
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(warning.getWindow().getDecorView()).contains(main.getString(R.string.close_tips)));
        View ok = AppHost.find(warning.getWindow().getDecorView(), main.getString(R.string.ok));
        while (!ok.isClickable()) ok = (View) ok.getParent();
        ok.performClick();
        assertFalse(main.getSharedPreferences("palmmusic", 0).getBoolean("preferences_key_timer_opened", true));
    }
}
