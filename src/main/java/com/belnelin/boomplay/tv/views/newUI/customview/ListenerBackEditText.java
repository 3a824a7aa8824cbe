/*
 * EditText that refuses inserted text with characters outside an allowed set, restoring the
 * previous text and showing a toast. beforeTextChanged saves the text, onTextChanged checks each
 * insert of two or more characters, and the restoringText flag stops the restoring setText from
 * being checked or saved itself. setUseSystemDefault, setEmojiconSize and onEmojiconChanged have
 * empty bodies, so the constructors' calls to them change nothing.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.belnelin.boomplay.tv.R;

public class ListenerBackEditText extends androidx.appcompat.widget.AppCompatEditText {

    private int savedSelection;
    private String lastText;
    private boolean restoringText;
    private Context context;


    public ListenerBackEditText(Context context) {
        super(context);
        final int emojiconSize = (int)this.getTextSize();
        this.setUseSystemDefault(false);
        this.setEmojiconSize(emojiconSize);
        this.context = context;
        addEmojiWatcher();
    }

    public ListenerBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        this.context = context;
        addEmojiWatcher();
    }

    public ListenerBackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        this.context = context;
        addEmojiWatcher();
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
    }

    private static boolean isValidChar(char c) {
        // Allows NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; surrogate code units fail,
        // so any character above the Basic Multilingual Plane, as stored in a pair, is refused.
        if (c == 0 || c == 9 || c == 10 || c == 13 || (c >= 32 && c <= 55295) || (c >= 57344 && c <= 65533))
            return true;
        else {
            return false;
        }
    }

    /**
     * Stops at the first refused character; an empty string returns false.
     */
    public static boolean containsInvalidChar(String chars) {
        for (int i = 0, len = chars.length(); i < len; i++) {
            if (!isValidChar(chars.charAt(i)))
                return true;
        }
        return false;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        final float defaultEmojiconSize = getTextSize();
        final float emojiconSize =
                a.getDimension(0, defaultEmojiconSize);
        final boolean useSystemDefault = a.getBoolean(3, false);
        a.recycle();

        setUseSystemDefault(useSystemDefault);
        setEmojiconSize((int) getTextSize());


        setText(getText());   // force the text to be set again
    }

    private void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skipped while restoring, so lastText keeps the text from before the refused
                // insert.
                if (!restoringText) {
                    savedSelection = getSelectionEnd();
                    lastText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int deltaLength) {
                if (!restoringText) {
                    // Single typed characters are never checked; one character stored as a
                    // surrogate pair gives a deltaLength of 2 and is checked.
                    if (deltaLength >= 2 && charSequence.length() >= i + deltaLength) {
                        String newText = charSequence.subSequence(i, i + deltaLength).toString();
                        boolean invalidCharacter = containsInvalidChar(newText);
                        if (invalidCharacter) {
                            // The flag is set before setText because setText runs these callbacks
                            // again; the next onTextChanged sees it and clears it.
                            restoringText = true;
                            CommonDialogs.showToastById(context, R.string.not_emoji);
                            setText(lastText);
                            Editable editable = getText();
                            if (!TextUtils.isEmpty(editable)) {
                                // The cursor goes to the end of the restored text, not back to its
                                // saved place.
                                Selection.setSelection(editable, editable.length());
                            }
                        }
                    }
                } else {
                    restoringText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        onEmojiconChanged();
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning false leaves every key, back included, to normal pre-IME handling.
        return false;
    }

    private void onEmojiconChanged() {
    }

    public void setEmojiconSize(int pixels) {
        onEmojiconChanged();
    }
}
