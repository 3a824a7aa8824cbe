/*
 * Sends app-wide Android broadcasts with fixed action strings through the application context for
 * music deletion, video deletion and favourite changes, and builds the intent filter that
 * receivers register with.
 */
package com.belnelin.boomplay.tv.views.download;

import android.content.Intent;
import android.content.IntentFilter;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class LocalMusicBroadcasts {
    public static void sendDeleteMusicBroadcast() {
        Intent intent = new Intent();
        intent.setAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendDeleteVideoBroadcast() {
        Intent intent = new Intent();
        intent.setAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendFavoriteChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("notification_favorite_change");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static IntentFilter createMusicActionFilter() {
        // The filter matches only the download-finished action and the music-delete action, not
        // the video-delete or favourite actions sent above.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        return filter;
    }
}
