/*
 * Follows a pre-order from an album link to its cancellation, against the stub server. The link is
 * handed to the home screen as an intent, and the home screen opens the album page. Each prompt is
 * answered with Screens.answer. The explore button on the success prompt leads to the pre-order
 * list, where the album is cancelled.
 */
package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.home.PreOrderActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pre-orders: an album not yet out is pre-ordered from its page, then listed on "my pre-orders" and cancelled there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PreOrderTest {
    @Test
    public void preOrderListAndCancel() throws Exception {
        MainActivity home = GuideTest.openHome();
        SignIn.as("5550103", "cleo123");
        // The album's link (a notification or a shared link opens the home with it).
        home.handleIntent(new Intent().putExtra("isFromScheme", true).putExtra("itemType", "COL")
                .putExtra("colID", "306").putExtra("colType", 2));
        android.app.Activity album = AppHost.next(home, 1000);
        View root = album.getWindow().getDecorView();
        // The pre-order label shows only once the album's data has loaded.
        AppHost.waitFor(() -> AppHost.texts(root).contains(album.getString(R.string.pre_order)), 10000);
        Screens.clickable(root, album.getString(R.string.pre_order)).performClick();
        // Two prompts come in order: the cost first, then success, whose explore button opens the
        // pre-order list.
        Screens.answer("This costs 0 coins. Continue?", album.getString(R.string.yes));
        Screens.answer(album.getString(R.string.pre_order_success), album.getString(R.string.dialog_explore));
        PreOrderActivity orders = (PreOrderActivity) AppHost.next(album, 1000);

        View list = orders.findViewById(R.id.recycler_layout);
        // Waits until the list shows the text Coming Soon.
        AppHost.waitFor(() -> AppHost.texts(list).contains("Coming Soon"), 10000);
        Screens.clickable(list, album.getString(R.string.cancel)).performClick();
        Screens.answer(orders.getString(R.string.unPreOrder_col), orders.getString(R.string.yes));
        // After the confirm, both the row and the latest toast show the cancelled text.
        AppHost.waitFor(() -> AppHost.texts(list).contains(orders.getString(R.string.cancelled)), 10000);
        assertEquals(orders.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
    }
}
