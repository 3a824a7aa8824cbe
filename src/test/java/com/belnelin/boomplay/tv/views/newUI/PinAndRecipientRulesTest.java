/*
 * Checks, under Robolectric, the messages the set-PIN, reset-PIN and transfer forms show for bad
 * input, and the limits the recipient picker places on chosen users. submit fills a form's fields,
 * presses its submit button and returns the latest toast, so each assertion reads the message of
 * one submit. person builds a People entry carrying only an id, a name and a country. The test
 * signs in before starting any screen. The picker's rules are checked with a pick already at its
 * limit and with recent users from two countries.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newmodel.People;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The PIN forms' checks (set, reset, enter) and the recipient picker's rules (100 at most, own country only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PinAndRecipientRulesTest {

    private static String submit(Activity a, String code, String pin, String confirm) {
        // A null code skips the field, which is how the reset form is driven. An empty string
        // still sets it, which is how the missing-code case is driven.
        if (code != null) ((EditText) a.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(pin);
        ((EditText) a.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        a.findViewById(R.id.btn_get_pwd).performClick();
        // Only the latest toast is read, so if a submit shows no toast, the toast of an earlier
        // call is returned instead.
        return ShadowToast.getTextOfLatestToast();
    }

    private static People person(int afid, String country) {
        People p = new People();
        p.setAfid(afid);
        p.setName("User " + afid);
        p.setCountryName(country);
        return p;
    }

    @Test
    public void pinFormsAndRecipientRules() throws Exception {
        SignIn.as("5550105", "eve123");   // Eve, Canada
        Activity set = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SetTransferPaypwActivity.class));
        // Each case leaves exactly one thing wrong, so each toast names one check: the code is
        // missing, the new PIN is missing, the confirmation is missing, the two do not match, and
        // finally a five-digit PIN that does match.
        assertEquals("Please enter the verification code.", submit(set, "", "123456", "123456"));
        assertEquals("Input new pin", submit(set, "1234", "", "123456"));
        assertEquals("Please enter your PIN", submit(set, "1234", "123456", ""));
        assertEquals("Input same password", submit(set, "1234", "123456", "123457"));
        assertEquals("Please enter 6 digits", submit(set, "1234", "12345", "12345"));

        // The reset form checks its new-PIN field (not the show-PIN box) first.
        Activity reset = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ReSetTransferPayPwActivity.class).putExtra("token", "t"));
        // The reset form starts with a token extra and is submitted without touching any code
        // field.
        assertEquals("Input new pin", submit(reset, null, "", "222222"));
        assertEquals("Input same password", submit(reset, null, "222222", "222223"));
        assertEquals("Please enter 6 digits", submit(reset, null, "22222", "22222"));

        // The transfer form: a recipient and a non-zero amount are needed; the PIN box wants 6 digits.
        TransferCoinActivity transfer = (TransferCoinActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TransferCoinActivity.class));
        ((EditText) transfer.findViewById(R.id.et_transfer_coins)).setText("1");
        // This screen has no recipient extra, so with an amount of 1 the refusal can only come
        // from the missing user.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        assertEquals("Please enter a user ID", ShadowToast.getTextOfLatestToast());
        // With a recipient passed in the id extra, an amount of 0 gets the amount message instead.
        TransferCoinActivity toFinn = (TransferCoinActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TransferCoinActivity.class).putExtra("id", "1006"));
        ((EditText) toFinn.findViewById(R.id.et_transfer_coins)).setText("0");
        toFinn.findViewById(R.id.btn_reg_singup_next).performClick();
        assertEquals("Invalid amount", ShadowToast.getTextOfLatestToast());

        // Recipients: 100 picked, a 101st is refused; someone from another country is refused first.
        ArrayList<People> picked = new ArrayList<>();
        // Ids 1 to 100 fill the pick to its limit. The two recent users stored under the history
        // key use ids outside that range, so neither is already picked.
        for (int i = 1; i <= 100; i++) picked.add(person(i, "Canada"));
        PreferenceUtils.putList("trans_coin_history1", new ArrayList<>(Arrays.asList(person(2000, "Canada"), person(2001, "Kenya"))));
        Activity picker = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TransCoinUsersActivity.class).putExtra("userlist", (Serializable) picked));
        GuideTest.frames(picker, 200);
        RecyclerView recent = picker.findViewById(R.id.recycler);
        // The assertions below rely on the two rows being the stored recent users, with child 1
        // the entry from the other country.
        assertEquals(2, recent.getChildCount());
        recent.getChildAt(1).findViewById(R.id.follows_layout).performClick();
        assertEquals("You can only transfer to users in your own country", ShadowToast.getTextOfLatestToast());
        recent.getChildAt(0).findViewById(R.id.follows_layout).performClick();
        assertEquals("You can pick at most 100 users", ShadowToast.getTextOfLatestToast());
        picker.onBackPressed();   // Back hands the pick back, unchanged
        // The result intent still carries 100 users, so the refused tap added nothing to the pick.
        assertEquals(100, ((ArrayList<?>) org.robolectric.Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("userlist")).size());

        // With 99 picked one slot is free, so a tap on the same-country recent row is accepted and
        // Back returns 100.
        ArrayList<People> fewer = new ArrayList<>(picked.subList(0, 99));
        Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TransCoinUsersActivity.class).putExtra("userlist", (Serializable) fewer));
        GuideTest.frames(again, 200);
        ((RecyclerView) again.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.follows_layout).performClick();
        again.onBackPressed();
        ArrayList<People> back = (ArrayList<People>) org.robolectric.Shadows.shadowOf(again).getResultIntent().getSerializableExtra("userlist");
        assertEquals(100, back.size());
        // List.contains uses People's equals, so this expects a newly built entry with the same
        // id, name and country to match the returned one.
        assertTrue(back.contains(person(2000, "Canada")));
    }
}
