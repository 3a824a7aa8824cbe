/*
 * Read-only holder for a prize roll result with four private string fields. The class offers no
 * setters or constructor arguments, so the fields stay null unless a reflective tool such as a
 * JSON mapper fills them.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class PrizeRoll {

    /**
     * code : 7
     * coin : 0
     * desc :
     * prize :
     */

    private String code;
    private String coin;
    private String desc;
    private String prize;

    public String getCode() {
        return code;
    }

    public String getCoin() {
        return coin;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrize() {
        return prize;
    }
}
