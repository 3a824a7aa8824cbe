package com.belnelin.boomplay.tv.library;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnelin.boomplay.tv.AppHost;

import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** What the library tests do as the user: read the screen, press keys and rows; and sign in. */
public class LibraryViews {
    /** Lets the screen load (up to 5 s) and lay out, then checks it shows all the texts. */
    public static void shows(View root, List<String> texts) {
        try {
            AppHost.waitFor(() -> AppHost.texts(root).containsAll(texts), 5000);
        } catch (AssertionError timedOut) {
            // reported below with what the screen shows
        }
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(texts));
    }

    public static void key(Activity screen, int code) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Waits until the text shows, then presses the row or card holding it (laid out with a size, as the remote needs). */
    public static void press(Activity screen, String text) {
        press(screen.getWindow().getDecorView(), text);
    }

    public static void press(View root, String text) {
        AppHost.waitFor(() -> find(root, text) != null, 10000);
        View hit = null;
        for (View v = find(root, text); hit == null; v = (View) v.getParent()) hit = clickable(v);
        assertTrue(text + " is pressed on a view with no size", hit.getWidth() > 0 && hit.getHeight() > 0);
        hit.performClick();
    }

    /** The view itself when it takes clicks, else the first one inside it that does (a card's button). */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }
}
