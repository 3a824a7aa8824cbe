/*
 * Holds the coupon count, coin count and transaction ID of one coupon exchange, each behind a
 * getExchange/setExchange pair.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class Coupon implements Serializable {

    private int coupons;
    private int coins;
    private String transID;

    public int getExchangeCoins() {
        return coins;
    }

    /**
     * Reads the coupons field.
     */
    public int getExchangeCoupins() {
        return coupons;
    }

    public String getExchangeTransID() {
        return transID;
    }

    public void setExchangeCoins(int coins) {
        this.coins = coins;
    }

    public void setExchangeCoupins(int coupons) {
        this.coupons = coupons;
    }

    public void setExchangeTransID(String transID) {
        this.transID = transID;
    }
}
