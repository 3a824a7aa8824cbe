/*
 * Serializable, cloneable user profile with identity and contact fields, social network names,
 * counters and balances, each with a getter and setter. name, avatar, bigAvatar, birthday, sex,
 * country, region, phoneCountryCode, email, phone and the five social names start as empty
 * strings. tmpPw, payPw, vipType, sign, verifiedInfo, countryCode, openid and isVip start as null.
 * getCoin is the one derived getter: it subtracts the coins reported by DownloadManager2 and
 * clamps at zero, so the stored coin and the value read back can differ.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.belnelin.boomplay.tv.views.download.DownloadManager2;

import java.io.Serializable;

public class User implements Cloneable, Serializable{
    public String name = "";
    public String avatar  = "";
    public String bigAvatar  = "";
    public String birthday  = "";
    public String sex  = "";
    public String country  = "";
    public String region  = "";
    public String phoneCountryCode = "";
    public String email  = "";
    public String phone  = "";

    public String tmpPw;//发送验证码后服务器下发的临时密码
    public String payPw;//支付密码
public int colID;
public int grade;
    public String vipType;
    /**
     * afid backs getUid; there is no separate uid field, so setAfid is how the uid changes.
     */
    public long afid;
    public String sign;//个性签名
    public String twnm = "";//推特、原名twnm
    public String linm= "";//领英，原名linm
    public String ignm= "";//ins，原名ignm
    public String gonm = "";//google plus，原名gonm
    public String fbnm = "";//facebook，原：fbnm

    public long followerCount;
    public long followingCount;
    /**
     * The raw stored balance. Reading the public field directly skips the download deduction that
     * getCoin applies.
     */
    public long coin; //用户币
    public long score;//积分
    public int coupons;
// 验证信息
    public String verifiedInfo;
    public String countryCode;

    private String openid;

    /**
     * super.clone makes a shallow field-by-field copy. Every field is a primitive or an immutable
     * String, so changing a field on the copy does not affect the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBigAvatar() {

        return bigAvatar;
    }

    public String getBirthday() {
        return birthday;
    }

public int getColID(){
    return colID;
}


    /**
     * Asks the DownloadManager2 singleton on each call, so the result can change as downloads
     * proceed. The int total is widened to long before subtracting. Example: coin 100 and total 30
     * give 70; coin 20 and total 30 give -10, which is clamped to 0.
     */
    public long getCoin() {
        int downUsedCoin = DownloadManager2.getInstance().getTotalCoins();
        long leftCoin = coin - downUsedCoin;
        return leftCoin<0?0:leftCoin;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCoupons() {
        return coupons;
    }

    public String getEmail() {
        return email;
    }

    public String getFbnm() {
        return fbnm;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public String getGonm() {
        return gonm;
    }

    public int getGrade() {
        return grade;
    }

    public String getIgnm() {
        return ignm;
    }

    /**
     * isVip is declared further down, starts null, and is kept apart from vipType; neither setter
     * touches the other.
     */
    public String getIsVip() {
        return isVip;
    }

    public String getLinm() {
        return linm;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPayPw() {
        return payPw;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The accessor names spell Countrycode with a lower-case c, but they read and write
     * phoneCountryCode.
     */
    public String getPhoneCountrycode() {
        return phoneCountryCode;
    }

    public String getRegion() {
        return region;
    }

    public long getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getTmpPw() {
        return tmpPw;
    }

    public String getTwnm() {
        return twnm;
    }

    public String getVerifiedInfo() {
        return verifiedInfo;
    }

    /**
     * Base-ten text of afid; an unset afid gives "0".
     */
    public String getUid() { return ""+afid; }

    public String getVipType() {
        return vipType;
    }

    /**
     * Private, unlike most fields here, so outside code reaches it only through getIsVip and
     * setIsVip.
     */
    private String isVip;

    public void setAfid(long afid) {
        this.afid = afid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setColID(int colID) {
        this.colID = colID;
    }

    /**
     * Stores the raw balance only. A later getCoin still subtracts the download total, so after
     * setCoin(50) getCoin can return less than 50.
     */
    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbnm(String fbnm) {
        this.fbnm = fbnm;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public void setGonm(String gonm) {
        this.gonm = gonm;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setIgnm(String ignm) {
        this.ignm = ignm;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setLinm(String linm) {
        this.linm = linm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPayPw(String payPw) {
        this.payPw = payPw;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCountrycode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTmpPw(String tmpPw) {
        this.tmpPw = tmpPw;
    }

    public void setTwnm(String twnm) {
        this.twnm = twnm;
    }

    public void setVerifiedInfo(String verifiedInfo) {
        this.verifiedInfo = verifiedInfo;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
