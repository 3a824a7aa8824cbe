/*
 * Edit text that rejects an insertion containing characters outside a fixed whitelist, which
 * includes any emoji sent as a UTF-16 surrogate pair. A TextWatcher copies the text before each
 * change. When an insertion of two or more chars holds a rejected char, it shows a toast, puts the
 * copy back and moves the cursor to the end. The restoring flag lets the watcher pass over its own
 * re-entrant call during that restore.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;

public class ContainsEmojiEditText extends androidx.appcompat.widget.AppCompatEditText {
    private Context context;
    private int lastSelectionEnd;
    private String lastText;
    private boolean restoring ;
    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextWatcher();
    }


    /**
     * Whitelist of allowed characters; anything outside it is treated as emoji.
     */
    private static boolean isAllowedChar(char c) {
        // Rejects control chars other than tab, line feed and carriage return, every surrogate
        // unit from 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF. Characters above the Basic
        // Multilingual Plane arrive as surrogate pairs and so fail here.
        return (c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD));
    }

    /**
     * Returns true at the first rejected char; an empty string gives false.
     */
    public static boolean containsEmoji(String st){
        int numLen = st.length();
        for (int i = 0; i < numLen; i++) {
            char ch = st.charAt(i);

            if (!isAllowedChar(ch)) {
                return true;
            }
        }
        return false;
    }

    private void initTextWatcher(){
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Skipped during a restore so the text being put back does not replace the
                // pre-edit copy.
                if (!restoring) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //Recover any short text that contains emoji characters
                if (!restoring) {
                    // Single-char insertions are never checked. Only the inserted span starting at
                    // the change start is examined.
                    if (count >= 2) {//best guess to detect if emoji characer
                        // Keeps subSequence inside the new text.
                        if (charSequence.length() >= start + count) {
                            // Example: pasting "ok" plus one surrogate-pair emoji gives count 4,
                            // and the pair fails the whitelist, so the whole paste is undone.
                            CharSequence substring = charSequence.subSequence(start, start + count);
                            if (containsEmoji(substring.toString())) {
                                // setText below re-enters this watcher synchronously. With the
                                // flag set, beforeTextChanged keeps the copy and onTextChanged
                                // takes the else branch, which clears the flag so the next user
                                // edit is checked again.
                                restoring = true;
                                CommonDialogs.showToastById(context,R.string.not_emoji);
                                setText(lastText);
                                Editable editable = getText();
                                Selection.setSelection(editable,editable.length());
                            }
                        }
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
