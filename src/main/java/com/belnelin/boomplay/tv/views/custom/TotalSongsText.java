/*
 * Builds the localized total-song-count label by inserting the count into a string resource
 * template.
 */
package com.belnelin.boomplay.tv.views.custom;

import com.belnelin.boomplay.tv.util.AppContextManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

public class TotalSongsText {
    public static String getTotalSongsText(int songTotal) {
        // Counts above 1 use the plural template; 1, 0 and negative counts use the single form.
        if (songTotal > 1) {
            return MediaUtils.replaceInText("{$targetNumber}", songTotal + "",
                    AppContextManager.getInstance().getContext().getString(R.string.replace_total_songs_count));
        }
        return MediaUtils.replaceInText("{$targetNumber}", songTotal + "",
                AppContextManager.getInstance().getContext().getString(R.string.replace_total_songs_count_single));

    }
}
