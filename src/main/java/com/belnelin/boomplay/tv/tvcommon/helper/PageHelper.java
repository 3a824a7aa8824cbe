/*
 * Holds a process-wide search key in a static map and wraps EventBus registration for fragments,
 * so search tab pages share the current query and receive tab events.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageHelper {
    private static final Map<String, String> storage = new HashMap<>();


    public static String getKey() {
        return storage.get("key");
    }

    public static void setKey(String key) {
        storage.put("key", key);
    }

    public static void registerBus(Fragment self) {
        EventBus.getDefault().register(self);
    }

    /**
     * removeAllStickyEvents clears sticky events for every subscriber, not only this fragment,
     * before unregistering it.
     */
    public static void unregisterBus(Fragment self) {
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(self);
    }

    /**
     * Builds a new list on each call; in this order "Videos" sits at index 3.
     */
    public static List<String> getTabNames() {
        List<String> names = new ArrayList<>();
        names.add("Songs");
        names.add("Albums");
        names.add("Artists");
        names.add("Videos");
        names.add("Playlists");
        return names;
    }
}
