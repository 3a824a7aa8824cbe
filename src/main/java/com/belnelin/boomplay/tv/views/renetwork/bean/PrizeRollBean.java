/*
 * Holds a prize roll's coupon outcome: remaining time, a change message and the remaining coupon
 * count. LuckDrawBean extends it to add the draw menu.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The coupon state after a prize roll.
 */
public class PrizeRollBean {
    private long remainTime;
    private String couponsChangeContent;
    private int remainCoupon;

    public long getRemainTime() {
        return remainTime;
    }

    public String getCouponsChangeContent() {
        return couponsChangeContent;
    }

    public int getRemainCoupon() {
        return remainCoupon;
    }

}
