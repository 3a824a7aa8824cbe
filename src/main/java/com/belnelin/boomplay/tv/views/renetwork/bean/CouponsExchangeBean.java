/*
 * Answer to a coupon exchange: result code, its description, and the count of coupons the user
 * still holds afterwards.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The answer to a coupon exchange.
 */
public class CouponsExchangeBean {
    private int code;
    private String desc;
    private int remainCoupons;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getRemainCoupons() {
        return remainCoupons;
    }

}
