package com.belnelin.boomplay.tv.views.setting;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;

import org.robolectric.shadows.ShadowDialog;

/** Small steps of the account and rewards screens' tests: results back to the caller, rows and dialog buttons by text. */
public class Screens {
    /** The system's part when {@code child} finishes: its result goes back to the activity that started it for one. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The shown view whose text is {@code text}, climbed up to the first clickable parent. */
    public static View clickable(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** The newest shown dialog's window. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Waits for a shown dialog holding {@code text}, then clicks its button labelled {@code button}. */
    public static void answer(String text, String button) {
        AppHost.waitFor(() -> dialog() != null && AppHost.texts(dialog()).contains(text), 10000);
        clickable(dialog(), button).performClick();
    }
}
