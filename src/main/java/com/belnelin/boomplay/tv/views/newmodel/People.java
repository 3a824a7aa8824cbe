/*
 * Holds a user profile as plain fields with getters and setters: avatar, country, sex, name, sign,
 * follower and following counts, follow status, verification and VIP info. Identity rests on afid
 * alone, so equals and hashCode agree. Hash-based collections therefore treat two profiles with
 * the same afid as one entry, even when every other field differs.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

public class People extends Item implements Serializable {
    private String avatar;
    private String countryCode;
    private String countryName;
    private String sex;
    /**
     * The only field used for identity; it defaults to 0, so profiles that were never given an
     * afid all compare equal.
     */
    private int afid;
    private String name;
    private String sign;
    private int followingCount;
    /**
     * Follow status is stored as a string, not a boolean.
     */
    private String isFollowed;
    private String verifiedInfo;
    private String vipType;
    private String ugcStaticAddr;
    private int followerCount;

    /**
     * The instanceof test also rejects null, so no separate null check is needed. A subclass
     * instance compares equal to a People with the same afid.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof People && afid == ((People)obj).getAfid();
    }

    public int getAfid() {
        return afid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public String getIsFollowed() {
        return isFollowed;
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

    public String getUgcStaticAddr() {
        return ugcStaticAddr;
    }

    public String getVerifiedInfo() {
        return verifiedInfo;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Returns afid directly, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return afid;
    }

    public void setAfid(int afid) {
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

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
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

    public void setUgcStaticAddr(String ugcStaticAddr) {
        this.ugcStaticAddr = ugcStaticAddr;
    }

    public void setVerifiedInfo(String verifiedInfo) {
        this.verifiedInfo = verifiedInfo;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

}
