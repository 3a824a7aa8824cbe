/*
 * Application entry point that sets up shared state when the process starts and keeps small
 * app-wide registries. onCreate publishes the instance and context, ends the process on Android O
 * and later when package verification fails, and starts AppInitializer. It then installs itself as
 * the crash handler, starts the player service, watches external audio and video media, and resets
 * a timer flag. The class also keeps one live activity per class name and a static map of ad
 * views. It can also store the SHA1 digest of classes2.dex from the APK manifest in preferences
 * named after the version name.
 */
package com.belnelin.boomplay.tv.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.multidex.MultiDexApplication;

import com.belnelin.boomplay.tv.service.PlayerService;
import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.download.MusicObserver;
import com.belnelin.boomplay.tv.views.download.VideoObserver;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.util.CrashLogger;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MusicApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Keyed by activity class name, so at most one instance per class is tracked.
     */
    private Map<String, Activity> runningActivities = new HashMap<String, Activity>();

    /**
     * Static, so entries outlive any one activity; getAdView reads only the AD_VIEW key.
     */
    private static final Map<String, Object> adCache
        = new HashMap<String, Object>();

    private static MusicApplication instance;

    public static MusicApplication getInstance() {
        return instance;
    }

    public static AdView getAdView() {
        return (AdView) adCache.get("AD_VIEW");
    }

    /**
     * Null removes the key; a non-null view is stored only if an equal view is not already kept
     * under any key, so the same view is not kept twice.
     */
    public static void putAdView(String key, AdView adView) {
        if (adView != null) {
            if (!adCache.containsValue(adView)) {
                adCache.put(key, adView);
            }
        } else {
            adCache.remove(key);
        }
    }

    public static void startPlayerService(Intent intent) {
        intent.setClass(AppContextManager.getInstance().getContext(), PlayerService.class);
        AppContextManager.getInstance().getContext().startService(intent);
    }

    /**
     * A second instance of the same class finishes the older one before taking its slot, so
     * reopening a screen closes the previous copy.
     */
    public void registerActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        if (runningActivities.get(activity.getClass().getName()) != null) {
            Activity previous = runningActivities.get(activity.getClass().getName());
            if (previous != null) {
                previous.finish();
            }
        }

        runningActivities.put(activity.getClass().getName(), activity);
    }

    public void saveDexDigest(Context context) {
        context.getSharedPreferences(ScreenUtils2.getPackageInfo(context).versionName,
            Context.MODE_MULTI_PROCESS)
            .edit()
            .putString("dex2-SHA1-Digest", readDexDigest(context))
            .apply();

    }

    /*
     * 获取classes2.dex的SHA1签名
     * */
    private String readDexDigest(Context context) {
        // The APK is read as a JAR whose manifest keeps per-entry attributes; any failure, such as
        // a missing classes2.dex entry, is caught and the method returns null.
        String source = context.getApplicationInfo().sourceDir;
        JarFile jarFile = null;
        String ret = null;
        try {
            jarFile = new JarFile(source);
            Manifest manifest = jarFile.getManifest();
            Map<String, Attributes> map = manifest.getEntries();
            Attributes attributes = map.get("classes2.dex");
            ret = attributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public void unregisterActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (runningActivities.get(activity.getClass().getName()) == null) {
            return;
        }
        // Removes the entry only when the tracked instance is this one, so an older copy that
        // unregisters late does not drop the newer copy that registerActivity stored.
        if (activity == runningActivities.get(activity.getClass().getName()))
            runningActivities.remove(activity.getClass().getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Must come before AppInitializer.init, whose permission check reads this context.
        AppContextManager.getInstance().init(getApplicationContext());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On a failed check the process exits before any further setup runs.
            if (!ScreenUtils2.verifyPackage("com.belnelin.boomplay.tv", this)) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
        }

        AppInitializer.getInstance().init();

        // The previous handler is kept so uncaughtException can pass crashes on after logging
        // them.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);

        startPlayerService(new Intent());

        MusicObserver observer = new MusicObserver(new Handler());
        // true also reports changes to descendant URIs under the external audio collection.
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);

        VideoObserver observerV = new VideoObserver(new Handler());
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observerV);

        clearTimerSetting();

    }

    /**
     * No scheduler is set, so the write runs on the calling thread during onCreate; every launch
     * starts with the timer flag off.
     */
    private void clearTimerSetting() {
        Observable.create(new ObservableOnSubscribe<List<Group>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Group>> e) {
                SharedPreferences preferences = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("preferences_key_timer_opened", false);
                editor.apply();
                e.onComplete();
            }
        }).subscribe();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashLogger.saveCrashLog(e);
        // With no previous handler, or with a null throwable, the crash is only logged and not
        // passed on.
        if (defaultExceptionHandler != null && e != null) {
            defaultExceptionHandler.uncaughtException(t, e);
        }
    }
}
