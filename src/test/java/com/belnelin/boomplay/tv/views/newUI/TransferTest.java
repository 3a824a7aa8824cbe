/*
 * Runs one signed-in user's coin-transfer flow under Robolectric: from a followed user's profile
 * to a sent transfer, then the transfer history, the coin record and the recharge page. smsCode
 * reads the verification code from the server's stub path, enterPin types a PIN into the transfer
 * screen's password popup and confirms it, and pickType opens a history's type menu and picks a
 * type. The steps must run in order. The balance is raised before a transfer can pass. A PIN is
 * set before Send asks for one, and it is reset before the transfer that uses the new one. Results
 * between activities are handed back by hand with receiveResult.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static com.belnelin.boomplay.tv.views.newUI.ProfileScreens.clickable;
import static com.belnelin.boomplay.tv.views.newUI.ProfileScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.webkit.WebView;
import android.widget.EditText;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.PesapalRechargeActivity;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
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

/** Transfer coins to a followed user (recipients, PIN by SMS code, wrong and forgotten PIN), the histories and the recharge page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class TransferTest {

    /** The SMS the stand-in would send to the phone: its code, read where the stand-in keeps it. */
    private static String smsCode(String phone) throws Exception {
        // The server address comes from the api.server system property, and the stub path is asked
        // for the code kept for this phone.
        try (InputStream in = new URL(System.getProperty("api.server") + "stub/smsCode?phone=" + phone).openStream()) {
            // The \A delimiter reads the whole body as one token, and the regex keeps only the
            // digits of the verifyCode field. If no such field matches, the text comes back
            // unchanged.
            return new Scanner(in).useDelimiter("\\A").next().replaceAll(".*\"verifyCode\":\"(\\d+)\".*", "$1");
        }
    }

    private static void enterPin(TransferCoinActivity transfer, String pin) {
        // The popup is read straight from the activity's field, so this only works after Send has
        // opened the popup.
        android.view.View popup = transfer.passwordPopup.getContentView();
        ((com.belnelin.boomplay.tv.views.newUI.customview.TransferItemPasswordLayout) popup.findViewById(R.id.transfer_pw_layout)).getEditText().setText(pin);
        // Pressing OK submits the PIN. The outcome shows up later, as a toast or a new activity.
        popup.findViewById(R.id.btn_ok).performClick();
    }

    /** The history's type menu (it opens once a page has loaded), then a type. */
    private static void pickType(Activity history, String type) {
        AppHost.waitFor(() -> {
            // The menu is only clicked open while its layout is hidden, so retries do not toggle
            // it shut. Repeating the click inside the wait covers a menu that does not open before
            // a page has loaded.
            if (!history.findViewById(R.id.transaction_type_layout).isShown()) history.findViewById(R.id.record_select_tx).performClick();
            GuideTest.frames(history, 100);
            // The wait ends once a clickable view with the type's text exists in the type list.
            return clickable(history.findViewById(R.id.type_recycler), type) != null;
        }, 10000);
        clickable(history.findViewById(R.id.type_recycler), type).performClick();
    }

    @Test
    public void transferCoinsWithPinThenHistoriesAndRecharge() throws Exception {
        MainActivity home = GuideTest.openHome();
        SignIn.as("5550105", "eve123");
        MyProfileActivity me = ProfileScreens.openMyProfile(home);

        // From the people Eve follows, Finn's profile and its menu: transfer coins (Finn is the recipient).
        me.findViewById(R.id.following_layout).performClick();
        Activity following = AppHost.next(me, 1000);
        // The rows load after the screen opens, so the wait is for a clickable row with the name
        // before it is clicked.
        AppHost.waitFor(() -> clickable(following.getWindow().getDecorView(), "Finn Hale") != null, 10000);
        clickable(following.getWindow().getDecorView(), "Finn Hale").performClick();
        OtherProfileActivity finn = (OtherProfileActivity) AppHost.next(following, 1000);
        AppHost.waitFor(() -> shown(finn).contains("Jazz on Sundays"), 10000);
        finn.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_coins_tx).performClick();
        TransferCoinActivity transfer = (TransferCoinActivity) AppHost.next(finn, 1000);
        // Opening transfer from a profile starts with that profile's user picked, which is the one
        // user counted.
        assertTrue(shown(transfer).contains("1 users selected"));

        // Recipients: the picker's "Following" list, Back keeps the pick.
        transfer.findViewById(R.id.tran_user_select).performClick();
        Activity picker = AppHost.next(transfer, 1000);
        picker.findViewById(R.id.following_layout).performClick();
        Activity pickFollowing = AppHost.next(picker, 1000);
        AppHost.waitFor(() -> shown(pickFollowing).contains("Finn Hale"), 10000);
        pickFollowing.onBackPressed();
        // Each child's result is passed up by hand: first the following list to the picker, then
        // the picker to the transfer screen. Each is matched with the request intent its parent
        // started.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, shadowOf(pickFollowing).getResultCode(), shadowOf(pickFollowing).getResultIntent());
        picker.onBackPressed();
        shadowOf(transfer).receiveResult(shadowOf(transfer).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(shown(transfer).contains("1 users selected"));

        // No amount is refused; with 0 coins the transfer is refused as not enough coins.
        EditText amount = transfer.findViewById(R.id.et_transfer_coins);
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        // With no amount typed, Send is refused with a toast.
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        amount.setText("2");
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        // This refusal comes in a dialog, not a toast, so the dialog's texts are read and the
        // dialog is closed before going on.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not enough coins"));
        ShadowDialog.getLatestDialog().dismiss();

        // Eve wins coins in the lucky draw (its request alone, without the rewards page); her profile reads the balance again.
        ApiClient.getApiService().rollPrize(5, "").blockingFirst();
        me = ProfileScreens.openMyProfile(home);
        // The wait ends once the session's copy of the user reads the 5 coins just won.
        AppHost.waitFor(() -> UserSession.getInstance().getUserCopy().getCoin() == 5, 10000);

        // No PIN yet: Send opens the PIN screen; the SMS code sets it.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        Activity setPin = AppHost.next(transfer, 1000);
        setPin.findViewById(R.id.btn_get_verify_code).performClick();
        // The countdown text shows the code request went out, so a code can then be read from the
        // server for this phone.
        AppHost.waitFor(() -> shown(setPin).contains("60s"), 10000);
        ((EditText) setPin.findViewById(R.id.et_verify_code)).setText(smsCode("5550105"));
        ((EditText) setPin.findViewById(R.id.et_new_pwd)).setText("123456");
        ((EditText) setPin.findViewById(R.id.et_confirm_pwd)).setText("123456");
        setPin.findViewById(R.id.btn_get_pwd).performClick();
        // The set-PIN screen finishing is the sign that the PIN was saved.
        AppHost.waitFor(setPin::isFinishing, 10000);

        // A wrong PIN is refused by the server.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        enterPin(transfer, "654321");
        // The server's answer arrives after the click, so the latest toast is polled until it
        // carries the refusal.
        AppHost.waitFor(() -> "Wrong payment password".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Forgot PIN: SMS code, then a new PIN.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        transfer.passwordPopup.getContentView().findViewById(R.id.tv_forget_it).performClick();
        Activity forgot = AppHost.next(transfer, 1000);
        forgot.findViewById(R.id.btn_get_verify_code).performClick();
        AppHost.waitFor(() -> shown(forgot).contains("60s"), 10000);
        ((EditText) forgot.findViewById(R.id.et_verify_code)).setText(smsCode("5550105"));
        forgot.findViewById(R.id.btn_get_pwd).performClick();
        // peekNextStartedActivity does not consume the started intent, so the reset screen it
        // names is still there for AppHost.next to take.
        AppHost.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null, 10000);
        Activity reset = AppHost.next(forgot, 100);
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("222222");
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("222222");
        reset.findViewById(R.id.btn_get_pwd).performClick();
        // Both screens finish once the new PIN is saved, leaving the transfer screen on top.
        AppHost.waitFor(() -> reset.isFinishing() && forgot.isFinishing(), 10000);

        // The new PIN sends: 2 coins to Finn.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();
        enterPin(transfer, "222222");
        // A double submit would show in the balance checked below: 5 minus 2 leaves 3, while two
        // transfers would leave 1.
        transfer.findViewById(R.id.btn_reg_singup_next).performClick();   // Send again before the answer came: no second transfer
        enterPin(transfer, "222222");
        AppHost.waitFor(() -> shadowOf(transfer).peekNextStartedActivity() != null, 10000);
        Activity done = AppHost.next(transfer, 100);
        // The result screen shows the amount, the number of users who received coins, and the
        // amount for each user.
        assertTrue(shown(done).containsAll(Arrays.asList("2", "1 users received coins", "2 coins for each user")));
        assertEquals(3, UserSession.getInstance().getUserCopy().getCoin());

        // Transfer history with its type filter.
        finn.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_coins_tx).performClick();
        Activity again = AppHost.next(finn, 1000);
        // An amount typed before the recipients are picked stays in the total.
        ((EditText) again.findViewById(R.id.et_transfer_coins)).setText("3");
        // The picker is opened after the amount is typed and left with Back, and its result is
        // handed back. The total line must still count 3 coins for the one recipient.
        again.findViewById(R.id.tran_user_select).performClick();
        Activity repick = AppHost.next(again, 1000);
        repick.onBackPressed();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, shadowOf(repick).getResultCode(), shadowOf(repick).getResultIntent());
        assertTrue(shown(again).contains("Total: 3 coins to 1 users"));
        again.findViewById(R.id.i15_transfer_history).performClick();
        Activity transfers = AppHost.next(again, 1000);
        AppHost.waitFor(() -> shown(transfers).contains("Transfer to Finn Hale"), 10000);
        // The transfer row, the sent total and a 30-day range label all show before any type or
        // date has been picked.
        assertTrue(shown(transfers).containsAll(Arrays.asList("-2 coins", "Sent: 2 coins", "Last 30 days")));
        // Received has no entries for this user, so its empty message shows. Switching back to
        // Send brings the transfer back.
        pickType(transfers, "Received");
        AppHost.waitFor(() -> shown(transfers).contains("No transfer history"), 10000);
        pickType(transfers, "Send");
        AppHost.waitFor(() -> shown(transfers).contains("Transfer to Finn Hale"), 10000);
        // Dates: the range's end a year back leaves out today's transfer.
        transfers.findViewById(R.id.calender_img).performClick();
        Activity dates = AppHost.next(transfers, 1000);
        dates.findViewById(R.id.end_tx).performClick();
        GuideTest.frames(dates, 100);
        NumberPicker year = null;
        for (View v : ProfileScreens.all(dates.findViewById(R.id.wheelview_container))) if (v instanceof NumberPicker && year == null) year = (NumberPicker) v;
        // The 12 scaled pixels are converted with scaledDensity, so the minimum follows the
        // device's font scale.
        assertTrue(year.getTextSize() >= 12 * dates.getResources().getDisplayMetrics().scaledDensity);   // readable digits
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // The 600 ms of frames let the wheel's scroll settle before Done reads the picked date.
        GuideTest.frames(dates, 600);
        dates.findViewById(R.id.btn_done).performClick();
        shadowOf(transfers).receiveResult(shadowOf(transfers).getNextStartedActivityForResult().intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        AppHost.waitFor(() -> shown(transfers).contains("No transfer history"), 10000);
        // A year-long range spans 365 or 366 days, depending on whether it holds a leap day, so
        // the regex accepts both.
        assertTrue(((android.widget.TextView) transfers.findViewById(R.id.transfer_result_layout)).getText().toString().matches("Last 36[56] days"));

        // Transaction record (the profile's coin record) with the server's types.
        me.findViewById(R.id.my_profile_coin_record).performClick();
        Activity record = AppHost.next(me, 1000);
        AppHost.waitFor(() -> shown(record).containsAll(Arrays.asList("Lucky draw", "Transfer to Finn Hale")), 10000);
        AppHost.waitFor(() -> !record.findViewById(R.id.loadding_progressbar).isShown(), 10000);   // page 0 again once the types came
        // Exactly two records make up the first page: the prize and the transfer.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?>) ((androidx.recyclerview.widget.RecyclerView) record.findViewById(R.id.recycler_layout)).getAdapter()).getData().size());
        pickType(record, "Spent");
        AppHost.waitFor(() -> shown(record).contains("Transfer to Finn Hale") && !shown(record).contains("Lucky draw"), 10000);

        // Recharge: the payment page of the stand-in, which takes no payment; its history lists what came in.
        me.findViewById(R.id.coin_layout).performClick();
        Activity recharge = AppHost.next(me, 1000);
        String page = shadowOf((WebView) recharge.findViewById(R.id.webView)).getLastLoadedUrl();
        // The WebView must have loaded the payment page under the api.server address. The message
        // argument prints the actual URL if it does not match.
        assertTrue(page, page.startsWith(System.getProperty("api.server") + "Player/pesapal/selItem?test=false&channel="));
        try (InputStream in = new URL(page).openStream()) {
            // The page is fetched directly and must say the payment did not complete. The
            // unchanged balance of 3 then shows that no coins were added.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Payment not completed"));
        }
        assertEquals(3, UserSession.getInstance().getUserCopy().getCoin());
        recharge.findViewById(R.id.i15_history).performClick();
        Activity recharges = AppHost.next(recharge, 1000);
        AppHost.waitFor(() -> shown(recharges).contains("Lucky draw"), 10000);
        // The recharge history lists coins that came in, so the prize shows and the outgoing
        // transfer does not.
        assertFalse(shown(recharges).contains("Transfer to Finn Hale"));
    }
}
