package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * A plain answer: code and description.
 */
public class CommonCode {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
