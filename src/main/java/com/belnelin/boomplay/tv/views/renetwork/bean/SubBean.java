/*
 * Holds a response made of a string code and description, a remaining coin count, two raw Gson
 * JsonObject trees, and a list of product entries described by the nested SubProductsBean. No
 * method derives or validates anything. Each getter returns exactly what the matching setter
 * stored, or null or 0 if it was never set.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.google.gson.JsonObject;

import java.util.List;

public class SubBean {

    /**
     * The code is a String here, so it must be compared with equals rather than ==. It differs
     * from the int code in UpdateColPermissionBean.
     */
    private String code;
    private String desc;
    /**
     * subMenu and subInfo stay as JsonObject trees, so their members are read by key where they
     * are used, not through typed getters.
     */
    private JsonObject subMenu;
    private JsonObject subInfo;
    private int remainCoin;
    private List<SubProductsBean> subProducts;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getRemainCoin() {
        return remainCoin;
    }

    public JsonObject getSubInfo() {
        return subInfo;
    }

    public JsonObject getSubMenu() {
        return subMenu;
    }

    public List<SubProductsBean> getSubProducts() {
        return subProducts;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRemainCoin(int remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setSubInfo(JsonObject subInfo) {
        this.subInfo = subInfo;
    }

    public void setSubMenu(JsonObject subMenu) {
        this.subMenu = subMenu;
    }

    public void setSubProducts(List<SubProductsBean> subProducts) {
        this.subProducts = subProducts;
    }

    public static class SubProductsBean {

        private String productID;
        private String descr;
        private String unit;
        private int subType;
        /**
         * price, coin and usdPrice are doubles. A value such as 0.1 is stored only approximately,
         * so exact equality checks on these fields can fail.
         */
        private double price;
        private double coin;
        private double usdPrice;

        public double getCoin() {
            return coin;
        }

        public String getDescr() {
            return descr;
        }

        public double getPrice() {
            return price;
        }

        public String getProductID() {
            return productID;
        }

        public int getSubType() {
            return subType;
        }

        public String getUnit() {
            return unit;
        }

        public double getUsdPrice() {
            return usdPrice;
        }

        public void setCoin(double coin) {
            this.coin = coin;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUsdPrice(double usdPrice) {
            this.usdPrice = usdPrice;
        }
    }
}
