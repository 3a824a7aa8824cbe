/*
 * Drives a home-screen music widget: taps on its buttons come back here as broadcasts, and
 * playback status broadcasts redraw it. onReceive sends each action string either to a click
 * handler or to refreshWidget. A click handler first checks whether any service of this package is
 * running. If none is, it opens the app's launch activity and starts PlayerService; otherwise it
 * calls the shared MusicPlayer from PlaybackManager. refreshWidget reads player and playlist state
 * from PlaybackManager, fills the cached RemoteViews, re-binds the click PendingIntents and pushes
 * the result to every instance of this provider, while the static progress carries the bar
 * position between calls.
 */
package com.belnelin.boomplay.tv.views.service;

import com.belnelin.boomplay.tv.util.AppContextManager;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.PlayerService;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

public class BoomWidget_itel extends AppWidgetProvider {
    /**
     * Views reused across refreshWidget calls on the same provider object. While this is null,
     * refreshWidget inflates boom_widget_itel_layout and sets the play-order icon before anything
     * else writes to it.
     */
    RemoteViews widgetViews = null;

    /**
     * Attaches a broadcast PendingIntent to each of the six clickable views, each with its own
     * action so onReceive can tell the taps apart. refreshWidget calls this before every push, and
     * setPlayIcon and updateProgress call it again after changing the play button, so the pushed
     * views carry their click targets.
     */
    private void bindClickIntents(Context context, RemoteViews views) {
        PendingIntent playPauseIntent = getBroadcastIntent(context, "boom_play_pause");
        PendingIntent nextIntent = getBroadcastIntent(context, "boom_jump_next");
        PendingIntent prevIntent = getBroadcastIntent(context, "boom_jump_prev");
        PendingIntent albumArtIntent = getBroadcastIntent(context, "boom_album_art");
        PendingIntent playLoopIntent = getBroadcastIntent(context, "boom_play_loop");
        PendingIntent switchBgIntent = getBroadcastIntent(context, "boom_wiget_switch_bg_intent");

        views.setOnClickPendingIntent(R.id.playPauseButton, playPauseIntent);
        views.setOnClickPendingIntent(R.id.jumpNextButton, nextIntent);
        views.setOnClickPendingIntent(R.id.jumpPrevButton, prevIntent);
        views.setOnClickPendingIntent(R.id.albumArtButton, albumArtIntent);
        views.setOnClickPendingIntent(R.id.playOrderButton, playLoopIntent);
        views.setOnClickPendingIntent(R.id.widget_change_bg, switchBgIntent);
    }

    /**
     * A song's name is set as returned. The artist comes from getBeArtist().getName() when that is
     * non-null, and an empty name is still used. Failing that it comes from getArtist() when that
     * is non-empty, else the unknown string; with no song, both fields show the unknown string.
     */
    private void updateSongText(MusicFile song, RemoteViews views, Context context) {
        if (song == null) {
            views.setTextViewText(R.id.tv_songName, context.getString(R.string.unknown));
            views.setTextViewText(R.id.tv_songer, context.getString(R.string.unknown));
        } else {
            views.setTextViewText(R.id.tv_songName, song.getName());
            if(song.getBeArtist() !=null && song.getBeArtist().getName() !=null ){
                views.setTextViewText(R.id.tv_songer, song.getBeArtist().getName());
            }else if (!TextUtils.isEmpty(song.getArtist())) {
                views.setTextViewText(R.id.tv_songer, song.getArtist());

            } else {
                views.setTextViewText(R.id.tv_songer, context.getString(R.string.unknown));
            }
        }
    }


