/*
 * Holds a collection owner's id, name, sex, avatar and VIP type, filled either field by field
 * through the empty constructor or copied from a User.
 */
package com.belnelin.boomplay.tv.views.newmodel;

/**
 * The user who owns a collection.
 */
public class Ower {
    private int afid;
    private String name;
    private String sex;
    private String avatar;
    private String vipType;

    public Ower() {
    }

    public Ower(User user) {
        // The cast keeps only the low 32 bits, so a User.afid outside the int range does not come
        // through unchanged.
        this.afid = (int) user.afid;
        this.name = user.getName();
        this.sex = user.getSex();
        this.avatar = user.getAvatar();
        this.vipType = user.getVipType();
    }

    public int getAfid() {
        return afid;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVipType() {
        return vipType;
    }
}
