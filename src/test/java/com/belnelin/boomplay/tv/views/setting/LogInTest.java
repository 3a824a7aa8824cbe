/*
 * Exercises the log-in screen reached from the guide: choosing a country, opening sign-up, and
 * three sign-in attempts against the stub server. The country picker is scrolled until its row is
 * laid out and then clicked, and Screens.returnResult hands its result back. The attempts go from
 * least to most complete input: an empty phone, a wrong password, then the right one. Each attempt
 * checks what the form and UserSession show afterward.
 */
package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideActivity;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.home.BindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone and password from the guide; the country picker returns its code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class LogInTest {
    @Test
    public void countryPickerThenPhoneAndPasswordSignIn() {
        GuideActivity guide = GuideTest.openGuide();
        guide.findViewById(R.id.login).performClick();
        LogInActivity login = (LogInActivity) AppHost.next(guide, 1000);
        TextView country = login.findViewById(R.id.btn_country_select);
        // Before a pick, the button shows the select_your_country prompt.
        assertEquals(login.getString(R.string.select_your_country), country.getText().toString());

        // The country picker: a tap on "United States" returns its calling code to the form.
        country.performClick();
        CountrySelectActivity picker = (CountrySelectActivity) AppHost.next(login, 1000);
        ListView list = picker.findViewById(R.id.country_list_view);
        // The list only builds rows near its selection, so the loop moves the selection down and
        // draws frames until the row's text appears or the items run out.
        for (int i = 0; i < list.getCount() && AppHost.find(list, "United States") == null; i++) {   // scrolls down to it
            list.setSelection(i);
            GuideTest.frames(picker, 50);
        }
        // find returns the text inside the row; the loop below climbs to the list's direct child,
        // which performItemClick needs along with its position.
        android.view.View row = AppHost.find(list, "United States");
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The picker finishes itself on the click, but its result reaches the form only when
        // returnResult passes it on.
        assertTrue(picker.isFinishing());
        Screens.returnResult(login, picker);
        assertEquals("1", ((EditText) login.findViewById(R.id.tv_country_code)).getText().toString());
        assertEquals("United States", country.getText().toString());

        // The sign-up link opens the phone number screen for its result (request 10).
        login.findViewById(R.id.tv_sign_up).performClick();
        ShadowActivity.IntentForResult signUp = shadowOf(login).getNextStartedActivityForResult();
        // Both the request code and the target, BindPhoneActivity, are checked without starting
        // that screen.
        assertEquals(10, signUp.requestCode);
        assertEquals(BindPhoneActivity.class.getName(), signUp.intent.getComponent().getClassName());

        // An empty phone number is refused before anything is sent.
        login.findViewById(R.id.btn_login).performClick();
        // Nothing was typed, so the phone prompt toast is there at once, with no wait.
        assertEquals(login.getString(R.string.prompt_input_phone_number), ShadowToast.getTextOfLatestToast());

        // A wrong password: the server refuses, the form stays.
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("5550103");
        ((EditText) login.findViewById(R.id.et_password)).setText("cleo12");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the server's refusal toast; the session stays signed out and the screen stays
        // open.
        AppHost.waitFor(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_password)).setText("cleo123");
        login.findViewById(R.id.btn_login).performClick();
        // With the right password the screen finishes; here that marks a successful sign-in.
        AppHost.waitFor(login::isFinishing, 10000);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("Cleo Mars", UserSession.getInstance().getUserCopy().getName());
    }
}
