/*
 * Opens the home screen from the guide, signs in a user who has no phone bound, and opens my
 * profile. From there it walks through the premium page and then the bind-phone page. Server
 * replies arrive asynchronously, so each step waits on shown text, a toast or a finishing screen
 * before asserting. The real SMS code is read from the stub server's endpoint, and a code
 * guaranteed to differ is used for the refused attempt.
 */
package com.belnelin.boomplay.tv.views.home;

import static com.belnelin.boomplay.tv.views.newUI.ProfileScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.ProfileScreens;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From my profile's balance page, the premium plans (unpaid: not enough coins) and binding a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PremiumAndBindPhoneTest {

    @Test
    public void premiumPlansAndBindPhoneFromMyProfile() throws Exception {
        MainActivity home = GuideTest.openHome();
        // An empty first argument signs in without a phone.
        SignIn.as("", "gus123");   // Gus has no phone bound yet
        MyProfileActivity me = ProfileScreens.openMyProfile(home);

        // Premium: the server's plans with coin prices; buying one with 0 coins ends in "Not enough coins".
        me.findViewById(R.id.premium_layout).performClick();
        PremiumActivity premium = (PremiumActivity) AppHost.next(me, 1000);
        // The plans load asynchronously, so the check waits for one plan name before asserting the
        // whole list.
        AppHost.waitFor(() -> shown(premium).contains("One Week"), 10000);
        assertTrue(shown(premium).containsAll(Arrays.asList("One Day", "10 coins", "50 coins", "One Month", "150 coins", "My coins: 0")));
        // The plan's clickable row is found by its text inside the plans layout.
        ProfileScreens.clickable(premium.findViewById(R.id.premium_plans_layout), "One Week").performClick();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This costs 50 coins. Continue?"));
        // Confirming the 50-coin plan with 0 coins must end in the "Not enough coins" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(shown(premium).contains("You have no premium plan. Pick one below and pay with coins."));
        // The premium screen is closed before the bind screen is opened from the profile.
        premium.finish();

        // Bind phone: get a code, a wrong code is refused and the screen stays; the code from the SMS binds the phone.
        me.findViewById(R.id.my_profile_phone_bind).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) AppHost.next(me, 1000);
        ((EditText) bind.findViewById(R.id.tv_country_code)).setText("+256");
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText("5550107");
        bind.findViewById(R.id.btn_get_verify_code).performClick();
        // The "60s" countdown appears once the code request has been accepted.
        AppHost.waitFor(() -> shown(bind).contains("60s"), 10000);
        String code;
        // The Scanner's \A delimiter reads the whole reply as one token. The regex then keeps only
        // the digits of verifyCode: a reply of {"verifyCode":"4821"} gives "4821".
        try (InputStream in = new URL(System.getProperty("api.server") + "stub/smsCode?phone=5550107").openStream()) {
            code = new Scanner(in).useDelimiter("\\A").next().replaceAll(".*\"verifyCode\":\"(\\d+)\".*", "$1");
        }
        ((EditText) bind.findViewById(R.id.et_password)).setText("gus456");
        ((EditText) bind.findViewById(R.id.et_password_confirm)).setText("gus456");
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText(code.equals("0000") ? "1111" : "0000");
        // The code entered here always differs from the real one: "1111" if the real code is
        // "0000", otherwise "0000".
        bind.findViewById(R.id.btn_reg_singup_next).performClick();
        AppHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A wrong code leaves the bind screen open.
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText(code);
        bind.findViewById(R.id.btn_reg_singup_next).performClick();
        // The bind screen finishing is the sign of a successful bind.
        AppHost.waitFor(bind::isFinishing, 10000);
        // The session's copy of the user now holds the bound phone.
        assertEquals("5550107", UserSession.getInstance().getUserCopy().getPhone());
        // The phone and new password sign Gus in; the profile shows the bound phone.
        assertEquals("Gus Pike", ApiClient.getApiService().autoLogin("5550107", "5550107", "PHONE", "256", "gus456").blockingFirst().getUser().getName());
        // The profile is closed and opened again, so it shows the updated phone.
        me.finish();
        assertTrue(shown(ProfileScreens.openMyProfile(home)).contains("5550107"));
    }
}
