package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.LuckyDraw;
import java.util.List;

/**
 * The lucky draw menu and the coupon state.
 */
public class LuckDrawBean extends PrizeRollBean {
    private List<LuckyDraw> luckyDrawMenu;

    public List<LuckyDraw> getLuckyDrawMenu() {
        return luckyDrawMenu;
    }
}
