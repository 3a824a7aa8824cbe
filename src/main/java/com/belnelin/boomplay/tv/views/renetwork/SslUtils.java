/*
 * Supplies the socket factory, trust manager and hostname verifier that ApiClient installs.
 * getSocketFactory builds a "TLS" context around the trust manager from getTrustManager and a
 * fresh SecureRandom. Both methods return null when setup throws.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import android.util.Log;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static SSLSocketFactory getSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The null first argument selects the default key managers.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            /*ignore*/
        }
        // Still null here if getInstance or init threw, because the exception is ignored.
        return socketFactory;
    }


    // Returns the platform's default X509 trust manager, which checks certificates against the system trust store.
    public static X509TrustManager getTrustManager() {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default certificates.
            factory.init((KeyStore) null);
            // Takes the first X509 manager found; the result stays null if there is none.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("SSLSocketFactory", "createTrustAllManager: ", e);
        }
        return trustManager;
    }


    public static class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the platform default verifier at each call, so this follows whatever
            // default is set at that moment.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


}
