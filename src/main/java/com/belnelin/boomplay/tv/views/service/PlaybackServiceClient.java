/*
 * Turns player listener callbacks into Command objects and queues them for one background thread
 * that the constructor starts. Each callback passes a number and its values, with numbers
 * converted to strings and tracks to JSON through MusicJsonSerializer. The thread sleeps on a
 * shared lock while the queue is empty and is woken by each enqueue. stopWorker clears the running
 * flag and wakes the thread so its loops end.
 */
package com.belnelin.boomplay.tv.views.service;

import android.util.Log;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PlaybackServiceClient implements PlayerListener {
    class Command {
        private final Object payload;
        private final Object arg;
        private Object extra;
        private Object extra2;

        // the command code is not stored
        public Command(int opt, Object payload, Object arg) {
            this.payload = payload;
            this.arg = arg;
        }

        /**
         * Five-value form used by onAutoPlayChanged to carry the track JSON, the play mode, the
         * auto-play flag and the cache source URL.
         */
        public Command(int opCode, Object payload, Object arg, Object extra, Object extra2) {
            this.payload = payload;
            this.arg = arg;
            this.extra = extra;
            this.extra2 = extra2;
        }
    }

    class CommandThread extends Thread {
        /**
         * A concurrent queue lets callbacks on any thread add commands without holding the lock.
         */
        private final ConcurrentLinkedQueue<Command> commandList;

        public CommandThread() {
            commandList = new ConcurrentLinkedQueue<>();
        }

        /**
         * The command is added before notifying, so a woken thread finds it in the queue.
         */
        public void enqueue(Command cmd) {
            commandList.add(cmd);

            // wake up command thread
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {

            while (running) {
                try {
                    synchronized (lock) {
                        // Checking the queue while holding the lock means an enqueue's notifyAll,
                        // which needs the same lock, cannot fall between this check and the wait.
                        if (commandList.size() == 0 && running) {
                            lock.wait();
                        }
                    }
                } catch (Exception e) {
                    Log.e("PlayerService", "wait", e);
                }

                // queued commands are taken off without further handling
                while (commandList.size() > 0 && running) {
                    try {
                        Command cmd = commandList.poll();
                    } catch (Exception e) {
                            Log.e("PlayerService", "excuteCallback", e);
                    }
                }
            }
        }
    }

    private CommandThread commandThread = null;
    /**
     * Volatile so the worker thread sees the write made by stopWorker on another thread.
     */
    volatile boolean running = true;
    private final Object lock = new Object();

    public PlaybackServiceClient() {
        commandThread = new CommandThread();
        commandThread.start();
    }

    @Override
    public boolean canPlayTrack(MusicFile track) {
        // Returns false only for a null track; any other track is queued and reported playable.
        if (track == null) {
            return false;
        }
        String payload = MusicJsonSerializer.toJsonWithLocalInfo(track);
        commandThread.enqueue(new Command(1, payload, null));
        return true;
    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) {
            return;
        }
        MusicFile track = playlist.getSelectedTrack();
        if (track == null) {
            return;
        }

        // Falls back to play mode 0 when there is no player or the player has no playlist.
        int playMode = PlaybackManager.getInstance().getPlayer() == null || PlaybackManager.getInstance().getPlayer().getPlaylist() == null ? 0 : PlaybackManager.getInstance().getPlayer().getPlaylist().getPlayMode();
        String payload = MusicJsonSerializer.toJsonWithLocalInfo(track);
        commandThread.enqueue(new Command(2, payload, playMode, isAutoPlay, CacheManager.getInstance().getSourceUrl()));
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Numbers travel as strings, e.g. a percent of 42 becomes "42".
        commandThread.enqueue(new Command(5, "" + percent, null));
    }

    @Override
    public void onError(int errorCode, String desc) {
        commandThread.enqueue(new Command(8, "" + errorCode, desc));
    }

    @Override
    public void onPaused() {
        commandThread.enqueue(new Command(6, null, null));
    }

    @Override
    public void onPlaybackStarted() {
        commandThread.enqueue(new Command(3, null, null));
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        // Play mode and playlist type are passed as boxed integers, not strings.
        commandThread.enqueue(new Command(13, playMode, null));
    }

    @Override
    public void onProgress(int position) {
        commandThread.enqueue(new Command(4, "" + position, null));
    }

    @Override
    public void onPlaylistTypeChanged(int type) {
        commandThread.enqueue(new Command(11, type, null));
    }

    @Override
    public void onStopped() {
        commandThread.enqueue(new Command(7, null, null));
    }

    /**
     * A single notify is enough because the command thread is the only waiter on this lock in this
     * class.
     */
    public void stopWorker() {
        running = false;
        synchronized (lock) {
            lock.notify();
        }
    }
}
