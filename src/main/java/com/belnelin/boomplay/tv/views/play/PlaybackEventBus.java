/*
 * Process-wide singleton that turns playback events from the play page into a progress reset and
 * wake-ups for threads waiting on its lock.
 */
package com.belnelin.boomplay.tv.views.play;

public class PlaybackEventBus {

    public static final int EVENT_START_PRE_PLAYBACK = 1;

    public static final int EVENT_RESET_PROGRESS = 2;

    public static final int EVENT_START_PLAYBACK = 3;

    public static final int EVENT_PAUSE = 4;

    private final Object lock = new Object();
    private static PlaybackEventBus instance;
    private ProgressListener listener;
    private float progress;

    private PlaybackEventBus() {
    }

    public static PlaybackEventBus getInstance() {
        if (instance == null) {
            instance = new PlaybackEventBus();
        }
        return instance;
    }

    /**
     * Pre-playback and start events each wake one thread waiting on lock; pre-playback and reset
     * also zero the progress, and reset reports a fraction of 0 to the listener if one is set.
     * Other values do nothing.
     */
    public void dispatchEvent(int event) {
        if (event == EVENT_START_PRE_PLAYBACK) {
            progress = 0.0F;
            System.currentTimeMillis();
            synchronized (lock) {
                lock.notify();
            }
        } else if (event == EVENT_RESET_PROGRESS) {
            progress = 0.0F;
            ProgressListener progressListener = listener;
            if (progressListener != null) {
                progressListener.onFractionChanged(0.0F);
            }
        } else if (event == EVENT_START_PLAYBACK) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
