/*
 * Holds the coin amount and rate of one lucky draw entry. Values come from deserialization or
 * same-package code, since there are no setters.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class LuckyDraw {
    int coin;
    int rate;

    public int getCoin(){
        return coin;
    }

    public int getRate() {
        return rate;
    }
}
