package com.belnelin.boomplay.tv.tvcommon;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.widget.keyboard.SkbContainer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a remote control on the TV search screen (D-pad over res/xml/tv_skb_all_key, OK, back). */
class SearchScreen {
    /** The key labels of res/xml/tv_skb_all_key, row by row. */
    private static final String[][] KEYS = {{"A", "B", "C", "D", "E", "F"}, {"G", "H", "I", "J", "K", "L"},
            {"M", "N", "O", "P", "Q", "R"}, {"S", "T", "U", "V", "W", "X"}, {"Y", "Z", "1", "2", "3", "4"},
            {"5", "6", "7", "8", "9", "0"}, {"Clear", "Space", "Delete", "Search"}};

    /** Starts the app as a TV does: out of touch mode, so the D-pad moves focus. */
    static Activity launchTv() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        return AppHost.launch();
    }

    /** Clicks the title bar's search button and brings up the screen it starts. */
    static Activity open(Activity main) {
        main.findViewById(R.id.title_search).performClick();
        Activity search = AppHost.next(main, 2000);
        idle(200);
        return search;
    }

    /** For each label: moves the keyboard's selection there with the D-pad, then presses OK. */
    static void keys(Activity a, String... labels) {
        SkbContainer kb = a.findViewById(R.id.skbContainer);
        for (String label : labels) {
            int[] to = find(label);
            for (int n = 0; n < 20; n++) {
                int[] at = find(kb.getSelectKey().getLabel());
                if (at[0] == to[0] && at[1] == to[1]) break;
                press(a, at[0] != to[0] ? (at[0] < to[0] ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP)
                        : (at[1] < to[1] ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT));
            }
            press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    private static int[] find(String label) {
        for (int r = 0; r < KEYS.length; r++)
            for (int c = 0; c < KEYS[r].length; c++) if (KEYS[r][c].equals(label)) return new int[]{r, c};
        throw new IllegalArgumentException(label);
    }

    static void press(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(20);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows all of {@code expected}; returns its texts. */
    static List<String> await(Activity a, String... expected) {
        try {
            AppHost.waitFor(() -> texts(a).containsAll(java.util.Arrays.asList(expected)), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + java.util.Arrays.toString(expected) + " in " + texts(a));
        }
        return texts(a);
    }

    /** The row of the shown result tab whose texts include {@code text}. */
    static View row(Activity a, String text) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (!f.isVisible()) continue;
            RecyclerView list = f.getView().findViewById(R.id.list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(a));
    }

    /** The next-page button of the shown result tab. */
    static View nextPage(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView().findViewById(R.id.play_list_next);
        }
        throw new AssertionError("no tab shown");
    }
}
