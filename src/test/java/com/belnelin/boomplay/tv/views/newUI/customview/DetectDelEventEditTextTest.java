package com.belnelin.boomplay.tv.views.newUI.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.belnelin.boomplay.tv.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A delete from the input method reaches the listener, which may consume it; the key path then stays quiet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DetectDelEventEditTextTest {
    private int deletes;
    private boolean consume;

    @Test
    public void imeDeletesReachTheListenerOncePerSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetectDelEventEditText edit = new DetectDelEventEditText(activity);
        edit.setDelListener(() -> { deletes++; return consume; });
        edit.setText("abc");
        edit.setSelection(3);
        InputConnection conn = edit.onCreateInputConnection(new EditorInfo());

        conn.deleteSurroundingText(1, 0);           // not consumed: the character goes
        assertEquals("ab", edit.getText().toString());
        consume = true;
        conn.deleteSurroundingText(1, 0);           // consumed: the text stays
        assertEquals("ab", edit.getText().toString());
        conn.commitText("x", 1);                    // typing still reaches the field
        assertEquals("abx", edit.getText().toString());
        assertEquals(2, deletes);

        // the input method's path claimed this session: a DEL key is not reported a second time
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(2, deletes);
        // a new connection frees the session for the key path
        edit.onCreateInputConnection(new EditorInfo());
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(3, deletes);
    }
}
