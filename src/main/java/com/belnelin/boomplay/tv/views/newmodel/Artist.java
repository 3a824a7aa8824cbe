/*
 * Serializable holder for one artist's colID, name, sex and smIconID, each read and written
 * through a getter and setter with no checks.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

/**
 * Col holds an Artist field, so Artist must be Serializable for a Col to serialize.
 */
public class Artist implements Serializable{
    private int colID;
    private String sex;
    private String smIconID;
    private String name;

    public int getColID() {
        return colID;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public void setColID(int colID) {
        this.colID = colID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }
}
