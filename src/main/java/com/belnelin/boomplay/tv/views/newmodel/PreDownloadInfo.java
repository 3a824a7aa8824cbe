/*
 * Plain holder for four string values of a pre-download step: a coin amount, a download address, a
 * download ID and a remaining coin amount. Each is a public field and also has a getter and
 * setter, so callers may read or write either way. Getters return whatever was last stored, null
 * if nothing was.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class PreDownloadInfo{

    public String coin;
    public String downloadAddr;
    public String downloadID;
    public String remainCoin;

    public String getCoin() {
        return coin;
    }

    public String getDownloadAddr() {
        return downloadAddr;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

    public void setRemainCoin(String remainCoin) {
        this.remainCoin = remainCoin;
    }
}
