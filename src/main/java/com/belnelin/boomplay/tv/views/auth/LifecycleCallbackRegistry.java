package com.belnelin.boomplay.tv.views.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * Release hooks of a sign-in screen's outside sign-in providers, run once when the screen is
 * destroyed. No provider is joined in this build, so the list stays empty.
 */
public class LifecycleCallbackRegistry {
    private final List<Runnable> callbacks = new ArrayList<>();

    public void destroyAll() {
        for (Runnable callback : callbacks) {
            callback.run();
        }
        callbacks.clear();
    }
}
