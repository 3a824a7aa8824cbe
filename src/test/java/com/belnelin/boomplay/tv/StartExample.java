package com.belnelin.boomplay.tv;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README: start the app): the stand-in server in-process, the launcher entry started
 * as a TV starts it, the splash passed; prints the screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity screen = AppHost.launch();
        // The screen is shown once its texts stop changing (the server's answers have arrived).
        java.util.List<java.util.List<String>> last = new java.util.ArrayList<>();
        last.add(null);
        long[] since = {System.currentTimeMillis()};
        AppHost.waitFor(() -> {
            java.util.List<String> now = AppHost.texts(screen.getWindow().getDecorView());
            if (!now.equals(last.get(0))) {
                last.set(0, now);
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        }, 20000);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppHost.texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
        System.out.println("Screenshot: " + AppHost.screenshot(screen, "start-screen.png").getAbsolutePath());
    }
}
