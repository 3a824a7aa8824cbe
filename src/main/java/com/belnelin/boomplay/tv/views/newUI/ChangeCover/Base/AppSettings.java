package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored per-folder display settings (chosen cover, sort order, videos shown), keyed by folder
 * path; a folder with nothing stored gets the FolderSettings defaults.
 */
public class AppSettings {
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("cover_folder_settings", Context.MODE_PRIVATE);
    }

    public FolderSettings getFolderSettings(String path) {
        if (path == null || !prefs.contains(path + ":sortOrder")) {
            return new FolderSettings();
        }
        return new FolderSettings(prefs.getString(path + ":cover", null),
                prefs.getInt(path + ":sortOrder", 0), prefs.getBoolean(path + ":includeVideo", false));
    }
}
