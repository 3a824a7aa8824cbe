/*
 * Tracks where the player's current track sits in a caller-supplied list and reports that position
 * to a PlaylistIndexListener. register() listens for the "playing.music.changed.action" broadcast,
 * takes its "musicId" extra, searches the list again and notifies the listener. It also seeds the
 * index once from the player's selected track. Call setTracks before register, or the first lookup
 * finds nothing and reports -1. unregister() releases the receiver that register() stored, so it
 * must come after register.
 */
package com.belnelin.boomplay.tv.views.media;

import com.belnelin.boomplay.tv.util.AppContextManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnelin.boomplay.tv.views.newmodel.Music;

import java.util.List;

public class CurrentTrackTracker<T extends Music> {
    private Context context;
    private BroadcastReceiver receiver;
    /**
     * -1 means no track in the list matches musicId, or the list or ID has not been set yet.
     */
    private int index = -1;
    private List<T> tracks;
    private String musicId;
    private PlaylistIndexListener listener;

    public CurrentTrackTracker(ContextWrapper context) {
        super();
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter("playing.music.changed.action");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    setMusicId(intent.getStringExtra("musicId"));
                    refreshIndex();
                    if (listener != null) {
                        listener.onIndexChanged(index);
                    }
                }
            }
        };
        // A null context at construction falls back to the application context, which must exist
        // by the time register() runs.
        if (context == null) {
            context = AppContextManager.getInstance().getContext();
        }
        context.registerReceiver(receiver, filter);

        // getPlayer() returns PlaybackManager's delegate, whose getPlaylist() is null when no real
        // player is set, so the playlist check below covers that case.
        MusicPlayer player = PlaybackManager.getInstance().getPlayer();
        if (player != null) {
            if (player.getPlaylist() != null && !player.getPlaylist().isEmpty()) {
                setMusicId(player.getPlaylist().getSelectedTrack().getMusicID());
                refreshIndex();
            }
        }
        // The listener is notified once on registration even when no match was found, in which
        // case it receives -1.
        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }

    /**
     * Linear search in which the first matching ID wins: with tracks whose IDs are [a, b, a] and
     * musicId "a", the index becomes 0.
     */
    public void refreshIndex() {
        index = -1;
        if (tracks == null || musicId == null) return;
        for (int i = 0; i < tracks.size(); i++) {
            T t = tracks.get(i);
            if (t.getMusicID().equals(musicId)) {
                index = i;
                break;
            }
        }
    }

    public void setListener(PlaylistIndexListener listener) {
        this.listener = listener;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
