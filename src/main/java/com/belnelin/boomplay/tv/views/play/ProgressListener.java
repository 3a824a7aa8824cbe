/*
 * Callback that receives a progress fraction; PlaybackEventBus reports 0 on reset.
 */
package com.belnelin.boomplay.tv.views.play;

public interface ProgressListener {

    void onFractionChanged(float fraction);

}
