/*
 * Callbacks for one ad load: a placed ad view, or no source left to try.
 */
package com.belnelin.boomplay.tv.views.ads;

public interface AdCallback {
    void onAdPlaced(AdInfo adInfo, AdView adView);

    void onNoMoreAds();
}
