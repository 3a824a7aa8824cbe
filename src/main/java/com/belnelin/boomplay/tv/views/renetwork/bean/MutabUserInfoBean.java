/*
 * Read-only holder of the signed-in user's account values. Coin, score, grade, remaining times and
 * coupons are numbers that default to 0 when unset. Follow counts, vipType and verifiedInfo are
 * strings that stay null when unset. Each getter returns its field directly, and the class has no
 * setters or constructor arguments.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The signed-in user's changing fields.
 */
public class MutabUserInfoBean {
    private long coin;
    private long score;
    private int grade;
    private String followingCount;
    private String followerCount;
    private long remainTotalTimes;
    private String vipType;
    private String verifiedInfo;
    private int coupons;

    public long getCoin() {
        return coin;
    }

    public long getScore() {
        return score;
    }

    public int getGrade() {
        return grade;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public long getRemainTotalTimes() {
        return remainTotalTimes;
    }

    public String getVipType() {
        return vipType;
    }

    public String getVerifiedInfo() {
        return verifiedInfo;
    }

    public int getCoupons() {
        return coupons;
    }

}
