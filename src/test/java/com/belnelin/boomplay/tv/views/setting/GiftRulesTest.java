package com.belnelin.boomplay.tv.views.setting;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.views.newmodel.LuckyDraw;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lucky draw's prize ranges: a draw of 0..99 falls in the prize whose rate range holds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftRulesTest {
    private static List<LuckyDraw> wheel(String json) {
        return new Gson().fromJson(json, new TypeToken<List<LuckyDraw>>() { }.getType());
    }

    @Test
    public void prizeRangesFollowTheRates() {
        GiftActivity gift = new GiftActivity();
        gift.setPrizes(wheel("[{coin:1,rate:40},{coin:2,rate:25},{coin:3,rate:15},{coin:5,rate:10},{coin:8,rate:7},{coin:10,rate:3}]"));
        int[][] drawToPrize = {{0, 0}, {39, 0}, {40, 1}, {64, 1}, {65, 2}, {79, 2}, {80, 3}, {89, 3}, {90, 4}, {96, 4}, {97, 5}, {99, 5}};
        for (int[] c : drawToPrize) assertEquals("draw " + c[0], c[1], gift.findPrizeIndex(c[0]));

        // A reload rebuilds the ranges rather than adding to them; a draw no range holds gives the first prize.
        gift.setPrizes(wheel("[{coin:1,rate:30},{coin:2,rate:30}]"));
        assertEquals(2, gift.luckyDraws.size());
        assertEquals(1, gift.findPrizeIndex(30));
        assertEquals(0, gift.findPrizeIndex(75));
    }
}
