/*
 * Holds a coin count and a price, readable only through getters.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class WebBilling {

    private int coin;
    private int price;

    public int getCoin() {
        return coin;
    }

    public int getPrice() {
        return price;
    }
}
