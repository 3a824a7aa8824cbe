package com.belnelin.boomplay.tv.util;

import android.content.Context;

/**
 * Holds the application Context for code that has no Context of its own.
 */
public class AppContextManager {

    private static final AppContextManager instance = new AppContextManager();

    private Context context;

    private AppContextManager() {
    }

    public static AppContextManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
