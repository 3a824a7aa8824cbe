package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The answer to a pre-order.
 */
public class PreOrderBean {
    private String desc;

    public String getDesc() {
        return desc;
    }

}
