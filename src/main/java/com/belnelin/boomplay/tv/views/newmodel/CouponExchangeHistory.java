/*
 * Holds one coupon history entry: transaction type, coupon amount, task name, and the public ddate
 * and afid values.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class CouponExchangeHistory implements Serializable {

    private String transType;
    private int coupon;
    public long ddate;
    public long afid;
    private String taskName;

    public int getCoupon() {
        return coupon;
    }

    /**
     * getData returns the ddate field.
     */
    public long getData() {
        return ddate;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTransType() {
        return transType;
    }

    /**
     * getUserId returns the afid field.
     */
    public long getUserId() {
        return afid;
    }

}
