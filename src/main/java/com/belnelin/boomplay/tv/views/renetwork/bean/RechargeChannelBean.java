/*
 * Holds a recharge channel listing as plain data: a list of channel names plus one item field per
 * channel, with the nested static classes giving each item's shape. Nothing here computes or
 * checks values. Each setter stores the reference it is given and each getter returns that same
 * reference, so a caller that changes a returned list changes this bean's state. Reference fields
 * that were never set stay null, and the int fields in the nested classes stay 0.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.List;

public class RechargeChannelBean {

    /**
     * Unlike the other item fields this is a single object, not a list, so it carries one set of
     * values rather than one entry per item.
     */
    private FortumoItemsBean fortumoItems;
    /**
     * The names are kept apart from the item fields, and nothing in this class links a name to any
     * of them.
     */
    private List<String> channelNames;
    private List<FlutterwaveItemsBean> flutterwaveItems;
    private List<GoogleItemsBean> googleItems;

    public List<String> getChannelNames() {
        return channelNames;
    }

    public List<FlutterwaveItemsBean> getFlutterwaveItems() {
        return flutterwaveItems;
    }

    public FortumoItemsBean getFortumoItems() {
        return fortumoItems;
    }

    public List<GoogleItemsBean> getGoogleItems() {
        return googleItems;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public void setFlutterwaveItems(List<FlutterwaveItemsBean> flutterwaveItems) {
        this.flutterwaveItems = flutterwaveItems;
    }

    public void setFortumoItems(FortumoItemsBean fortumoItems) {
        this.fortumoItems = fortumoItems;
    }

    public void setGoogleItems(List<GoogleItemsBean> googleItems) {
        this.googleItems = googleItems;
    }

    /**
     * Holds three string values and no coin or price fields, unlike the other two nested item
     * classes.
     */
    public static class FortumoItemsBean {

        private String in_app_secret;
        private String secret;
        private String service_id;

        public String getIn_app_secret() {
            return in_app_secret;
        }

        public String getSecret() {
            return secret;
        }

        public String getService_id() {
            return service_id;
        }

        public void setIn_app_secret(String in_app_secret) {
            this.in_app_secret = in_app_secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }
    }

    /**
     * Has the same fields as GoogleItemsBean plus countryCode, so each entry here can carry a
     * country while a GoogleItemsBean entry cannot.
     */
    public static class FlutterwaveItemsBean {

        private int coins;
        private String countryCode;
        private String itemID;
        /**
         * The price is a plain int, and its unit is held separately in priceUnit. No conversion or
         * formatting happens in this class.
         */
        private int price;
        private String priceUnit;

        public int getCoins() {
            return coins;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getItemID() {
            return itemID;
        }

        public int getPrice() {
            return price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }
    }

    public static class GoogleItemsBean {

        private int coins;
        private String itemID;
        private int price;
        private String priceUnit;

        public int getCoins() {
            return coins;
        }

        public String getItemID() {
            return itemID;
        }

        public int getPrice() {
            return price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }
    }
}
