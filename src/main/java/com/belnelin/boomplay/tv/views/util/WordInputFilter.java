/*
 * Input filter that rejects inserted text containing no \w word character and accepts any text
 * that has at least one.
 */
package com.belnelin.boomplay.tv.views.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordInputFilter implements InputFilter {

    Pattern wordPattern = Pattern.compile("[\\w]");

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {

        // Matches the whole source rather than only start..end: "a!" is kept whole, while "!!" is
        // replaced by nothing. Returning null accepts the text unchanged.
        Matcher matcher = wordPattern.matcher(source);
        if (!matcher.find()) {
            return "";
        }
        return null;
    }
}
