package com.belnelin.boomplay.tv.views.newUI.customview;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

/**
 * Full editor connection to an EditText that first offers each delete sent by the input method to
 * its listener; a delete the listener consumes leaves the text as it is.
 */
public class DelInputConnection extends BaseInputConnection {
    private final EditText editText;
    private OnDelKeyListener onDelKeyListener;

    public DelInputConnection(EditText editText) {
        super(editText, true);
        this.editText = editText;
    }

    @Override
    public Editable getEditable() {
        return editText.getText();
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (onDelKeyListener != null && onDelKeyListener.onDeleteFromIme()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    public void setOnDelKeyListener(OnDelKeyListener onDelKeyListener) {
        this.onDelKeyListener = onDelKeyListener;
    }

    public interface OnDelKeyListener {
        boolean onDeleteFromIme();
    }
}
