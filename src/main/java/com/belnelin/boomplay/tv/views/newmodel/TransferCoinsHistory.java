/*
 * Serializable record of one coin transfer entry: the amount, a timestamp, a transfer Boom ID,
 * transfer info and a transfer type. Fields are exposed through getters only.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.io.Serializable;

/**
 * 充值明细
 */
public class TransferCoinsHistory implements Serializable {


    /**
     * coin : 5
     * ddate : 1563814544232
     * transBoomId : 22
     * transInfo : [{"name":"QQQQ","id":21}]
     * transType : OUTCOME
     */

    private int coin;
    /**
     * ddate is public while the other fields are private; getData returns it unchanged as a long.
     */
    public long ddate;
    private String transBoomId;
    /**
     * transInfo is kept as a plain String, so callers must parse any structure inside it
     * themselves.
     */
    private String transInfo;
    private String transType;

    public int getCoin() {
        return coin;
    }


    public long getData() {
        return ddate;
    }

    public String getTransBoomId() {
        return transBoomId;
    }


    public String getTransInfo() {
        return transInfo;
    }


    public String getTransType() {
        return transType;
    }


}
