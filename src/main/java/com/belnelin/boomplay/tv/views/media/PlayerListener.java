/*
 * Callbacks a player uses to report buffering, pause, stop, per-second progress, mode changes,
 * coded errors and whether a prepared track auto-started.
 */
package com.belnelin.boomplay.tv.views.media;

import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

public interface PlayerListener {
    void onBufferingUpdate(int percent);

    void onPaused();

    void onStopped();

    boolean canPlayTrack(MusicFile track);

    void onAutoPlayChanged(boolean b);

    void onPlaybackStarted();

    void onProgress(int pos);

    void onPlayModeChanged(int playMode);

    void onError(int code, String desc);

    void onPlaylistTypeChanged(int type);
}
