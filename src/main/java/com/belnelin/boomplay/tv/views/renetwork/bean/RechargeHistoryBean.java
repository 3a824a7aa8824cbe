/*
 * Carries a recharge total, a consume total and a list of transaction records, each described by
 * the inner TransRecordHistory class. The two totals are stored values, not sums over history, so
 * they keep whatever was set even if the list changes.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.ArrayList;

public class RechargeHistoryBean {

    private int rechargeTotal;
    private int consumeTotal;
    private ArrayList<TransRecordHistory> history;

    public int getConsumeTotal() {
        return consumeTotal;
    }

    public ArrayList<TransRecordHistory> getHistory() {
        return history;
    }

    public int getRechargeTotal() {
        return rechargeTotal;
    }

    public void setConsumeTotal(int consumeTotal) {
        this.consumeTotal = consumeTotal;
    }

    public void setHistory(ArrayList<TransRecordHistory> history) {
        this.history = history;
    }

    public void setRechargeTotal(int rechargeTotal) {
        this.rechargeTotal = rechargeTotal;
    }


    /**
     * This is a non-static inner class, so creating one directly needs an enclosing
     * RechargeHistoryBean instance.
     */
    public class TransRecordHistory {

        private String name;
        private String icon;
        private int coin;
        private String transType;
        private long ddate;

        public int getCoin() {
            return coin;
        }

        public long getDdate() {
            return ddate;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * The title accessors read and write the field name. Code that works on fields rather than
         * on these methods therefore sees this value as name, not title.
         */
        public String getTitle() {
            return name;
        }

        public String getTransType() {
            return transType;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setDdate(long ddate) {
            this.ddate = ddate;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.name = title;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }
    }
}
