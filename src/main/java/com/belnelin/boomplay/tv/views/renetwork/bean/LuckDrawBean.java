package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.LuckyDraw;
import java.util.List;

/**
 * The lucky draw menu and the coupon state.
 */
public class LuckDrawBean {
    private List<LuckyDraw> luckyDrawMenu;
    private long remainTime;
    private String couponsChangeContent;
    private int remainCoupon;

    public List<LuckyDraw> getLuckyDrawMenu() {
        return luckyDrawMenu;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getCouponsChangeContent() {
        return couponsChangeContent;
    }

    public int getRemainCoupon() {
        return remainCoupon;
    }

}
