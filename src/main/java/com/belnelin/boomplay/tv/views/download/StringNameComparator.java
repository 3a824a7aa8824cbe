/*
 * Orders artist and album names case-insensitively, with names starting with a letter before all
 * others: "beta" sorts before "Zed", and "Zed" before "1990". A null on either side compares as
 * equal.
 */
package com.belnelin.boomplay.tv.views.download;

import java.util.Comparator;

class StringNameComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null) {
            return 0;
        }
        if (o2 == null) {
            return 0;
        }

        String name1 = o1.toLowerCase();
        String name2 = o2.toLowerCase();
        if (isLowercaseLetter(name1.charAt(0)) && !isLowercaseLetter(name2.charAt(0))) {
            return -1;
        }
        if (!isLowercaseLetter(name1.charAt(0)) && isLowercaseLetter(name2.charAt(0))) {
            return 1;
        }
        return name1.compareTo(name2);
    }


    private boolean isLowercaseLetter(char ch) {
        return ch >= 'a' && ch <= 'z';
    }
}
