/*
 * Response wrapper for the list of CouponExchangeHistory entries, read from the field historys as
 * spelled.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.CouponExchangeHistory;
import java.util.List;

/**
 * The coupon exchange history.
 */
public class CouponsExchangeCoinBean {
    private List<CouponExchangeHistory> historys;

    public List<CouponExchangeHistory> getHistorys() {
        return historys;
    }

}
