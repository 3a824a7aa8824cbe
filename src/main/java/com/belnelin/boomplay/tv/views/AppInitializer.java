/*
 * Runs one-time app startup on a background thread and reports back on the main thread. init()
 * stops early while storage permission is missing or once the work is done. Otherwise initServices
 * loads the language, the cache and the saved session and sets the initialized flag. A signal then
 * triggers the registered callback on the main thread, while initCaches keeps loading downloads
 * and local media in the background. The callback is read when the signal arrives, so setCallback
 * should be called before init for the caller to be told.
 */
package com.belnelin.boomplay.tv.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AppInitializer {
    private AppInitCallback callback;

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Set true only by initServices on the io thread or by setInitialized from outside; init()
     * skips all work once it is true.
     */
    private boolean initialized;

    private static class SingletonHolder {
        private static final AppInitializer instance = new AppInitializer();
    }

    public static AppInitializer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Order matters: language first, then the cache, then the saved session. Any exception here
     * reaches init's error handler before the flag is set, so initialized stays false.
     */
    private synchronized void initServices() {
        DeviceInfo.initLanguage();
        CacheManager.getInstance().init();
        UserSession.getInstance().restoreSession();
        initialized = true;
    }

    /**
     * Runs after the callback signal has been sent, so onInitFinished may already have fired while
     * these loads are still going; each step's time is logged under the Performance tag.
     */
    private void initCaches() {
        long t = System.currentTimeMillis();
        DownloadManager2.getInstance().init();
        Log.i("Performance", "MusicApplicationInitor.init-2-refreshCache, t=" + (System.currentTimeMillis() - t));
        long t2 = System.currentTimeMillis();
        LocalMediaManager.getInstance().init();
        Log.i("Performance", "MusicApplicationInitor.init-2-scanLocalMedia, t=" + (System.currentTimeMillis() - t2));
        MessageQueueManager.getInstance().start();
        DownloadManager.getInstance().pauseAll();
        Log.i("Performance", "MusicApplicationInitor.init-2, t=" + (System.currentTimeMillis() - t));
    }

    /**
     * Only write-external-storage is checked; an empty list means init may proceed.
     */
    public List<String> getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(AppContextManager.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missingPermissions;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setCallback(AppInitCallback callback) {
        this.callback = callback;
    }

    public synchronized void init() {
        List<String> permissions = getMissingPermissions();
        // Returns without any signal, so init must be called again once the permission is granted.
        if (permissions.size() > 0) {
            return;
        }
        if (initialized) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                initServices();
                // Emitted between the two phases, so the main-thread callback fires after services
                // load but before the caches finish; no onComplete follows.
                e.onNext(1);
                initCaches();
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    if (callback != null) {
                        callback.onInitFinished();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Failures from either phase end up here, including ones thrown after the
                    // signal, and show a toast with the message, or an empty string when there is
                    // none.
                    Log.i("Performance", "MusicApplicationInitor.init-e=", throwable);
                    throwable.printStackTrace();
                    String errorMessage = throwable.getMessage() == null ? "" : throwable.getMessage();
                    Context context = AppContextManager.getInstance().getContext();
                    CommonDialogs.showToast(context, context.getString(R.string.init_app_error) + " error=" + errorMessage);
                }
            });
    }
}
