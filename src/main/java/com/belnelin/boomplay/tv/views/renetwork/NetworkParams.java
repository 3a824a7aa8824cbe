package com.belnelin.boomplay.tv.views.renetwork;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in session and the common device and app fields to every request for the API
 * host. When the system property api.server is set, requests for the API and upload hosts go to
 * that server instead.
 */
public class NetworkParams implements Interceptor {

    public static final String BASE_HOST = "android.music.example";

    public static final String UPLOAD_HOST = "upload.music.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String host = url.host();
        HttpUrl.Builder builder = url.newBuilder();
        if (BASE_HOST.equals(host)) {
            String sessionId = UserSession.getInstance().getSessionId();
            if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(sessionId)) {
                builder.setQueryParameter("sessionID", sessionId);
            }
            for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
                builder.setQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String server = System.getProperty("api.server");
        if (!TextUtils.isEmpty(server) && (BASE_HOST.equals(host) || UPLOAD_HOST.equals(host))) {
            HttpUrl target = HttpUrl.get(server);
            builder.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }

    /**
     * The device and app fields sent with each API request; also passed to the web pages.
     * Fields that cannot be read yet are left out.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        try {
            params.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);
            params.put("netType", DeviceInfo.getNetworkType());
            params.put("appVersion", DeviceInfo.getAppVersionName());
            params.put("osVersion", String.valueOf(DeviceInfo.getSdkVersion()));
            params.put("channel", DeviceInfo.getChannel());
            params.put("lang", DeviceInfo.getBpLanguage());
            params.put("deviceID", DeviceInfo.getDeviceKey());
        } catch (Exception e) {
            Log.e("NetworkParams", "getCommonParams: ", e);
        }
        params.values().removeAll(Collections.singleton(null));
        return params;
    }
}