    /**
     * Last shown position in seconds, static so it outlives any one provider object. A restart in
     * updatePlayPauseIcon zeroes it, and a progress broadcast or the playing position overwrites
     * it; otherwise it is kept, so a paused widget keeps its last bar position.
     */
    private static int progress;


    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    /**
     * The type argument is not read. The background is first set to bg_widget_full and the stored
     * type is reset to 0. switchBackgroundCycle then applies the returned bg_widget_itel_wihte
     * over that image, so every cycle ends on that drawable.
     */
    private int switchBackground(RemoteViews views, int type) {
        views.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_full);
        PreferenceUtils.putInt("boom_wiget_switch_bg_type", 0);
        return R.drawable.bg_widget_itel_wihte;
    }


    // Checks whether a service of this app is running
    private boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns at the first running service whose package matches. An empty list yields false,
        // which sends every tap to launchMusicApp.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * The explicit target brings the tap back to this class's onReceive. All six share request
     * code 0 and flags 0; they are distinct PendingIntents only because their actions differ.
     */
    private static PendingIntent getBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, BoomWidget_itel.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    /**
     * When no service of this app is running, this and every handler below only launch
     * the app and start the service. The tapped action itself is not performed on that tap.
     */
    private void onAlbumArtClick(final Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);
        } else {
            PackageManager packageManager = context.getPackageManager();
            // Both branches open the launch activity; the running case only skips starting
            // PlayerService. A null launch intent starts nothing.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }

    private void onJumpNextClick(Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);

        } else {
            getPlayer().next();
        }
    }

    private void onJumpPrevClick(Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);
        } else {
            getPlayer().previous();
        }
    }

    private void onPlayLoopClick(Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);
        } else {
            // Calls the player's reset(). The play-order icon is redrawn only when a
            // boom_wiget_play_loop_intent broadcast later reaches refreshWidget.
            getPlayer().reset();

        }
    }

    private void onPlayPauseClick(Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);
        } else {
            // Toggles on the player's current state. The widget icon changes only when a play or
            // pause broadcast comes back through refreshWidget.
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
            } else {
                getPlayer().play(false);
            }
        }
    }

    private static final String TAG = "BoomWidget";

    /**
     * Starts PlayerService with action widget_startup through MusicApplication, but only while at
     * least one instance of this provider is placed. Any exception from the start is logged under
     * TAG and swallowed, so a failed start never reaches the caller.
     */
    public static void startPlayerService(Context context) {
        final Intent startup = new Intent("widget_startup");
        startup.setClass(context, PlayerService.class);

        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] ids = manager.getAppWidgetIds(new ComponentName(context, BoomWidget_itel.class));

        if (ids.length > 0) {
            try {
                MusicApplication.startPlayerService(startup);
            } catch (Exception e) {
                Log.e(TAG, "startService", e);
            }
        }
    }

    private void launchMusicApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            context.startActivity(intent);

        }
        startPlayerService(context);
    }

    /**
     * Rebuilds the widget from PlaybackManager state. With an intent, it picks the play icon from
     * isPlaying, applies the action's own changes, then runs updateProgress. Without one, as from
     * onUpdate, it refreshes only click targets, song text and album art before the push.
     */
    private void refreshWidget(Context context, Intent wigetIntent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (widgetViews == null) {
            widgetViews = new RemoteViews(AppContextManager.getInstance().getContext().getPackageName(), R.layout.boom_widget_itel_layout);
            updatePlayOrderIcon(widgetViews);
        }

        if (wigetIntent != null) {
            if (PlaybackManager.getInstance().getPlayer().isPlaying()) {
                updatePlayPauseIcon(context, wigetIntent, widgetViews);
            } else {
                setPlayIcon(context, wigetIntent, widgetViews);
            }
            // The branch may override the icon chosen just above: play forces the playing icon and
            // reapplies the stored background, and pause forces the paused icon. Actions with no
            // branch here, such as boom_wiget_del_intent or CURRENT_ALBUM_ICON_CACHE_ACTION, get
            // only the icon and progress steps.
            String action = wigetIntent.getAction();
            if (action.equals("boom_wiget_play_intent")) {
                updatePlayPauseIcon(context, wigetIntent, widgetViews);
                switchBackgroundCycle(context, wigetIntent, widgetViews, true);
            } else if (action.equals("boom_wiget_pause_intent")) {
                setPlayIcon(context, wigetIntent, widgetViews);
            } else if (action.equals("boom_wiget_play_loop_intent")) {
                updatePlayOrderIcon(widgetViews);
            } else if (action.equals("boom_wiget_switch_bg_intent")) {
                switchBackgroundCycle(context, wigetIntent, widgetViews, false);
            } else if (action.equals("boom_wiget_init_intent")) {
                updatePlayOrderIcon(widgetViews);
                switchBackgroundCycle(context, wigetIntent, widgetViews, true);
            } else if (action.equals("boom_wiget_progress_intent")) {
                updateProgress(context, wigetIntent, widgetViews);
            }
            // Runs last for every intent, so for any action but the progress one a playing player
            // resets the playing icon. A pause broadcast that arrives while isPlaying() is still
            // true therefore ends with the playing icon.
            updateProgress(context, wigetIntent, widgetViews);
        }


        bindClickIntents(context, widgetViews);

        MusicFile song = null;
        if (PlaybackManager.getInstance().getPlaylist() != null && PlaybackManager.getInstance().getPlaylist().getSelectedTrack() != null) {
            song = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
        }
        updateSongText(song, widgetViews, context);
        // When loadAlbumIcon returns null the default icon is used, so the art view is set on
        // every refresh.
        Bitmap b = AlbumIconCache.loadAlbumIcon(song, context);
        if (b != null) {
            widgetViews.setImageViewBitmap(R.id.albumArtButton, b);
        } else {
            widgetViews.setImageViewResource(R.id.albumArtButton, R.drawable.widget_icon_default);
        }


        // Sends the same views to every instance of this provider; the per-instance ids are not
        // used.
        manager.updateAppWidget(new ComponentName(context, BoomWidget_itel.class), widgetViews);
    }

    /**
     * Uses the current playlist's mode when a playlist exists and the DeviceInfo value otherwise.
     * MediaUtils maps the mode to the icon.
     */
    private void updatePlayOrderIcon(RemoteViews views) {

        int playMode = DeviceInfo.getPlayMode();

        views.setImageViewResource(R.id.playOrderButton,
                MediaUtils.getPlayModeWidgetIcon(PlaybackManager.getInstance().getPlaylist() != null ? PlaybackManager.getInstance().getPlaylist().getPlayMode() : playMode));
    }

    private void setPlayIcon(Context context, Intent wigetIntent, RemoteViews widgetViews) {
        widgetViews.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(false));
        bindClickIntents(context, widgetViews);
    }

    /**
     * isRestart is false when the extra is absent. A restart zeroes progress and shows the playing
     * icon only if a track is selected; with no track it shows the paused icon.
     */
    private void updatePlayPauseIcon(Context context, Intent intent, RemoteViews views) {

        boolean isRestart = false;
        if (intent.hasExtra("isRestart")) {
            isRestart = intent.getBooleanExtra("isRestart", false);
        }

        if (isRestart) {
            //暂停播放变为播放，进度条再从零开始
            progress = 0;
            MusicFile song = null;
            if (PlaybackManager.getInstance().getPlaylist() != null) {
                song = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
            }
            if (song != null) {
                views.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(true));
            } else {
                views.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(false));
            }
        } else {
            // 播放 显示暂停
            views.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(true));
        }



    }

    /**
     * The bar's max is duration / 1000, which puts it on the scale of getPositionSeconds. For
     * example, 215500 gives a max of 215 after integer division, and a position of 30 puts the bar
     * at 30. With no selected track the max is 0.
     */
    private void updateProgress(Context context, Intent intent, RemoteViews views) {
        int widgetProgress = 0;
        int duration = 0;
        if (PlaybackManager.getInstance().getPlaylist() != null && PlaybackManager.getInstance().getPlaylist().getSelectedTrack() != null) {
            duration = PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getDuration();
        }
        final MusicPlayer player = PlaybackManager.getInstance().getPlayer();
        // A progress broadcast supplies the position in pre_progress, with 0 when the extra is
        // missing. For any other action the position is read only while playing, which also
        // redraws the playing icon and re-binds the clicks.
        if (intent.getAction().equals("boom_wiget_progress_intent")) {
            progress = intent.getIntExtra("pre_progress", 0);
        } else {
            if (player != null && player.isPlaying()) {
                progress = player.getPositionSeconds();
                // 播放 显示暂停
                views.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(true));
                bindClickIntents(context, views);
            }
        }
        widgetProgress = progress;


        views.setProgressBar(R.id.play_progressbar, duration / 1000, widgetProgress, false);

    }

    /**
     * The default path reapplies the stored type, and the switch path advances it modulo 3; for
     * example, a stored 2 becomes 3 % 3 = 0. Here switchBackground ignores the type, so both paths
     * show the same image.
     */
    private void switchBackgroundCycle(Context context, Intent intent, RemoteViews views, boolean isDefaultBG) {
        int type = PreferenceUtils.getInt("boom_wiget_switch_bg_type");
        int resId;
        if (isDefaultBG) {
            resId = switchBackground(views, type);
        } else {
            resId = switchBackground(views, ++type % 3);
        }

        views.setImageViewResource(R.id.widget_bg_img, resId);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("boom_jump_next")) {
            onJumpNextClick(context, intent);
        } else if (action.equals("boom_jump_prev")) {
            onJumpPrevClick(context, intent);
        } else if (action.equals("boom_play_pause")) {
            onPlayPauseClick(context, intent);
        } else if (action.equals("boom_album_art")) {
            onAlbumArtClick(context, intent);
        } else if (action.equals("boom_play_loop")) {
            onPlayLoopClick(context, intent);
        } else if (action.equals("boom_wiget_init_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_progress_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_pause_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_play_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_play_loop_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_del_intent")) {
            refreshWidget(context, intent);
        } else if (action.equals("CURRENT_ALBUM_ICON_CACHE_ACTION")) {
            refreshWidget(context, intent);
        } else if (action.equals("boom_wiget_switch_bg_intent")) {
            refreshWidget(context, intent);
        }
        // Runs for every action so AppWidgetProvider still dispatches the standard widget
        // broadcasts, such as updates to onUpdate.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Starts the service first, then refreshes with no intent. That refresh leaves the icons,
        // background and progress as they are in the cached views.
        startPlayerService(context);
        refreshWidget(context, null);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * true selects icon_itel_widget_pause, the icon shown while playing; false selects
     * icon_itel_widget_player.
     */
    private int getPlayPauseIcon(boolean isPlay) {

        int resId;
        if (isPlay) {
            resId = R.drawable.icon_itel_widget_pause;
        } else {
            resId = R.drawable.icon_itel_widget_player;
        }
        return resId;
    }

}
