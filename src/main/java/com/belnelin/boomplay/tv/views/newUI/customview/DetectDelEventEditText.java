/*
 * Reports a delete key to an OnDelListener, whether it arrives as a key event or through the input
 * method's connection. The constructors register the view as its own key listener, and
 * onCreateInputConnection wraps each new connection in a DelInputConnection that calls back
 * onDeleteFromIme. The inputState field settles on whichever path fires first after a connection
 * is made, and the other path is then ignored, so one press is not reported twice.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public class DetectDelEventEditText extends androidx.appcompat.widget.AppCompatEditText
        implements View.OnKeyListener, DelInputConnection.OnDelKeyListener{

    /**
     * STATE_NONE means no path has been seen since the last connection was made, STATE_SYSTEM
     * means onKey ran first, and STATE_CUSTOM means the connection's delete callback ran first.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SYSTEM = 1;
    private static final int STATE_CUSTOM = 2;

    private int inputState = STATE_NONE;
    private OnDelListener delListener;

    public DetectDelEventEditText(Context context) {
        super(context);
        this.setupKeyListener();
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupKeyListener();
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupKeyListener();
    }

    private void setupKeyListener() {
        this.setOnKeyListener(this);
    }

    @Override
    public boolean onDeleteFromIme() {
        // Once key events have been seen, deletes from the connection return false without
        // notifying the listener, so they take default handling.
        if (this.inputState == STATE_SYSTEM)
        {
            return false;
        }

        this.inputState = STATE_CUSTOM;

        return this.delListener == null ? false : this.delListener.onDelete();
    }

    @Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The result is discarded; the call is kept so that outAttrs is filled in before the
        // selection and caps mode are overwritten below.
        super.onCreateInputConnection(outAttrs);
        DelInputConnection conn = new DelInputConnection(this);
        outAttrs.initialSelStart = this.getSelectionStart();
        outAttrs.initialSelEnd = this.getSelectionEnd();
        outAttrs.initialCapsMode = conn.getCursorCapsMode(this.getInputType());
        conn.setOnDelKeyListener(this);
        // Each new connection clears the latched path, so the next delete can pick its path again.
        this.inputState = STATE_NONE;
        return conn;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (this.inputState == STATE_CUSTOM)
        {
            return false;
        }

        // Any key event, not only delete, latches the state to STATE_SYSTEM.
        this.inputState = STATE_SYSTEM;

        // The event is consumed only for a delete ACTION_DOWN whose listener returns true; with no
        // listener it is always false.
        return this.delListener == null ? false : keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && this.delListener.onDelete();
    }

    public void setDelListener(OnDelListener delListener) {
        this.delListener = delListener;
    }


    public static interface OnDelListener {
        boolean onDelete();
    }
}
