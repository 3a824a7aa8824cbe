/*
 * Keeps one app-wide MediaSession, built on the first getInstance call from the application
 * context and active from construction until release. Media-button intents reaching the session
 * are cut down to the first key-down press and handed to MediaButtonReceiver.dispatchMediaKey.
 * updatePlaybackState publishes a state and position with a fixed set of transport actions. After
 * release, the next getInstance builds and activates a fresh session.
 */
package com.belnelin.boomplay.tv.views.newUI.util;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.views.home.MediaButtonReceiver;

/**
 * The player's media session (API 21+): publishes the playback state and hands media buttons to
 * MediaButtonReceiver, as the media-button registration does on older systems.
 */
public class MediaSessionManager {
    private static MediaSessionManager instance;
    private MediaSession session;

    /**
     * Synchronized, so concurrent first calls create only one session.
     */
    public static synchronized MediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    private MediaSessionManager() {
        Context context = AppContextManager.getInstance().getContext();
        session = new MediaSession(context, "PlayerService");
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) return false;
                // Key-up and auto-repeat events are reported as handled without being dispatched,
                // so one press triggers one action; an intent with no key event returns false,
                // which leaves it unhandled by this session.
                if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) return true;
                MediaButtonReceiver.dispatchMediaKey(event.getKeyCode(), event, event.getFlags());
                return true;
            }
        });
        session.setActive(true);
    }

    /**
     * state is one of the PlaybackState STATE_ constants and speed is fixed at 1.0; this does
     * nothing once release has cleared the session.
     */
    public void updatePlaybackState(int state, long position) {
        if (session == null) return;
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                .setState(state, position, 1.0f)
                .build());
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
        // Clearing the singleton makes the next getInstance create a new session instead of
        // returning this released one.
        instance = null;
    }
}
