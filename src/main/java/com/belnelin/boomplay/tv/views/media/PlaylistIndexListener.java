/*
 * Callback type that is passed a playlist's newly selected index.
 */
package com.belnelin.boomplay.tv.views.media;

public interface PlaylistIndexListener {

    void onIndexChanged(int selected);

}
