/*
 * Carries an int result code, a description and a Col, each returned as stored. Unlike in SubBean,
 * code here is an int, so an unset code reads as 0.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Col;

public class UpdateColPermissionBean {

    private int code;
    private String desc;
    private Col col;

    public int getCode() {
        return code;
    }

    public Col getCol() {
        return col;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCol(Col col) {
        this.col = col;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
