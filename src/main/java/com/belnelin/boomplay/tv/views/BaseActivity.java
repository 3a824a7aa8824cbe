/*
 * Base activity that routes onActivityResult to listeners registered per request code. It caches a
 * Resources object whose font scale is capped and whose locale follows the app language setting.
 * It registers each newly created instance with ActivityTracker and removes it on destroy. An
 * instance restored from saved state is not kept: it relaunches the controller screen in a fresh
 * task and finishes. onResume attaches the logger and then calls onAfterResume, the hook
 * subclasses override to run work after every resume.
 */
package com.belnelin.boomplay.tv.views;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelin.boomplay.tv.tvcommon.TvControllerActivity;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.base.ActivityResultListener;
import com.belnelin.boomplay.tv.views.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {

    /**
     * Keyed by request code; registering again with the same code replaces the earlier listener.
     */
    private final SparseArray resultListeners = new SparseArray();
    private Resources cachedResources;
    /**
     * Available to subclasses for posting work; onDestroy clears all its callbacks and messages so
     * nothing posted runs after the activity is gone.
     */
    public Handler handler = new Handler();

    public void measureShareManagerInit() {
        // The timer fires on RxJava's computation scheduler about 200 ms after the call. The
        // subscription is not kept, so it cannot be cancelled from here.
        Observable.timer(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                long t1 = System.currentTimeMillis();
                Log.i("Performance", "BaseActivity.createShareManager t=" + (System.currentTimeMillis() - t1) + ", thread=" + Thread.currentThread().getName());
            }
        });
    }

    public void registerResultListener(int requestCode, ActivityResultListener activityResultListener) {
        resultListeners.put(requestCode, activityResultListener);
    }

    @Override
    public Resources getResources() {
        // Built on the first call and reused afterwards. Any font scale above 1 becomes exactly
        // 1.15, so 1.3 drops to 1.15 and 1.1 rises to 1.15, while 1.0 is left alone. A stored
        // language other than empty or "auto" replaces the locale.
        if (cachedResources == null) {
            Resources res = super.getResources();
            Configuration configuration = res.getConfiguration();
            if (configuration.fontScale > 1) {
                configuration.fontScale = 1.15f;
            }
            String bpLanguage = DeviceInfo.getBpLanguage();
            if (!TextUtils.isEmpty(bpLanguage) && !bpLanguage.equals("auto")) {
                Locale locale = new Locale(bpLanguage);
                configuration.locale = locale;
            }
            // updateConfiguration changes these Resources in place, so the cached reference
            // carries the new font scale and locale.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
            cachedResources = res;
        }
        return cachedResources;
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Before Android N the platform method is unavailable, so such devices always report
        // single-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.isInMultiWindowMode();
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners stay registered after they fire, so a later result with the same request code
        // reaches the same listener again.
        ActivityResultListener activityResultListener = (ActivityResultListener) resultListeners.get(requestCode);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restart from the controller screen when restored from a saved state
        if (savedInstanceState != null) {
          // This branch returns before ActivityTracker registration, so a restored instance is
          // never tracked. Its onDestroy still calls removeActivity.
          Intent intent = new Intent(this, TvControllerActivity.class);
          // clear back stack
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          finish();
          return;
        }

        com.belnelin.boomplay.tv.util.ActivityTracker.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        com.belnelin.boomplay.tv.util.ActivityTracker.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Failures while attaching the logger are only logged, so they cannot abort the resume
            // or skip onAfterResume.
            LogUtil.attachActivity(this);
        } catch (Exception e) {
            Log.d("hg",String.valueOf(e.getMessage()));
        }

        onAfterResume();
        Log.d("Tracker", getClass().getSimpleName());
    }

    public void onAfterResume() {

    }

}
