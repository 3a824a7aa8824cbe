/*
 * Holds two coin counts, remainCoin and totalCoins, and a list of TransferToInfo entries. The
 * counts are stored as given, not computed from userInfos, and the getter returns the same
 * ArrayList that was set.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.TransferToInfo;

import java.util.ArrayList;

public class TransferCoinBean {

    private int remainCoin;
    private int totalCoins;
    private ArrayList<TransferToInfo> userInfos;

    public int getRemainCoin() {
        return remainCoin;
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    public ArrayList<TransferToInfo> getUserInfos() {
        return userInfos;
    }

    public void setRemainCoin(int remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setTotalCoins(int totalCoins) {
        this.totalCoins = totalCoins;
    }

    public void setUserInfos(ArrayList<TransferToInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
