/*
 * Playback operations shared by the real player and PlaybackManager's forwarding delegate:
 * transport control, seeking, position in milliseconds or seconds, and access to the playlist.
 */
package com.belnelin.boomplay.tv.views.media;

public interface MusicPlayer {
    void next();

    void play(boolean isResume);

    void pause();

    void previous();

    void stop();

    void reset();

    Playlist getPlaylist();

    int getPositionMillis();

    boolean isPlaying();

    void setPlaylistType(int type);

    void setPlayerListener(PlayerListener listener);

    void seekTo(int pos);

    boolean isPrepared();

    int getPositionSeconds();

    boolean isPaused();

    void playAt(int position);
}
