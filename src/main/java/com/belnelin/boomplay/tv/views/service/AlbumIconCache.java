/*
 * Keeps one album bitmap in static fields, tied to a single track id. loadAlbumIcon returns the
 * stored bitmap when the id matches. Otherwise it resets the slot for the new id, starts an
 * asynchronous load with a default drawable, and returns null at once. When that load completes
 * and the id is still current, the bitmap is stored and an app-scoped broadcast tells listeners to
 * ask again, so the next call for that track returns the stored bitmap.
 */
package com.belnelin.boomplay.tv.views.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

public class AlbumIconCache {


    private static int retryCount = 0;
    private static String cachedMusicId = null;

    private static Bitmap cachedBitmap = null;
    /**
     * Returns null both for a different track and for the current track whose load has not
     * finished yet.
     */
    private static Bitmap getCachedBitmap(String musicId){
        if (cachedMusicId != null && cachedMusicId.equals(musicId)){
            return cachedBitmap;
        }
        return null;
    }

    public static Bitmap loadAlbumIcon(final MusicFile musicFile, final Context context){
        if (musicFile == null) return null;
        Bitmap bitmap = getCachedBitmap(musicFile.getMusicID());
        if (bitmap != null) return bitmap;

        // Only a change of track resets the retry count; repeated calls for the same pending track
        // keep counting.
        if (cachedMusicId == null || !cachedMusicId.equals(musicFile.getMusicID())){
            retryCount = 0;
            cachedMusicId = musicFile.getMusicID();
            cachedBitmap = null;
        }

        // give up after too many load attempts for the same track
        if (retryCount > 10) return null;
        // With the check above, loads start while the count is 0 through 10, so a track gets at
        // most eleven load attempts and the twelfth call returns null without loading.
        retryCount ++;
        MusicImageLoader.loadMusicBitmap(context, musicFile, R.drawable.notification_icon_default, new ImageLoadListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
                // A load that finishes after another track was requested is dropped, so it cannot
                // replace the current track's slot.
                if (!TextUtils.equals(cachedMusicId, musicFile.getMusicID())) return;
                storeCachedBitmap(loadBitmap, musicFile.getMusicID());
                sendIconCacheBroadcast(context);
            }

        });
        // The caller gets null while the load is pending; the broadcast sent on completion is the
        // signal to call again.
        return null;
    }

    private static void sendIconCacheBroadcast(Context context) {
        Intent intent = new Intent("CURRENT_ALBUM_ICON_CACHE_ACTION");
        // Addressed to this app, so its manifest widgets receive it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void storeCachedBitmap(Bitmap bitmap, String musicId){

        if (cachedBitmap != null){
            cachedBitmap = null;
        }
        cachedMusicId = musicId;
        cachedBitmap = bitmap;
    }

}
