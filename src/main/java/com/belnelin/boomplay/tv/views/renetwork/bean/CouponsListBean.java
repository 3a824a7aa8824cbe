package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Coupon;
import java.util.List;

/**
 * The user's coupons: the remaining count and the items.
 */
public class CouponsListBean {
    private int coupons;
    private List<Coupon> couponsList;

    public int getCoupons() {
        return coupons;
    }

    public List<Coupon> getCouponsList() {
        return couponsList;
    }

}
