/*
 * Each static method builds an explicit Intent carrying the screen's extras under fixed keys and
 * starts it from the given context: DetailVideoActivity for one video, VideoMoreActivity with
 * is_video_list true for a playlist, or VideoMoreActivity with category extras.
 */
package com.belnelin.boomplay.tv.views.newUI.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnelin.boomplay.tv.views.newUI.DetailVideoActivity;
import com.belnelin.boomplay.tv.views.newUI.VideoMoreActivity;

/** Opens the video screens: one video, a video playlist, or the videos of a category. */
public class VideoMoreLauncher {

    public static void openVideo(Context context, String videoSource, String videoID, boolean autoPlay) {
        Intent intent = new Intent(context, DetailVideoActivity.class);
        intent.putExtra("videoSource", videoSource);
        intent.putExtra("videoID", videoID);
        intent.putExtra("isAutoPlaying", autoPlay);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; only this method adds it, and the other two methods start their
        // intent as built.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openVideoList(Context context, String playlistId, String name) {
        Intent intent = new Intent(context, VideoMoreActivity.class);
        intent.putExtra("id_str", playlistId);
        intent.putExtra("name_str", name);
        intent.putExtra("is_video_list", true);
        context.startActivity(intent);
    }

    public static void openVideoCategory(Context context, String cateID, String cateName) {
        Intent intent = new Intent(context, VideoMoreActivity.class);
        intent.putExtra("cateID", cateID);
        intent.putExtra("cateName", cateName);
        context.startActivity(intent);
    }
}
