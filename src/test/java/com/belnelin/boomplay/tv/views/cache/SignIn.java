package com.belnelin.boomplay.tv.views.cache;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TvTokenAuth;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;

import java.net.URL;
import java.util.UUID;

/** Signs in as the TV's QR path does: the phone confirms a token, the app polls it and exchanges it for a session. */
public class SignIn {
    public static void as(String phone, String password) throws Exception {
        // The user can sign in once the app's start has finished (its queue of server changes runs).
        java.lang.reflect.Field started = MessageQueueManager.class.getDeclaredField("started");
        started.setAccessible(true);
        AppHost.waitFor(() -> started.getBoolean(MessageQueueManager.getInstance()), 10000);
        String token = UUID.randomUUID().toString();
        new URL(System.getProperty("api.server") + "stub/confirmToken?token=" + token
                + "&phone=" + phone + "&password=" + password).openStream().close();
        TvTokenAuth auth = ApiClient.getApiService().verifyTvToken(token).blockingFirst();
        TudcAuthBean bean = ApiClient.getApiService().autoLogin(auth.getPhone(), auth.getAccount(),
                auth.getAccountType(), auth.getPhoneCountryCode(), auth.getPw()).blockingFirst();
        UserSession.getInstance().startSession(bean.getSessionID(), bean.getUser(), bean.getPlayVideoCoin());
    }
}
