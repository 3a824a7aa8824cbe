/*
 * Runs the rewards screens reached from the home drawer, for two signed-in users in turn, against
 * the stub server. Ada spins the daily wheel, exchanges coupons, and opens the history, info and
 * invite screens. Ben spins while api.server points at a closed port, then retries. Long
 * animations are driven by drawing frames in bounded loops until the expected dialog text appears.
 * The property is restored in finally so later requests reach the stub again.
 */
package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.home.CouponInfoActivity;
import com.belnelin.boomplay.tv.views.home.InviteActivity;
import com.belnelin.boomplay.tv.views.newUI.CouponsChangeHistoryListActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.MyCouponsListActivity;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** From the drawer's "Get freebies": the daily lucky draw, the coupons with their exchange, history and info, invite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class RewardsTest {
    @Test
    public void luckyDrawAndCoupons() throws Exception {
        MainActivity home = GuideTest.openHome();
        SignIn.as("5550101", "ada123");   // Ada holds 40 coupons
        // Frames are drawn after opening the drawer so it has finished showing before its item is
        // clicked.
        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        home.findViewById(R.id.left_menu_freebies).performClick();
        GetFreebiesActivity freebies = (GetFreebiesActivity) AppHost.next(home, 1000);

        // The daily draw: the server's six prizes on the wheel; Start spins, the prize goes to the server,
        // the result shows and the next free draw counts down from a day.
        freebies.findViewById(R.id.daily_lucky).performClick();
        GiftActivity gift = (GiftActivity) AppHost.next(freebies, 1000);
        View wheel = gift.findViewById(R.id.iv_main_wheel);
        // Waits until all six prize labels are drawn on the wheel, in the server's order.
        AppHost.waitFor(() -> AppHost.texts(wheel).size() == 6, 10000);
        assertEquals(Arrays.asList("1", "2", "3", "5", "8", "10"), AppHost.texts(wheel));
        gift.findViewById(R.id.btn_start).performClick();
        // At most 200 rounds of 100 frames each, stopping once a dialog says You won; the bound
        // keeps a stalled spin from looping forever.
        for (int t = 0; t < 200 && (Screens.dialog() == null || !AppHost.texts(Screens.dialog()).toString().contains("You won")); t++) {
            GuideTest.frames(gift, 100);   // the hand, then the wheel, turn while drawn
        }
        String won = AppHost.texts(Screens.dialog()).toString();
        // Any of the six prizes can come up, so the coin count is matched against the list.
        assertTrue(won, won.matches(".*Congratulations! You won (1|2|3|5|8|10) coins\\..*"));
        String countdown = ((TextView) gift.findViewById(R.id.remaining_tx)).getText().toString();
        // Just drawn, the next free draw is 23:59 and some seconds away, just under a day.
        assertTrue(countdown, countdown.matches("23:59:\\d\\d"));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.one_more_time).getVisibility());
        // Finishing the wheel screen leaves freebies, whose other entries are clicked next.
        gift.finish();

        // Coupons: the count and the two offers; 100 coupons is more than Ada holds; 20 are exchanged for a coin.
        freebies.findViewById(R.id.win_free_coin).performClick();
        MyCouponsListActivity coupons = (MyCouponsListActivity) AppHost.next(freebies, 1000);
        TextView count = coupons.findViewById(R.id.my_coupons_tx);
        RecyclerView offers = coupons.findViewById(R.id.recycler_layout);
        AppHost.waitFor(() -> AppHost.texts(offers).containsAll(Arrays.asList("20 coupons", "100 coupons")), 10000);
        // Ada's 40 coupons show once the offers have loaded.
        assertEquals("40", count.getText().toString());
        Screens.clickable(offers, "100 coupons").performClick();
        // 100 is more than 40, so the insufficient-coupons prompt comes up and is dismissed with
        // OK.
        Screens.answer(coupons.getString(R.string.insufficient_coupons), coupons.getString(R.string.ok));
        Screens.clickable(offers, "20 coupons").performClick();
        Screens.answer("Exchange 20 coupons for 1 coins?", coupons.getString(R.string.yes));
        // Exchanging 20 of 40 coupons for 1 coin leaves 20, which the count must show.
        AppHost.waitFor(() -> "20".equals(count.getText().toString()), 10000);
        assertEquals("Exchanged 20 coupons for 1 coins", ShadowToast.getTextOfLatestToast());

        coupons.findViewById(R.id.history_tx).performClick();
        Activity history = AppHost.next(coupons, 1000);
        assertEquals(CouponsChangeHistoryListActivity.class, history.getClass());
        View rows = history.findViewById(R.id.recycler_layout);
        AppHost.waitFor(() -> AppHost.texts(rows).contains("1 coins"), 10000);
        List<String> shown = AppHost.texts(rows);
        // The row shows the coupons_coins text, with 20 put in for {$targetNumber} and a minus
        // sign in front.
        assertTrue(shown.toString(), shown.contains("-" + history.getString(R.string.coupons_coins).replace("{$targetNumber}", "20")));

        // Info is opened from the coupons screen, which is still open beneath history.
        coupons.findViewById(R.id.coupons_info_img).performClick();
        Activity info = AppHost.next(coupons, 1000);
        assertEquals(CouponInfoActivity.class, info.getClass());
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains(info.getString(R.string.about_coupon)));

        freebies.findViewById(R.id.invite_friend).performClick();
        Activity invite = AppHost.next(freebies, 1000);
        assertEquals(InviteActivity.class, invite.getClass());
        assertTrue(AppHost.texts(invite.getWindow().getDecorView()).contains(invite.getString(R.string.invite_friends)));

        // Ben's draw while the server can't be reached: the stopped wheel offers Try again, and the
        // retried prize shows its result and the countdown.
        SignIn.as("5550102", "ben123");
        // Ben signed in just before, so this draw is his, not Ada's, whose free draw is already
        // used.
        freebies.findViewById(R.id.daily_lucky).performClick();
        GiftActivity retry = (GiftActivity) AppHost.next(freebies, 1000);
        AppHost.waitFor(() -> AppHost.texts(retry.findViewById(R.id.iv_main_wheel)).size() == 6, 10000);
        String server = System.getProperty("api.server");
        // Binds a free port and closes it at once, so the property names an address where nothing
        // listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            retry.findViewById(R.id.btn_start).performClick();
            // Spins until the no-network dialog shows, within the same 200-round bound.
            for (int t = 0; t < 200 && (Screens.dialog() == null || !AppHost.texts(Screens.dialog()).contains(retry.getString(R.string.prompt_no_network_play))); t++) {
                GuideTest.frames(retry, 100);
            }
        } finally {
            // Restored before Try again, so the retried prize reaches the stub server.
            System.setProperty("api.server", server);
        }
        Screens.answer(retry.getString(R.string.prompt_no_network_play), retry.getString(R.string.try_again));
        for (int t = 0; t < 100 && (Screens.dialog() == null || !AppHost.texts(Screens.dialog()).toString().contains("You won")); t++) {
            GuideTest.frames(retry, 100);
        }
        // Reports no dialog in the failure message instead of failing on null.
        String result = Screens.dialog() == null ? "no dialog" : AppHost.texts(Screens.dialog()).toString();
        assertTrue(result, result.contains("You won"));
        assertTrue(((TextView) retry.findViewById(R.id.remaining_tx)).getText().toString().matches("23:59:\\d\\d"));
    }
}
