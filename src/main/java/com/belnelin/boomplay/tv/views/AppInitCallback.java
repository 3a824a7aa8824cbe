/*
 * Callback that AppInitializer fires on the main thread once core services load.
 */
package com.belnelin.boomplay.tv.views;

public interface AppInitCallback {
    void onInitFinished();
}
