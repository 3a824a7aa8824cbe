/*
 * Static helpers tied to the current UserSession. refreshAvatar deletes the stored "userAvatar"
 * preference and then calls logout(true, false) on the session. fetchUserInfo asks UserInfoLoader
 * for user data. On success it passes the callback whatever the session's getUserCopy returns, not
 * the loaded bean, and it drops failures.
 */
package com.belnelin.boomplay.tv.account.info;

import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.MutabUserInfoBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.UserInfoLoader;

public class UserInfoRefresher {

    public static void refreshAvatar() {
        PreferenceUtils.getInstance().remove("userAvatar");
        UserSession.getInstance().logout(true, false);
    }

    public static void fetchUserInfo(UserInfoCallback callback) {
        // Without a logged-in session no request is made and the callback never fires.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        UserInfoLoader.loadUserInfo(new ApiCallback<MutabUserInfoBean>() {
            @Override
            protected void onSuccess(MutabUserInfoBean data) {
                if (callback != null)
                    callback.onUserInfo(UserSession.getInstance().getUserCopy());
            }

            @Override
            protected void onFailure(ResultException exception) {
                // Failures are ignored.
            }
        });
    }

    public interface UserInfoCallback {
        void onUserInfo(User user);
    }
}
