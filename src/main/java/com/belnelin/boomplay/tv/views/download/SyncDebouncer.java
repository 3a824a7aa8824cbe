/*
 * Coalesces rescan requests: trigger feeds a key into an RxJava stream, which waits until 3
 * seconds pass with no new key and then calls loadLocalMusic or loadLocalVideos for the last key
 * on an io thread. The stream is built in the constructor, and its emitter is reachable only
 * through callback, which is set when the subscription runs.
 */
package com.belnelin.boomplay.tv.views.download;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SyncDebouncer {
    static final String MUSIC = "MUSIC";
    static final String VIDEO = "VIDEO";

    /**
     * Counts emissions between doOnNext and doAfterNext, that is, while a reload runs; onSync
     * drops keys while the count is above 1.
     */
    private int pendingCount;
    volatile SyncCallback callback;

    interface SyncCallback {
        void onSync(String key);
    }

    public SyncDebouncer() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Runs on an io thread because of subscribeOn, so callback may still be null right
                // after construction, and trigger ignores keys until it is set.
                if (SyncDebouncer.this.callback == null) {
                    SyncDebouncer.this.callback = new SyncCallback() {
                        @Override
                        public void onSync(String k) {
                            if (pendingCount > 1) return;
                            emitter.onNext(k);
                        }
                    };
                }
            }
        }).debounce(3_000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String o) {
                        if (o == null) return;
                        pendingCount++;
                    }
                })
                .doAfterNext(new Consumer<String>() {
                    @Override
                    public void accept(String o) {
                        if (o == null) return;
                        pendingCount--;
                        // Clamped so the count never goes below zero.
                        if (pendingCount < 0) {
                            pendingCount = 0;
                        }
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) {
                        if (MUSIC.equals(key)) {
                            LocalMediaManager.getInstance().loadLocalMusic();
                        } else if (VIDEO.equals(key)) {
                            LocalMediaManager.getInstance().loadLocalVideos();
                        }
                    }
                });
    }

    public void trigger(String key) {
        // Keys are also dropped while the manager is not yet initialized.
        if (callback == null || !LocalMediaManager.getInstance().isInitialized()) return;
        callback.onSync(key);
    }
}
