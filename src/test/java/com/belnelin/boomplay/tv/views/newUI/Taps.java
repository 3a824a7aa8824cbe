package com.belnelin.boomplay.tv.views.newUI;

import static com.belnelin.boomplay.tv.AppHost.find;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The user's taps on the download and cover screens, and the JSON a web page would carry. */
public class Taps {

    /** Waits until the text shows under root, then presses the view holding it that takes clicks. */
    public static void press(View root, String text) {
        AppHost.waitFor(() -> find(root, text) != null, 10000);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }


    /** Every view under v whose id is this one (a list's rows repeat their ids). */
    public static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    /** The latest dialog's window. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Clicks the tab with this title on a screen with tabs and a pager, and lets the pager settle. */
    public static View tab(Activity screen, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        ViewPager pager = screen.findViewById(R.id.pager);
        int page = -1;
        for (int i = 0; i < strip.getChildCount(); i++) if (AppHost.texts(strip.getChildAt(i)).contains(title)) page = i;
        strip.getChildAt(page).performClick();
        for (int t = 0; t < 40 && pager.getScrollX() != page * (pager.getWidth() + pager.getPageMargin()); t++) GuideTest.frames(screen, 100);
        GuideTest.frames(screen, 100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == page * (pager.getWidth() + pager.getPageMargin())) return child;
        }
        throw new AssertionError("no page " + title);
    }

    /** The texts the user sees while scrolling a page's list from top to bottom. */
    public static List<String> scrolled(Activity screen, View page, int listId) {
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(listId);
        List<String> out = new ArrayList<>(AppHost.texts(page));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            GuideTest.frames(screen, 50);
            out.addAll(AppHost.texts(list));
        }
        list.scrollToPosition(0);
        GuideTest.frames(screen, 50);
        return out;
    }

    /** An answer of the stand-in server, as a web page of the service would hold it. */
    public static JsonObject server(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("api.server") + path).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
