package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.BoomClubActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.AudioSettingActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, from the home's drawer: sign in on the way, sleep timer, audio quality (grade 0 held to the lowest,
 * its upsell opens the Boomclub levels), update, about, rate, feedback (an empty one refused), change password (its checks, a wrong
 * current password, then a new one that signs in), log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class SettingsTest {
    @Test
    public void settingsRowsDoWhatTheySay() {
        MainActivity home = GuideTest.openHome();
        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        home.findViewById(R.id.left_menu_setting).performClick();
        SettingActivity settings = (SettingActivity) AppHost.next(home, 1000);
        assertTrue(AppHost.texts(settings.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Sleep timer",
                "Audio quality", "Change password", "Feedback", "Check for updates", "Rate this app", "About", "Exit")));

        // Signed out, "change password" asks to log in first: Ben (grade 0) signs in there.
        settings.findViewById(R.id.rl_password).performClick();
        LogInActivity login = (LogInActivity) AppHost.next(settings, 1000);
        ((EditText) login.findViewById(R.id.tv_country_code)).setText("234");
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("5550102");
        ((EditText) login.findViewById(R.id.et_password)).setText("ben123");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.waitFor(login::isFinishing, 10000);
        assertTrue(UserSession.getInstance().isLoggedIn());

        // Sleep timer on: the stored 30 minutes is chosen and sent to the player as seconds.
        settings.findViewById(R.id.iv_timer_arrow).performClick();
        assertEquals(settings.getString(R.string.thirty_min), ((TextView) settings.findViewById(R.id.tv_tag_timer)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bubble_seek_bar).getVisibility());
        Intent timer = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("my_music_broadcast_action_timer_start".equals(i.getAction())) timer = i;
        }
        assertEquals(1800L, timer.getLongExtra("BoomPlayer.timer.interval", 0));

        // Audio quality: grade 0 is held to normal; high quality is refused with the members' offer, which opens Boomclub.
        settings.findViewById(R.id.rl_audio).performClick();
        AudioSettingActivity audio = (AudioSettingActivity) AppHost.next(settings, 1000);
        assertEquals("ld", PreferenceUtils.getAudioLevel());
        audio.findViewById(R.id.audio_level2).performClick();
        Screens.answer(audio.getString(R.string.quality_not_support), audio.getString(R.string.be_vip_learn_more));
        assertEquals("ld", PreferenceUtils.getAudioLevel());
        Activity club = AppHost.next(audio, 1000);
        assertEquals(BoomClubActivity.class, club.getClass());
        assertTrue(AppHost.texts(club.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Ben Okoro", club.getString(R.string.level_bronze),
                "Lucky draw", "Playlist creation")));   // the benefit rows' labels

        // Update: the server offers 1.1 over the installed version.
        settings.findViewById(R.id.rl_update).performClick();
        AppHost.waitFor(() -> Screens.dialog() != null && AppHost.texts(Screens.dialog()).contains("New version 1.1 is available"), 5000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // About shows the installed version; rate opens the store page of this app.
        settings.findViewById(R.id.rl_about).performClick();
        Activity about = AppHost.next(settings, 1000);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains(" V"));
        settings.findViewById(R.id.rl_google_rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(store.getData().toString().endsWith("details?id=" + settings.getPackageName()));

        // Feedback: an empty text is refused; a described problem is sent and the screen closes.
        settings.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) AppHost.next(settings, 1000);
        feedback.findViewById(R.id.ib_search).performClick();
        assertEquals(feedback.getString(R.string.empty_feedback_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The timer stops early");
        feedback.findViewById(R.id.ib_search).performClick();
        AppHost.waitFor(feedback::isFinishing, 10000);
        assertEquals(feedback.getString(R.string.prompt_feedback_success), ShadowToast.getTextOfLatestToast());

        // Change password (signed in now): a confirmation that differs is refused before anything is sent.
        settings.findViewById(R.id.rl_password).performClick();
        ResetPasswordActivity change = (ResetPasswordActivity) AppHost.next(settings, 1000);
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("ben123");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("ben456");
        ((EditText) change.findViewById(R.id.et_confirm_new_pwd)).setText("ben457");
        change.findViewById(R.id.btn_done).performClick();
        assertEquals(change.getString(R.string.prompt_input_same_password), ShadowToast.getTextOfLatestToast());
        // A wrong current password is refused by the server and the screen stays; the right one changes it.
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("ben124");
        ((EditText) change.findViewById(R.id.et_confirm_new_pwd)).setText("ben456");
        change.findViewById(R.id.btn_done).performClick();
        AppHost.waitFor(() -> "Wrong current password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("ben123");
        change.findViewById(R.id.btn_done).performClick();
        AppHost.waitFor(change::isFinishing, 10000);
        assertEquals(change.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Ben Okoro", ApiClient.getApiService().autoLogin("5550102", "5550102", "PHONE", "234", "ben456").blockingFirst().getUser().getName());

        // Log out from the exit dialog.
        settings.findViewById(R.id.rl_exit).performClick();
        Screens.dialog().findViewById(R.id.btn_logout).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
