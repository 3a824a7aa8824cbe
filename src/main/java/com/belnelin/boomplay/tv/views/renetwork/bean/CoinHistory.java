/*
 * Response for a page of coin transactions: the entries in historys, each a TransRecordHistory,
 * plus the recharge and consume totals.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.List;

/**
 * A page of coin transactions with the recharge and consume totals.
 */
public class CoinHistory {
    /**
     * The field name historys must keep this spelling because the JSON is mapped onto fields by
     * name.
     */
    private List<TransRecordHistory> historys;
    private int rechargeTotal;
    /**
     * Both totals come as ints straight from the answer; nothing here derives them from the
     * entries of this page.
     */
    private int consumeTotal;

    public List<TransRecordHistory> getHistorys() {
        return historys;
    }

    public int getRechargeTotal() {
        return rechargeTotal;
    }

    public int getConsumeTotal() {
        return consumeTotal;
    }

    /**
     * One transaction; transType is "CONSUME" for coins spent.
     */
    public static class TransRecordHistory {
        private long ddate;
        private String extend;
        private String title;
        private String message;
        private String transType;
        private int coin;

        public long getDdate() {
            return ddate;
        }

        public String getExtend() {
            return extend;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getTransType() {
            return transType;
        }

        public int getCoin() {
            return coin;
        }
    }
}
