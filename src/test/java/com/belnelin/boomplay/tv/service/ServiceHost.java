package com.belnelin.boomplay.tv.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the system's part for the app's started service under Robolectric, which records
 * startService calls but runs nothing: the first start creates PlayerService, every start is
 * delivered to onStartCommand, on the main looper, and the service is listed as running. The device's decoder part is the media length: read from the
 * header of the WAV file the server (or the disk) holds.
 */
public class ServiceHost {
    private static Application app;
    private static ServiceController<PlayerService> controller;
    private static int startId;

    /**
     * From now on, as the system does, the app's service starts are delivered on the main looper
     * (every 10 ms of the app's clock); returns the service once it runs.
     */
    public static PlayerService run() {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            app = now;
            controller = null;
            ShadowMediaPlayer.setMediaInfoProvider(ServiceHost::mediaInfo);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverStarts();
                    handler.postDelayed(this, 10);
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        return service();
    }

    public static PlayerService service() {
        return controller == null ? null : controller.get();
    }

    private static void deliverStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!PlayerService.class.getName().equals(started.getComponent().getClassName())) continue;
            if (controller == null) {
                controller = Robolectric.buildService(PlayerService.class, started).create();
                ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = started.getComponent();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setServices(java.util.Collections.singletonList(running));
            }
            controller.withIntent(started).startCommand(0, ++startId);
        }
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String where = (String) f.get(source);
            byte[] head = new byte[44];
            try (InputStream in = where.startsWith("http") ? new URL(where).openStream()
                    : new java.io.FileInputStream(where)) {
                for (int n = 0; n < 44; ) n += in.read(head, n, 44 - n);
            }
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int millis = (int) (b.getInt(40) * 1000L / b.getInt(28));
            return new ShadowMediaPlayer.MediaInfo(millis, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
