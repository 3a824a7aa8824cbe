package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.setting.LogInActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home from the guide: drawer, tabs, and what each tab shows from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class HomeTest {

    /** Clicks the home's tab with this title and lets the pager settle. */
    public static void openTab(MainActivity home, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (AppHost.texts(strip.getChildAt(i)).contains(title)) strip.getChildAt(i).performClick();
        }
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.pager);
        for (int t = 0; t < 40 && pager.getScrollX() != pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin()); t++) {
            GuideTest.frames(home, 100);
        }
        GuideTest.frames(home, 100);   // the settled pager reports idle, and the tab loads
    }

    private static List<String> shown(MainActivity home) {
        return AppHost.texts(home.findViewById(R.id.pager));
    }

    @Test
    public void homeDrawerTabsAndWhatEachShows() throws Exception {
        MainActivity home = GuideTest.openHome();
        assertTrue(AppHost.texts(home.findViewById(R.id.tabs)).containsAll(Arrays.asList("Library", "Music", "Videos", "Blog")));

        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        assertTrue(AppHost.texts(home.findViewById(R.id.left_menu_fragment)).contains("Downloads"));
        home.onBackPressed();
        GuideTest.frames(home, 500);

        // Library first (signed out): the favourite tiles and recently played; a signed-out tile asks to log in.
        assertTrue(shown(home).containsAll(Arrays.asList("Songs", "Play history")));
        AppHost.waitFor(() -> shown(home).contains("Read: Making of Morning Light"), 10000);   // the library's ad, under its header
        View songs = null;
        for (View v : all(home.findViewById(R.id.lib_recycler))) if (v.getId() == R.id.lib_myfavorites_recycler && ((ViewGroup) v).getChildCount() > 0) songs = ((ViewGroup) v).getChildAt(0);
        songs.performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        openTab(home, "Music");
        AppHost.waitFor(() -> shown(home).contains("Charts (Week 36)"), 10000);
        assertTrue(shown(home).containsAll(Arrays.asList("Top 10", "Chill Mix")));
        ViewGroup banner = null;   // the server's three slides, one dot each under the banner
        for (View v : all(home.findViewById(R.id.recycler_view))) if (v.getId() == R.id.viewGroup) banner = (ViewGroup) v;
        assertEquals(3, banner.getChildCount());
        View chill = null;
        RecyclerView music = home.findViewById(R.id.recycler_view);
        for (View v : all(music)) if (v.getTag() != null && AppHost.texts(v).contains("Chill Mix")) chill = v;
        View cover = chill.findViewById(R.id.id_index_gallery_item_image);
        assertTrue(cover.getHeight() * 2 > cover.getWidth());   // a cover tile, not a thin bar
        chill.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailColActivity.class.getName(), detail.getComponent().getClassName());

        openTab(home, "Videos");
        AppHost.waitFor(() -> shown(home).contains("New Videos"), 10000);
        assertTrue(scrolled(home, home.findViewById(R.id.recycler)).containsAll(
                Arrays.asList("Live", "Clips", "First Light (Live)", "Video Playlists", "Channels")));   // category tiles side by side

        openTab(home, "Blog");
        AppHost.waitFor(() -> shown(home).contains("Making of Morning Light"), 10000);
        RecyclerView blogs = null;
        for (View v : all(home.findViewById(R.id.pager))) {
            if (v.getId() == R.id.recycler_view && AppHost.texts(v).contains("Making of Morning Light")) blogs = (RecyclerView) v;
        }
        assertTrue(scrolled(home, blogs).contains("Stage Notes 15"));   // the 18th blog ends the first page
        RecyclerView list = blogs;
        AppHost.waitFor(() -> scrolled(home, list).contains("Stage Notes 17"), 10000);   // the second page
        list.scrollToPosition(0);
        GuideTest.frames(home, 100);
        Taps.press(list, "Making of Morning Light");   // a tap on a post opens it
        assertEquals(801, shadowOf(home).getNextStartedActivity().getIntExtra("blogId", 0));

        // Auto sign-in: Ada signs in on another device; her profile's next request here is refused (2005) and the
        // app signs her out keeping her details, so the Library offers her panel, which signs her in again.
        SignIn.as("5550101", "ada123");
        new java.net.URL(System.getProperty("api.server") + "stub/signInElsewhere?phone=5550101").openStream().close();
        home.findViewById(R.id.left_menu_profile).performClick();
        AppHost.start(shadowOf(home).getNextStartedActivity()).finish();
        AppHost.waitFor(() -> !UserSession.getInstance().isLoggedIn(), 10000);
        openTab(home, "Library");
        View panel = (View) home.findViewById(R.id.automatic_logon_img).getParent();
        assertTrue(AppHost.texts(panel).containsAll(Arrays.asList("Ada Lane", "Try again")));
        home.findViewById(R.id.automatic_logon_img).performClick();
        AppHost.waitFor(() -> UserSession.getInstance().isLoggedIn() && panel.getVisibility() == View.GONE, 10000);
    }

    /** The texts the user sees while scrolling a list from top to bottom. */
    public static List<String> scrolled(android.app.Activity home, RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            GuideTest.frames(home, 50);
            out.addAll(AppHost.texts(list));
        }
        return out;
    }

    private static List<View> all(View v) {
        List<View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
