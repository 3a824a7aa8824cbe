package com.belnelin.boomplay.tv.views.renetwork;

import java.io.IOException;

/**
 * A server answer whose code is not 0, or a failure mapped to one of the app's codes
 * (2 for network and format errors). Also read by Gson as a plain {code, desc} answer.
 */
public class ResultException extends IOException {
    private int code;
    private String desc;

    public ResultException(int code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
