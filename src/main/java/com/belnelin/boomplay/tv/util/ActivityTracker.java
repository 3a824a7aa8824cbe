/*
 * Tracks live activities in a static list guarded by the class lock, with the last entry as the
 * top one; getCurrentContext falls back to the application Context when the list is empty.
 */
package com.belnelin.boomplay.tv.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in start order: the last one is the top activity.
 */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-added one to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Context getCurrentContext() {
        Activity top = getTopActivity();
        return top != null ? top : AppContextManager.getInstance().getContext();
    }

    public static void finishAll() {
        List<Activity> copy;
        // The list is copied under the lock and finished outside it, so a removeActivity during
        // finish cannot change the list being looped over.
        synchronized (ActivityTracker.class) {
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
