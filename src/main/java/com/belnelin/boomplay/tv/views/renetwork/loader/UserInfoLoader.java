/*
 * Fetches the user's changeable account data from the server and copies it into UserSession before
 * the callback sees the bean. Because observeOn comes before doOnNext, applyUserInfo runs on the
 * Android main thread, ahead of the callback.
 */
package com.belnelin.boomplay.tv.views.renetwork.loader;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.MutabUserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserInfoLoader {
    /**
     * Sets coin, score, grade, VIP type, verified info and coupons both on the copy from
     * getUserCopy and on UserSession. Follow counts and remaining time go to the session only.
     */
    private static void applyUserInfo(MutabUserInfoBean bean) {
        User user = UserSession.getInstance().getUserCopy();
        long coin = (bean.getCoin());
        user.setCoin(bean.getCoin());
        UserSession.getInstance().setCoin(coin);

        long score = (bean.getScore());
        user.setScore(bean.getScore());
        UserSession.getInstance().setScore(score);

        int grade = bean.getGrade();
        user.setGrade(bean.getGrade());
        UserSession.getInstance().setGrade(grade);

        // Follow counts arrive as strings. A null or non-numeric value makes the parse throw,
        // which skips the remaining updates and reaches the callback as an error.
        String followCount = bean.getFollowingCount();
        UserSession.getInstance().setFollowingCount(Integer.parseInt(followCount));

        String followerCount = bean.getFollowerCount();
        UserSession.getInstance().setFollowerCount(Integer.valueOf(followerCount));

        long remainTotalTime = bean.getRemainTotalTimes();
        RemainTimeManager remainTimeManager = UserSession.getInstance().getUserDirectory();

        // The remaining time is skipped when no RemainTimeManager is available.
        if (remainTimeManager != null) {
            remainTimeManager.setRemainTime(remainTotalTime);
        }

        String vipType = bean.getVipType();
        user.setVipType(vipType);
        UserSession.getInstance().setVipType(vipType);

        String verifiedInfo = bean.getVerifiedInfo();
        user.setVerifiedInfo(verifiedInfo);
        UserSession.getInstance().setVerifiedInfo(verifiedInfo);

        int coupons = bean.getCoupons();
        user.setCoupons(coupons);
        UserSession.getInstance().setCoupons(coupons);
    }

    public static void loadUserInfo(ApiCallback callback) {
        ApiClient.getApiService().getMutableUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MutabUserInfoBean>() {
                    @Override
                    public void accept(MutabUserInfoBean bean) {
                        applyUserInfo(bean);
                    }
                }).subscribe(callback);
    }
}
