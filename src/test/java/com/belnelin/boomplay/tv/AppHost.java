package com.belnelin.boomplay.tv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelin.boomplay.tv.views.MusicApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Does the host's part for tests and the start example: the stand-in server on this machine, the
 * app's permissions granted at install, the launcher entry started as a device starts it, and the
 * activities the app starts brought up in turn.
 */
public class AppHost {
    private static StubServer server;

    /** The device installed the app with its storage permission granted; then the process starts. */
    public static class Application extends MusicApplication {
        @Override
        public void onCreate() {
            startServer();
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            super.onCreate();
        }
    }

    public static synchronized StubServer startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("api.server", server.url());
        }
        return server;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and lets the splash pass into the next screen. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity splash = start(main);
        return next(splash, 10000);
    }

    /** Brings up an activity the way the system does for an intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (on the app's clock) until {@code from} starts another activity, and brings that up. */
    public static Activity next(Activity from, long maxMillis) {
        Intent started = null;
        for (long t = 0; t <= maxMillis && started == null; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            started = shadowOf(from).getNextStartedActivity();
        }
        if (started == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start(started);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition, long maxMillis) {
        // Wall-clock wait: generous, since CI may run two app processes on two cores.
        long end = System.currentTimeMillis() + 3 * maxMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first shown TextView under v whose text is this one, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Draws the activity's window, at the device's screen size, into a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
