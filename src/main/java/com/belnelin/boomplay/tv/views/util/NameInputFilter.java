package com.belnelin.boomplay.tv.views.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.belnelin.boomplay.tv.views.custom.ContainsEmojiEditText;

/**
 * Filter for user names and search words: drops an insertion that holds emoji (the app's own
 * ContainsEmojiEditText check); everything else, deletions included, goes through.
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        if (ContainsEmojiEditText.containsEmoji(source.subSequence(start, end).toString())) {
            return "";
        }
        return null;
    }
}
