package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;

import java.util.ArrayList;
import java.util.List;

/** What the video and comment tests look at and press on the second interface's screens. */
class VideoViews {

    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The innermost clickable view showing this text, or null. */
    static View clickable(View root, String text) {
        View found = null;
        for (View v : all(root)) if (v.isClickable() && v.isShown() && AppHost.texts(v).contains(text)) found = v;
        return found;
    }

    /** Scrolls the list until a row showing this text is on screen; returns that row. */
    static View row(Activity activity, RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            GuideTest.frames(activity, 50);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (AppHost.texts(list.getChildAt(c)).contains(text)) return list.getChildAt(c);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    /** From the home's Videos tab, "more" on the "Video Playlists" row: the playlist's video list. */
    static Activity openPlaylist(MainActivity home) {
        HomeTest.openTab(home, "Videos");
        RecyclerView groups = home.findViewById(R.id.recycler);
        AppHost.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 3, 10000);
        View row = row(home, groups, "Video Playlists");
        row.findViewById(R.id.view_more).performClick();
        return AppHost.next(home, 2000);
    }

    static List<String> shown(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }
}
