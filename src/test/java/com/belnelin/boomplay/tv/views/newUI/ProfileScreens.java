package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newmodel.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** The user's ways into the profile and coin screens of the second interface, for the profile and transfer tests. */
public class ProfileScreens {

    /** The home's drawer, then its "My profile" row. */
    public static MyProfileActivity openMyProfile(MainActivity home) {
        home.findViewById(R.id.bt_showbar).performClick();
        GuideTest.frames(home, 500);
        home.findViewById(R.id.left_menu_profile).performClick();
        MyProfileActivity me = (MyProfileActivity) AppHost.next(home, 1000);
        AppHost.waitFor(() -> shown(me).contains("Signature"), 10000);
        return me;
    }

    /** Music tab, the "Peoples" row's title (more), then the people screen's search button. */
    public static FollowerSearchActivity openUserSearch(MainActivity home) {
        HomeTest.openTab(home, "Music");
        AppHost.waitFor(() -> AppHost.texts(home.findViewById(R.id.pager)).contains("Charts (Week 36)"), 10000);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        View more = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && more == null; i++) {
            list.scrollToPosition(i);
            GuideTest.frames(home, 50);
            for (View v : all(list)) if (v.getTag() instanceof Group && "Peoples".equals(((Group) v.getTag()).getValue())) more = v;
        }
        more.performClick();
        Activity people = AppHost.next(home, 1000);
        people.findViewById(R.id.ib_search_follower).performClick();
        return (FollowerSearchActivity) AppHost.next(people, 1000);
    }

    public static List<String> shown(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    public static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown view under root whose texts include text and that takes clicks. */
    public static View clickable(View root, String text) {
        View found = null;
        for (View v : all(root)) if (v.isClickable() && v.isShown() && AppHost.texts(v).contains(text)) found = v;
        return found;
    }

    /** Lets the clock run while a window that is not an activity's (a dialog) draws its frames. */
    public static void frames(View window, long ms) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(bitmap));
        }
    }
}
