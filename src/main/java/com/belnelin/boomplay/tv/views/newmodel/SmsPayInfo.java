/*
 * Holds one SMS payment option: a command string, a port, a mobile country and network code, a
 * coin amount, a price with its unit, and an ID. Each field has a plain getter and setter.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class SmsPayInfo{

    /**
     * cmd : FILTER35851
     * coin : 50
     * id : 1
     * mccMnc : 73404
     * port : 35851
     * price : 50
     * unit : Bdt
     */

    private String cmd;
    /**
     * coin, id and price are ints, so when nothing sets them they read as 0. The string fields
     * cmd, mccMnc, port and unit read as null instead.
     */
    private int coin;
    private int id;
    private String mccMnc;
    private String port;
    private int price;
    private String unit;

    public String getCmd() {
        return cmd;
    }

    public int getCoin() {
        return coin;
    }

    public int getId() {
        return id;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public String getPort() {
        return port;
    }

    public int getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
