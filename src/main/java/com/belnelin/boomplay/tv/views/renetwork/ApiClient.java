/*
 * Builds one shared Retrofit instance on an OkHttp client and creates the two API proxies from it
 * when the class loads. getRetrofit creates the HTTP client and Retrofit on first use and caches
 * both in static fields, so the two services share one connection setup. The client has 60-second
 * timeouts, two interceptors, TLS settings chosen by Android API level, and the platform hostname
 * check. Responses are converted by the local Gson converter and wrapped by the RxJava2 call
 * adapter.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import android.os.Build;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    private static OkHttpClient okHttpClient;

    private static final BoomPlayerApi apiService;

    private static final BoomPlayerCallApi secondaryApiService;

    static {
        // The first getRetrofit call builds and caches the client and Retrofit, so the second call
        // returns the same instance.
        apiService = getRetrofit().create(BoomPlayerApi.class);
        secondaryApiService = getRetrofit().create(BoomPlayerCallApi.class);
    }

    private static OkHttpClient buildHttpClient(){
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new NetworkParams());
        builder.addInterceptor(new NetworkErrorInterceptor());
        // Below API 21 the context is created for the "TLSv1" protocol and initialized with nulls,
        // which selects the default key managers, trust managers and random source. Any failure
        // falls back to the same factory used on newer levels.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1");
                sslContext.init(null, null, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.sslSocketFactory(new TlsSocketFactory(sslSocketFactory), SslUtils.getTrustManager());
            } catch (Exception e) {
                e.printStackTrace();
                builder.sslSocketFactory(SslUtils.getSocketFactory(), SslUtils.getTrustManager());
            }
        } else {
            builder.sslSocketFactory(SslUtils.getSocketFactory(), SslUtils.getTrustManager());
        }
        // Checks each server name with the platform default verifier.
        builder.hostnameVerifier(new SslUtils.DefaultHostnameVerifier());
        return builder.build();
    }

    public static BoomPlayerApi getApiService() {
        return apiService;
    }

    public static BoomPlayerCallApi getSecondaryApiService() {
        return secondaryApiService;
    }


    /**
     * The static block triggers class initialization before any other static call, so its first
     * call is the one that builds the cached instances.
     */
    protected static Retrofit getRetrofit() {
        if (retrofit == null) {
            if(okHttpClient == null){
                okHttpClient = buildHttpClient();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://android.music.example/")
                    .addConverterFactory(GsonConverterFactory.createDefault())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

}
