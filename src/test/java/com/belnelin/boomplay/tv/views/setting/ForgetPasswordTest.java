/*
 * Walks the forgot-password flow against the stub server: from the log-in screen to the
 * forgot-password screen, an SMS code, a new password, and back to log in. The real code is read
 * from the stub's smsCode endpoint, so the test can first send a code known to be wrong. Each
 * screen is taken with AppHost.next. Screens.returnResult then hands results back innermost first,
 * in the order the activities finish. The final sign-in uses the new password.
 */
package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideActivity;
import com.belnelin.boomplay.tv.views.guide.GuideTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Forgot password from the log-in screen: SMS code (a wrong one refused), a new password, back to log in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class ForgetPasswordTest {
    @Test
    public void codeByPhoneSetsNewPasswordThatSignsIn() throws Exception {
        GuideActivity guide = GuideTest.openGuide();
        guide.findViewById(R.id.login).performClick();
        LogInActivity login = (LogInActivity) AppHost.next(guide, 1000);
        ((EditText) login.findViewById(R.id.tv_country_code)).setText("1");
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) AppHost.next(login, 1000);

        // Cleo asks for a code: the button counts down.
        ((EditText) forget.findViewById(R.id.tv_country_code)).setText("1");
        ((EditText) forget.findViewById(R.id.et_phone_number)).setText("5550103");
        Button getCode = forget.findViewById(R.id.btn_get_verify_code);
        getCode.performClick();
        // While counting down, the button shows digits followed by s; that pattern confirms the
        // countdown has started.
        AppHost.waitFor(() -> getCode.getText().toString().matches("\\d+s"), 10000);
        // The button is not clickable during the countdown.
        assertFalse(getCode.isClickable());
        String code;
        // Asks the stub server, at the same base URL the app uses, for the code it sent to this
        // phone.
        try (InputStream in = new URL(System.getProperty("api.server") + "stub/smsCode?phone=5550103").openStream()) {
            // The \A delimiter reads the whole response, and the regex keeps only the digits of
            // the verifyCode field.
            code = new Scanner(in).useDelimiter("\\A").next().replaceAll(".*\"verifyCode\":\"(\\d+)\".*", "$1");
        }

        // A wrong code is refused and the screen stays; the right one opens "set new password".
        ((EditText) forget.findViewById(R.id.et_verify_code)).setText(code.equals("0000") ? "1111" : "0000");
        // The code just entered always differs from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        forget.findViewById(R.id.btn_get_pwd).performClick();
        AppHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the refusal the progress overlay is gone again, so the screen is ready for another
        // try.
        assertEquals(View.GONE, forget.findViewById(R.id.loadding_progressbar_layout).getVisibility());
        ((EditText) forget.findViewById(R.id.et_verify_code)).setText(code);
        forget.findViewById(R.id.btn_get_pwd).performClick();
        // peek leaves the started intent in place for AppHost.next to take next.
        AppHost.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null, 10000);
        SetNewPasswordActivity set = (SetNewPasswordActivity) AppHost.next(forget, 1000);

        // A confirmation that differs is refused; matching ones are saved and handed back to the log-in form.
        ((EditText) set.findViewById(R.id.et_new_pwd)).setText("cleo789");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("cleo780");
        set.findViewById(R.id.btn_ok).performClick();
        // The toast is checked straight after the click with no wait, since the mismatch is
        // refused during the click itself.
        assertEquals(set.getString(R.string.prompt_input_same_password), ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("cleo789");
        set.findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(set::isFinishing, 10000);
        // First the new-password screen's result goes to forget-password; that screen then
        // finishes, and its result reaches the log-in form.
        Screens.returnResult(forget, set);
        assertTrue(forget.isFinishing());
        Screens.returnResult(login, forget);
        // The log-in form is filled from the returned result with the phone and the new password.
        assertEquals("5550103", ((EditText) login.findViewById(R.id.et_phone_number)).getText().toString());
        assertEquals("cleo789", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        // Signing in with the new password finishes the form and loads Cleo's profile into the
        // session.
        login.findViewById(R.id.btn_login).performClick();
        AppHost.waitFor(login::isFinishing, 10000);
        assertEquals("Cleo Mars", UserSession.getInstance().getUserCopy().getName());
    }
}
