/*
 * Holds an int status, a description and a remaining coin count. The ints read 0 until set, so a
 * status of 0 and a status that was never set look the same.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

public class WapBillingState {

    private String desc;
    private int status;
    private int remainCoin;

    public String getDesc() {
        return desc;
    }

    public int getRemainCoin() {
        return remainCoin;
    }

    public int getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRemainCoin(int remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
