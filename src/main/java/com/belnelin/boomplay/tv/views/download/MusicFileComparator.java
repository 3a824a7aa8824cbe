/*
 * Orders music files for the library's sorted sets. Named files come before null or unnamed ones,
 * and names starting with a letter come before others. Names are then compared case-insensitively,
 * and numeric ids break ties.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.Comparator;

class MusicFileComparator implements Comparator<MusicFile> {

    @Override
    public int compare(MusicFile o1, MusicFile o2) {
        if (o1 == null || TextUtils.isEmpty(o1.getName())) {
            if (o2 != null && !TextUtils.isEmpty(o2.getName())) {
                return 1;
            }
            // Two unnamed files fall back to their ids, as equal names do; a null file sorts last.
            return o1 == null || o2 == null ? Boolean.compare(o1 == null, o2 == null) : compareIds(o1, o2);
        }
        if (o2 == null || TextUtils.isEmpty(o2.getName())) {
            return -1;
        }
        String name1 = o1.getName().toLowerCase();
        String name2 = o2.getName().toLowerCase();
        // After lowercasing, this tests for any ASCII letter. For example, "apple" against "3am"
        // returns -1: 'a' is a letter and '3' is not, so apple sorts first.
        if (isLowercaseLetter(name1.charAt(0)) && !isLowercaseLetter(name2.charAt(0))) {
            return -1;
        }

        if (!isLowercaseLetter(name1.charAt(0)) && isLowercaseLetter(name2.charAt(0))) {
            return 1;
        }

        int res = name1.compareTo(name2);
        if (res == 0) {
            res = compareIds(o1, o2);
        }
        return res;
    }

    /**
     * Returns the difference of the two ids parsed as longs; for example, ids "12" and "5" give 7.
     * An id that fails to parse yields 0.
     */
    private int compareIds(MusicFile o1, MusicFile o2) {
        try {
            return (int) (Long.valueOf(o1.getMusicID())- Long.valueOf(o2.getMusicID()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    private boolean isLowercaseLetter(char ch) {
        return ch >= 'a' && ch <= 'z';
    }
}
