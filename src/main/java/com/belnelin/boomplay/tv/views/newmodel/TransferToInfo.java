/*
 * Serializable profile summary of the account a transfer goes to. It holds a name, sex, avatar,
 * follower count, country name and code, VIP type, signature and numeric ID, each with a getter
 * and setter. sex, name and avatar start as empty strings, while countryName, countryCode, vipType
 * and sign start as null. Only those first three can be read without a null check before anything
 * is set.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class TransferToInfo implements Serializable {


    /**
     * sex : 0
     * name :
     * avatar :
     * followerCount : 0
     * countryName :
     * vipType : 53000-02-pending
     * sign : This is a magical musician, his music does not need promotion.
     * afid : 6
     */

    public String sex = "";
    public String name = "";
    public String avatar = "";
    public long followerCount;
    public String countryName;
    public String countryCode;
    public String vipType;
    public String sign;
    /**
     * afid backs getUid and is written through setAfid; there is no separate uid field or setUid.
     */
    public long afid;

    public String getAvatar() {
        return avatar;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return  countryCode;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Concatenating with an empty string formats afid in base ten. For example, 6 becomes "6", and
     * an unset afid gives "0" rather than an empty string.
     */
    public String getUid() {
        return  afid+"";
    }

    public String getVipType() {
        return vipType;
    }


    public void setAfid(long afid) {
        this.afid = afid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

}
