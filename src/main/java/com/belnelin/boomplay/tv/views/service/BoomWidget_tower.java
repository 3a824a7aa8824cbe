/*
 * Drives a home-screen music widget on boom_widget_layout: button taps come back as broadcasts,
 * and playback status broadcasts redraw it. onReceive sends tap actions to handlers and status
 * actions to refreshWidget. A handler opens the app and starts PlayerService when no service of
 * this package runs; otherwise it calls the MusicPlayer from PlaybackManager. refreshWidget fills
 * cached RemoteViews from player and playlist state and pushes them to every instance of this
 * provider. The album art opens TvControllerActivity directly, the background cycles through three
 * drawables whose index is kept in preferences, and the static progress carries the bar position
 * between calls.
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
import android.view.View;
import android.widget.RemoteViews;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.PlayerService;
import com.belnelin.boomplay.tv.tvcommon.TvControllerActivity;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

public class BoomWidget_tower extends AppWidgetProvider {
    /**
     * Views reused across calls on the same provider object. Both onUpdate and refreshWidget
     * inflate boom_widget_layout while this is null, and whichever runs first decides which set-up
     * steps are applied.
     */
    RemoteViews widgetViews = null;

    /**
     * The album art tap opens TvControllerActivity as an activity PendingIntent rather than coming
     * back as a broadcast. The five broadcast ones target this class with distinct actions, so
     * onReceive can tell them apart even though all use request code 0 and flags 0.
     */
    private void bindClickIntents(Context context, RemoteViews views) {
        Log.d("hghghg", "add button view");
        PendingIntent playPauseIntent = getBroadcastIntent(context, "boom_play_pause");
        PendingIntent nextIntent = getBroadcastIntent(context, "boom_jump_next");
        PendingIntent prevIntent = getBroadcastIntent(context, "boom_jump_prev");
        PendingIntent albumArtIntent = getBroadcastIntent(context, "boom_album_art");
        PendingIntent playLoopIntent = getBroadcastIntent(context, "boom_play_loop");
        PendingIntent switchBgIntent = getBroadcastIntent(context, "boom_wiget_switch_bg_intent");
        Intent intent = new Intent(context, TvControllerActivity.class);
        PendingIntent controllerIntent = PendingIntent.getActivity(context, 0, intent, 0);

        views.setOnClickPendingIntent(R.id.playPauseButton, playPauseIntent);
        views.setOnClickPendingIntent(R.id.jumpNextButton, nextIntent);
        views.setOnClickPendingIntent(R.id.jumpPrevButton, prevIntent);
        views.setOnClickPendingIntent(R.id.albumArtButton, controllerIntent);
        views.setOnClickPendingIntent(R.id.playOrderButton, playLoopIntent);
        views.setOnClickPendingIntent(R.id.widget_change_bg, switchBgIntent);
    }

    /**
     * The artist comes from getBeArtist().getName() when non-null, even if empty, else from
     * getArtist() when non-empty, else the unknown string. A null song shows the unknown string in
     * both fields.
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
     * Position in seconds, static so it outlives any one provider object. It is zeroed on restart,
     * overwritten by a progress broadcast or the playing position, and otherwise kept.
     */
    private static int progress;


    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    /**
     * Maps 0 to bg_widget_half, 1 to bg_widget_full and any other value to bg_widget_zero. It
     * stores the chosen index, so a later cycle continues from it; for example, a type of 5 or -1
     * shows bg_widget_zero and stores 2.
     */
    private int switchBackground(RemoteViews views, int type) {
        int resId;
        if (type == 0) {
            views.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_half);
            PreferenceUtils.putInt("boom_wiget_switch_bg_type", 0);
            resId = R.drawable.bg_widget_half;
        } else if (type == 1) {
            views.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_full);
            PreferenceUtils.putInt("boom_wiget_switch_bg_type", 1);
            resId = R.drawable.bg_widget_full;
        } else {
            views.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_zero);
            PreferenceUtils.putInt("boom_wiget_switch_bg_type", 2);
            resId = R.drawable.bg_widget_zero;
        }
        return resId;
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
     * The explicit target returns the tap to this class's onReceive. Only the action distinguishes
     * these PendingIntents, since request code and flags are the same for all.
     */
    private static PendingIntent getBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, BoomWidget_tower.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    private void onAlbumArtClick(final Context context, Intent intent) {
        Log.d("hghghg", "onclick");
        // When no service of this app is running, this and the handlers below only
        // launch the app and start the service. The requested action is not performed on that tap.
        if (!isAppRunning(context)) {
            Log.d("hghghg", "music not running");
            launchMusicApp(context);
        } else {

            // Both branches open the launch activity; the running case only skips starting
            // PlayerService.
            PackageManager packageManager = context.getPackageManager();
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
            // Calls the player's reset(). The play-order icon changes only when a
            // boom_wiget_play_loop_intent broadcast later reaches refreshWidget.
            getPlayer().reset();

        }
    }

    private void onPlayPauseClick(Context context, Intent intent) {
        if (!isAppRunning(context)) {
            launchMusicApp(context);
        } else {
            // Toggles on the player's current state. The icon follows only when a play or pause
            // broadcast returns through refreshWidget.
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
            } else {
                getPlayer().play(false);
            }
        }
    }

    private static final String TAG = "BoomWidget";

    /**
     * Starts PlayerService with action widget_startup, but only while at least one instance of
     * this provider exists. A thrown exception is logged under TAG and swallowed, and the success
     * log runs only when no exception is thrown.
     */
    public static void startPlayerService(Context context) {
        Log.d("hghghg", "start service");
        final Intent startup = new Intent("widget_startup");
        startup.setClass(context, PlayerService.class);

        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] ids = manager.getAppWidgetIds(new ComponentName(context, BoomWidget_tower.class));

        if (ids.length > 0) {
            try {
                MusicApplication.startPlayerService(startup);
                Log.d("hghghg", "start service  success");
            } catch (Exception e) {
                Log.e(TAG, "startService", e);
            }
        }
    }

    private void launchMusicApp(Context context) {

        Log.d("hghghg", "start music");
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            Log.d("hghghg", "start activiity");
            context.startActivity(intent);
        }
        startPlayerService(context);
    }

    /**
     * With an intent, it picks the play icon from isPlaying, applies the action's branch and then
     * updateProgress. With null, as from onUpdate, it refreshes only click targets, song text,
     * album art and the two visibility flags before the push.
     */
    private void refreshWidget(Context context, Intent wigetIntent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (widgetViews == null) {
            widgetViews = new RemoteViews(AppContextManager.getInstance().getContext().getPackageName(), R.layout.boom_widget_layout);
            updatePlayOrderIcon(widgetViews);
        }

        if (wigetIntent != null) {
            if (PlaybackManager.getInstance().getPlayer().isPlaying()) {
                updatePlayPauseIcon(context, wigetIntent, widgetViews);
            } else {
                setPlayIcon(context, wigetIntent, widgetViews);
            }
            // Play forces the playing icon and reapplies the stored background. Pause forces the
            // paused icon, and the switch action advances the background. Actions without a
            // branch, such as boom_wiget_del_intent or CURRENT_ALBUM_ICON_CACHE_ACTION, get only
            // the icon and progress steps.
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
            // Runs last for every intent, so for non-progress actions a player that reports
            // playing ends with the playing icon. That holds even after the pause branch has set
            // the paused one.
            updateProgress(context, wigetIntent, widgetViews);
        }


        Log.d("hghghg", "update widget");
        bindClickIntents(context, widgetViews);

        MusicFile song = null;
        if (PlaybackManager.getInstance().getPlaylist() != null && PlaybackManager.getInstance().getPlaylist().getSelectedTrack() != null) {
            song = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
        }
        updateSongText(song, widgetViews, context);
        // A null bitmap from loadAlbumIcon falls back to widget_icon_default, so the art view is
        // set on every refresh.
        Bitmap b = AlbumIconCache.loadAlbumIcon(song, context);
        if (b != null) {
            widgetViews.setImageViewBitmap(R.id.albumArtButton, b);
        } else {
            widgetViews.setImageViewResource(R.id.albumArtButton, R.drawable.widget_icon_default);
        }
        // Reapplied on every refresh because the cached views can be newly inflated from the
        // layout.
        widgetViews.setViewVisibility(R.id.log_tx, View.VISIBLE);
        widgetViews.setViewVisibility(R.id.title_img, View.GONE);

        // Pushes the same views to every instance of this provider.
        manager.updateAppWidget(new ComponentName(context, BoomWidget_tower.class), widgetViews);
    }

    /**
     * Prefers the current playlist's mode and falls back to DeviceInfo when there is no playlist;
     * MediaUtils maps the mode to the icon.
     */
    private void updatePlayOrderIcon(RemoteViews views) {

        int playMode = DeviceInfo.getPlayMode();

        views.setImageViewResource(R.id.playOrderButton,
                MediaUtils.getPlayModeWidgetIcon(PlaybackManager.getInstance().getPlaylist() != null ? PlaybackManager.getInstance().getPlaylist().getPlayMode() : playMode));
    }

    /**
     * Shows the paused-state icon and re-binds the click targets.
     */
    private void setPlayIcon(Context context, Intent wigetIntent, RemoteViews widgetViews) {
        Log.d("hghghg", "start service");
        widgetViews.setImageViewResource(R.id.playPauseButton, getPlayPauseIcon(false));
        bindClickIntents(context, widgetViews);
    }

    /**
     * A missing isRestart extra counts as false. On restart, progress is zeroed and the playing
     * icon is shown only when a track is selected.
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
     * The max is duration / 1000, on the scale of getPositionSeconds. For example, 180900 gives a
     * max of 180 by integer division, and a position of 45 sets the bar to 45. With no selected
     * track the max is 0.
     */
    private void updateProgress(Context context, Intent intent, RemoteViews views) {
        int widgetProgress = 0;
        int duration = 0;
        if (PlaybackManager.getInstance().getPlaylist() != null && PlaybackManager.getInstance().getPlaylist().getSelectedTrack() != null) {
            duration = PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getDuration();
        }
        final MusicPlayer player = PlaybackManager.getInstance().getPlayer();
        // A progress broadcast sets the position from pre_progress, defaulting to 0. Otherwise it
        // is updated only while the player is non-null and playing, which also redraws the playing
        // icon and re-binds the clicks.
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
     * The default path reapplies the stored index, and the switch path uses (type + 1) % 3.
     * Traced: stored 0 gives 1 and full, 1 gives 2 and zero, and 2 gives 0 and half, so repeated
     * taps cycle half, full, zero.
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
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches on the exact action string, so getAction() must be non-null. Unknown actions
        // only reach super.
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
        // Lets AppWidgetProvider dispatch the standard widget broadcasts, such as updates to
        // onUpdate.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Starts the service before drawing.
        startPlayerService(context);
        Log.i("JUEYUANDEJIEJIE", "onUpdate:" + appWidgetIds);
        Log.d("hghghg", "onupdate");
        // Inflating here means refreshWidget finds the views already set and skips its first-time
        // play-order icon step on this path.
        if (widgetViews == null) {
            widgetViews = new RemoteViews(AppContextManager.getInstance().getContext().getPackageName(), R.layout.boom_widget_layout);
            bindClickIntents(context, widgetViews);
        }
        refreshWidget(context, null);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * true, the playing state, selects icon_widget_start; false selects icon_widget_pause.
     */
    private int getPlayPauseIcon(boolean isPlay) {

        int resId;
        if (isPlay) {
            resId = R.drawable.icon_widget_start;
        } else {
            resId = R.drawable.icon_widget_pause;
        }
        return resId;
    }

}
