/*
 * Runs the app's single music player engine in a background service and connects it to the rest of
 * the app. onCreate builds the engine, hands it to PlaybackManager, restores the cached playlist
 * on an RxJava io thread, creates a WiFi lock and registers a set of broadcast receivers that turn
 * system and app broadcasts into player calls; onDestroy unregisters them. Engine events come back
 * through playerListener, which forwards each one to the optional mediaListener and
 * exclusiveBinder and mirrors play, pause and progress onto both home-screen widget providers with
 * explicit broadcasts. Audio focus is taken whenever a track starts, and a focus listener pauses
 * and resumes around it. A sleep timer ticks once a second on a Handler, keeps its countdown in
 * static fields and ends the process when it expires.
 */
package com.belnelin.boomplay.tv.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.PlaylistCache;
import com.belnelin.boomplay.tv.views.home.MediaButtonReceiver;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlayerEngineImpl;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.LockActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.MediaSessionManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.service.BoomWidget_itel;
import com.belnelin.boomplay.tv.views.service.BoomWidget_tower;
import com.belnelin.boomplay.tv.views.service.PlaybackServiceClient;
import com.belnelin.boomplay.tv.views.setting.SettingActivity;

import com.belnelin.boomplay.tv.util.AppContextManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class PlayerService extends Service {
	/**
	 * Tag handed to createWifiLock in onCreate; it is public and static, so other classes can read
	 * it without an instance.
	 */
	public static String wifiLockTag = "PalmMuiscApplication";

    /**
     * Static, so a pending countdown outlives one service instance; startSleepTimer rebuilds the
     * runnable whenever timerHandler is null, which is the case in every new instance.
     */
    private static Runnable timerRunnable;
    /**
     * Milliseconds left on the sleep timer; 0 means no timer is running, and the exit receiver
     * forces it back to 0.
     */
    private static long timerRemainingMillis;
    /**
     * Created in onCreate as a non-reference-counted lock, so any number of acquire calls is
     * undone by the one release in onStopped.
     */
    private WifiManager.WifiLock wifiLock;
    private MusicPlayer player;
    /**
     * Receives every engine event; each callback forwards to mediaListener and exclusiveBinder
     * only when they are non-null, so both stay optional and can be swapped at any time.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPlaylistTypeChanged(int type) {
            if (mediaListener != null)
                mediaListener.onPlaylistTypeChanged(type);
            if (exclusiveBinder != null)
                exclusiveBinder.onPlaylistTypeChanged(type);
        }

        @Override
        public void onPaused() {
            if (mediaListener != null)
                mediaListener.onPaused();

            // Each widget notice goes out twice, once per provider, and setComponent makes each
            // copy an explicit broadcast that reaches only that widget's receiver; onError and
            // onStopped send the same pair.
            Intent intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            sendBroadcast(intent);

            if (exclusiveBinder != null)
                exclusiveBinder.onPaused();
        }

        @Override
        public void onPlayModeChanged(int mode) {
            if (mediaListener != null)
                mediaListener.onPlayModeChanged(mode);
            if (exclusiveBinder != null)
                exclusiveBinder.onPlayModeChanged(mode);
            // After a play mode change only the loop action goes to the widgets, with no extras,
            // so the new mode is not carried in the intent.
            Intent intent = new Intent("boom_wiget_play_loop_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_play_loop_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            sendBroadcast(intent);
        }

        @Override
        public boolean canPlayTrack(MusicFile musicFile) {
            if (musicFile != null) {
                // The lock is taken only when leaving the paused state; because it is not
                // reference counted, taking it again while held has no cumulative effect.
                if (player.isPaused())
                    wifiLock.acquire();
            }
            if (exclusiveBinder != null)
                exclusiveBinder.canPlayTrack(musicFile);
            if (mediaListener != null) {
                mediaListener.canPlayTrack(musicFile);
            }

            notifyPlayingChanged();

            Intent intent = new Intent("boom_wiget_play_intent");
            // isRestart is true here and false in onPlaybackStarted; apart from the song extras
            // that flag is the only difference between the two play broadcasts to the widgets.
            intent.putExtra("isRestart", true);
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            if (musicFile != null) {
                intent.putExtra("song_name", musicFile.getName());
                intent.putExtra("singers", musicFile.getArtist());
            } else {
                // A null track still updates the widgets, using the localized unknown string for
                // both the song name and the singers.
                intent.putExtra("song_name", AppContextManager.getInstance().getContext().getString(R.string.unknown));
                intent.putExtra("singers", AppContextManager.getInstance().getContext().getString(R.string.unknown));
            }
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_play_intent");
            intent.putExtra("isRestart", true);
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            if (musicFile != null) {
                intent.putExtra("song_name", musicFile.getName());
                intent.putExtra("singers", musicFile.getArtist());
            } else {
                intent.putExtra("song_name", AppContextManager.getInstance().getContext().getString(R.string.unknown));
                intent.putExtra("singers", AppContextManager.getInstance().getContext().getString(R.string.unknown));
            }
            sendBroadcast(intent);

            // Sends the same pause action that the focus listener sends, then requestAudioFocus,
            // which also clears pausedByFocusLoss so an earlier focus loss cannot trigger a later
            // resume.
            sendBroadcast(new Intent("my.video.broadcast.action.pause"));
            requestAudioFocus();

            if (musicFile != null) {
                // Tracks flagged as external single plays are kept out of the play history; the
                // play count below is still bumped for them.
                if (!musicFile.isExternPlaySingleMusic())
                    CacheManager.getInstance().getMusicPlayHistory().addMusic(musicFile);
            }
            Playlist playlist = PlaybackManager.getInstance().getPlaylist();
            // Stores the playlist's selected index under this key in PreferenceUtils, falling back
            // to 0 when there is no playlist.
            PreferenceUtils.putInt("preferences_key_playlist_selected", playlist != null ? playlist.getSelectedIndex() : 0);
            // Below Lollipop the media button receiver is registered again on each track start;
            // from Lollipop on the MediaSessionManager set up in onCreate is used instead, and
            // audioManager stays null there.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (audioManager != null && mediaButtonComponent != null) {
                    audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                }
            }
            if (musicFile != null) {
                LocalMediaManager.getInstance().increasePlayCount(musicFile.getMusicID());
            }
            return true;
        }

        @Override
        public void onError(int what, String extra) {
            if (mediaListener != null)
                mediaListener.onError(what, extra);
            if (exclusiveBinder != null)
                exclusiveBinder.onError(what, extra);

            // An engine error leaves both widgets showing the paused state.
            Intent intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            sendBroadcast(intent);
        }

        @Override
        public void onPlaybackStarted() {
            // Repeats the pre-Lollipop media button registration done in canPlayTrack, so a resume
            // that skips canPlayTrack still registers it.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (audioManager != null && mediaButtonComponent != null) {
                    audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                }
            }
            if (mediaListener != null)
                mediaListener.onPlaybackStarted();

            if (player != null) {
                if (player.getPlaylist() != null) {
                    // The lock is taken only when a track is selected and the engine still reports
                    // paused; the pause broadcast goes out whenever the engine has a playlist,
                    // even if nothing is selected.
                    if (player.getPlaylist().getSelectedTrack() != null &&
                            player.isPaused())
                        wifiLock.acquire();
                    sendBroadcast(new Intent("my.video.broadcast.action.pause"));
                }
            }

            Intent intent = new Intent("boom_wiget_play_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            intent.putExtra("isRestart", false);
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_play_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            intent.putExtra("isRestart", false);
            sendBroadcast(intent);

            requestAudioFocus();
            if (exclusiveBinder != null)
                exclusiveBinder.onPlaybackStarted();
        }

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            if (mediaListener != null)
                mediaListener.onAutoPlayChanged(autoPlay);
            if (exclusiveBinder != null)
                exclusiveBinder.onAutoPlayChanged(autoPlay);
        }

        @Override
        public void onProgress(final int value) {
            // While the screen is off, progress reaches neither the listeners nor the widgets; the
            // screen-on handler calls onProgress once with the current position so they catch up.
            if (!screenOff) {
                if (mediaListener != null)
                    mediaListener.onProgress(value);
                updateWidgetProgress();
                if (exclusiveBinder != null)
                    exclusiveBinder.onProgress(value);

            }
        }

        @Override
        public void onStopped() {
            // Releases the lock taken by canPlayTrack or onPlaybackStarted before the stop is
            // forwarded and both widgets are shown as paused.
            wifiLock.release();
            if (mediaListener != null)
                mediaListener.onStopped();
            if (exclusiveBinder != null)
                exclusiveBinder.onStopped();

            Intent intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_pause_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            sendBroadcast(intent);

        }

        @Override
        public void onBufferingUpdate(int buffer) {
            if (mediaListener != null)
                mediaListener.onBufferingUpdate(buffer);
            if (exclusiveBinder != null)
                exclusiveBinder.onBufferingUpdate(buffer);
        }
    };

    BroadcastReceiver timerReceiver;
    /**
     * Set true by the screen receiver on screen off and false on screen on; it gates onProgress.
     */
    private boolean screenOff;
    /**
     * Whether the player was playing when the screen went off; only then does screen on call
     * play(false).
     */
    private boolean playingAtScreenOff;
    /**
     * Taken from PlaybackManager when a start intent with action bind_listener arrives; null until
     * then.
     */
    private PlayerListener mediaListener;
    /**
     * Created on an exclusive rebind and dropped on an exclusive unbind, with its worker stopped
     * in both cases.
     */
    private PlaybackServiceClient exclusiveBinder;

    /**
     * Last position in seconds pushed to the widgets; updateWidgetProgress skips a broadcast when
     * the position has not changed.
     */
    int lastProgress = 0;


    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so control reaches this service through start intents and
        // broadcasts.
        return null;
    }

    private BroadcastReceiver bootReceiver;

    private void registerBootReceiver() {
        // Any earlier receiver is unregistered first, so calling this twice never leaves two
        // copies registered.
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.boomplayer.loopchanged");
        filter.addAction("com.android.boomplayer.bootstarted");
        bootReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The boot action is sent by onStartCommand for widget_startup; it sends both
                // widgets an init intent carrying the stored play mode.
                if ("com.android.boomplayer.bootstarted".equals(action)) {
                    int PlayMode = DeviceInfo.getPlayMode();

                    Log.d("hghghg", "init service");

                    Intent intentWidget = new Intent("boom_wiget_init_intent");
                    intentWidget.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
                    intentWidget.putExtra("playMode", PlayMode);
                    sendBroadcast(intentWidget);


                    intentWidget = new Intent("boom_wiget_init_intent");
                    intentWidget.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
                    intentWidget.putExtra("playMode", PlayMode);
                    sendBroadcast(intentWidget);
                }
                if ("com.android.boomplayer.loopchanged".equals(action)) {
                    // A loop change resets the player only when need_change is true; a missing
                    // extra counts as false.
                    boolean need_change = intent.getBooleanExtra("need_change", false);
                    if (need_change)
                        PlaybackManager.getInstance().getPlayer().reset();
                }
            }
        };

        registerReceiver(bootReceiver, filter);
    }

    private BroadcastReceiver playlistReceiver;

    private void registerPlaylistReceiver() {
        playlistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The player field is null after onDestroy, and the receiver then does nothing.
                if (player == null)
                    return;
                Playlist playlist = player.getPlaylist();
                notifyPlayingChanged();

                // A deleted-from playlist that is now null or empty stops playback; otherwise
                // play(false) is called only if the player was already playing, so a paused player
                // stays paused.
                if (playlist == null || playlist.isEmpty()) {
                    player.stop();
                } else {
                    if (player.isPlaying()) {
                        player.play(false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_del_playlist_action");
        registerReceiver(playlistReceiver, filter);
    }

    private BroadcastReceiver exitReceiver;

    public void registerExitReceiver() {
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the exit action every activity is finished and the timer and focus state are
                // cleared before the process is ended.
                ActivityTracker.finishAll();

                timerRemainingMillis = 0;
                pausedByFocusLoss = false;
                try {
                    // Any exception from clearing the stored sleep timer is swallowed so that exit
                    // still goes ahead.
                    DeviceInfo.clearSleepTimer();
                } catch (Exception e) {
                }

                // The process ends right after this, so the pre-Lollipop media button receiver is
                // unregistered here rather than in onDestroy.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (audioManager != null && mediaButtonComponent != null) {
                        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
                    }
                }
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("operation.broadcast.action.exit");
        registerReceiver(exitReceiver, filter);
    }

    private BroadcastReceiver mediaSharedReceiver;

    public void registerMediaSharedReceiver() {
        // Media broadcasts carry a file: data URI, and without the file data scheme this filter
        // would not match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
        filter.addDataScheme("file");
        mediaSharedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When external storage is shared, a playing player is stopped; an idle or null
                // player is left alone.
                MusicPlayer currentPlayer = PlaybackManager.getInstance().getPlayer();
                if (null != currentPlayer && currentPlayer.isPlaying()) {
                    currentPlayer.stop();
                }
            }
        };
        registerReceiver(mediaSharedReceiver, filter);
    }

    private BroadcastReceiver commandReceiver;

    public void registerCommandReceiver() {
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses PlaybackManager's player, the same engine onCreate stores in the player
                // field; the local name hides that field.
                MusicPlayer player = PlaybackManager.getInstance().getPlayer();
                if (player == null)
                    return;
                if (intent.getAction().equals("com.afmobi.boomplayer.musicservicecommand.next")) {
                    player.next();
                } else if (intent.getAction().equals("com.afmobi.boomplayer.musicservicecommand.togglepause")) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play(false);
                    }
                } else if (intent.getAction().equals("com.afmobi.boomplayer.musicservicecommand.startplay")) {
                    player.play(false);
                } else if (intent.getAction().equals("com.afmobi.boomplayer.musicservicecommand.pause")) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        };

        IntentFilter iF = new IntentFilter();
        iF.addAction("com.afmobi.boomplayer.musicservicecommand.next");
        iF.addAction("com.afmobi.boomplayer.musicservicecommand.togglepause");
        iF.addAction("com.afmobi.boomplayer.musicservicecommand.startplay");
        iF.addAction("com.afmobi.boomplayer.musicservicecommand.pause");
        registerReceiver(commandReceiver, iF);
    }


    private BroadcastReceiver screenReceiver;

    private void registerScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // The filter also lists the user-present and lock-screen actions, but only screen
                // off and screen on are handled here, so those two arrive and are ignored.
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOff = true;
                    MusicPlayer player = PlaybackManager.getInstance().getPlayer();
                    // Only a song that was playing resumes with the screen, shown on the lock
                    // screen while the settings' lock-screen switch is on.
                    playingAtScreenOff = player.isPlaying();
                    // A missing lock-screen preference counts as switched on, because the default
                    // passed here is true.
                    if (playingAtScreenOff && getSharedPreferences("palmmusic", Context.MODE_PRIVATE)
                            .getBoolean("preferences_key_close_lock_screen_opened", true)) {
                        startActivity(new Intent(PlayerService.this, LockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    // The player is paused on every screen off, playing or not, and whether or not
                    // the lock activity was started.
                    player.pause();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    screenOff = false;
                    MusicPlayer player = PlaybackManager.getInstance().getPlayer();
                    if (playingAtScreenOff)
                        player.play(false);

                    if (playerListener != null) {
                        // screenOff is already false here, so this direct onProgress call passes
                        // its gate and refreshes listeners and widgets with the current position.
                        playerListener.onProgress(PlayerService.this.player.getPositionSeconds());
                    }
                }
            }

        };
        IntentFilter iF = new IntentFilter();
        iF.addAction(Intent.ACTION_SCREEN_OFF);
        iF.addAction(Intent.ACTION_SCREEN_ON);
        iF.addAction(Intent.ACTION_USER_PRESENT);
        iF.addAction("BoomPlayer.music.lockScreen");
        registerReceiver(screenReceiver, iF);
    }

    /**
     * 是否有其它应用正处于前台运行状态
     *
     * @param context
     * @return true:有其它应用处于前台 false:否则
     */
    public static boolean isOtherAppOnTop(Context context) {
        // Only the most recent task is examined; an empty task list counts as no other app on top.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the rest of the app that the current track or playlist changed; called from
     * canPlayTrack and the playlist receiver.
     */
    private void notifyPlayingChanged() {
        sendBroadcast(new Intent("playing.music.changed.action"));
    }

    /**
     * Both fields are set only below Lollipop in onCreate and stay null otherwise, which the null
     * checks around media button registration rely on.
     */
    private AudioManager audioManager = null;
    private ComponentName mediaButtonComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Performance", "PlayerService.onCreate begin");
        long time1 = System.currentTimeMillis();

        // The listener is attached before the engine is handed to PlaybackManager, so no event
        // from it can be missed.
        player = new PlayerEngineImpl();
        player.setPlayerListener(playerListener);

        PlaybackManager.getInstance().setPlayer(player);
        // Just(1) serves only to run the block once on an io thread; its value is ignored. With no
        // cached playlist, PlaybackManager.play gets null, and the empty error consumer swallows
        // any failure.
        Observable.just(1).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer integer) {
                                   PlaylistCache playlistCache = CacheManager.getInstance().getPlaylistCache();
                                   Playlist playlist = null;
                                   if (playlistCache != null)
                                       playlist = playlistCache.getPlaylist();
                                   PlaybackManager.getInstance().play(playlist);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                               }
                           }
                );
        long time2 = System.currentTimeMillis();
        Log.i("Performance", "PlayerService.onCreate-1, time=" + (time2 - time1));

        // WifiManager is fetched from the application context rather than from the service.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(wifiLockTag);
        // Turns off reference counting, so repeated acquire calls in the listener are balanced by
        // the single release in onStopped.
        wifiLock.setReferenceCounted(false);

        initDefault();

        registerTimerReceiver();

        // The focus listener is built before the receivers that can lead to requestAudioFocus are
        // registered.
        initAudioFocusListener();

        registerPlaylistReceiver();

        registerBootReceiver();

        registerExitReceiver();


        registerMediaSharedReceiver();

        registerCommandReceiver();

        registerScreenReceiver();

        registerFocusRequestReceiver();

        registerAudioNoisyReceiver();

        // From Lollipop on, media buttons go through the MediaSessionManager singleton, which
        // onDestroy releases; older versions register MediaButtonReceiver with the AudioManager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance();
        } else {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        }
        long time3 = System.currentTimeMillis();
        Log.i("Performance", "PlayerService.onCreate-2, time=" + (time3 - time2));

    }

    @Override
    public void onDestroy() {
        // The listener is cleared and the player stopped and nulled first, so receivers that check
        // the player field for null do nothing while teardown proceeds.
        PlaybackManager.getInstance().setPlayerListener(null);
        player.stop();
        player = null;

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Pending sleep-timer ticks are cancelled; the static runnable itself is kept, and a later
        // instance replaces it because its own timerHandler starts out null.
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
        if (audioManager != null && mediaButtonComponent != null)
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        // The boot receiver is null-checked, and the others are unregistered directly, since
        // onCreate registers each of them.
        if (bootReceiver != null)
            unregisterReceiver(bootReceiver);
        bootReceiver = null;

        if (widgetReceiver != null)
            unregisterReceiver(widgetReceiver);
        widgetReceiver = null;

        unregisterReceiver(playlistReceiver);
        unregisterReceiver(exitReceiver);
        unregisterReceiver(mediaSharedReceiver);
        unregisterReceiver(commandReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(focusRequestReceiver);
        unregisterReceiver(audioNoisyReceiver);
        unregisterReceiver(timerReceiver);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().release();
        }
        super.onDestroy();
    }

    private BroadcastReceiver audioNoisyReceiver;

    private void registerAudioNoisyReceiver() {
        audioNoisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The noisy broadcast is sent when audio output is about to switch to the speaker,
                // such as when headphones are unplugged; a playing player is paused.
                if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
                    MusicPlayer player = PlaybackManager.getInstance().getPlayer();
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");

        registerReceiver(audioNoisyReceiver, intentFilter);
    }

    private BroadcastReceiver focusRequestReceiver;

    private void registerFocusRequestReceiver() {
        focusRequestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stamps the time of this request so that a focus loss arriving within 200 ms does
                // not send the pause broadcast.
                lastFocusTime = System.currentTimeMillis();
                requestAudioFocus();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_req_audio_focus_from_other_play");
        registerReceiver(focusRequestReceiver, filter);
    }

    private long lastFocusTime;

    public void requestAudioFocus() {
        // Clearing the flag first means a later focus gain resumes only after a new loss has
        // paused the player.
        pausedByFocusLoss = false;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for long-term focus on the music stream with the shared listener; the result code
        // is not checked.
        am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * When true, the focus listener ignores every change.
     */
    private boolean focusBlocked;
    /**
     * Set only when a focus loss actually paused a playing player; focus gain resumes only while
     * it is set.
     */
    private boolean pausedByFocusLoss;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public void initAudioFocusListener() {

        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // Nothing happens before onCreate creates the engine, after onDestroy nulls it, or
                // while focusBlocked is set.
                if (player == null || focusBlocked) {
                    return;
                }

                if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {//暂停
                    // Example: a focus request broadcast at t=1000 ms and a loss at t=1150 ms
                    // gives 150 ms, under 200, so the pause broadcast is skipped, but the player
                    // below is still paused.
                    if ((System.currentTimeMillis() - lastFocusTime) >= 200) {
                        sendPauseBroadcast();
                    }
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        pausedByFocusLoss = true;
                    }

                } else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange ||
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange) {
                    if ((System.currentTimeMillis() - lastFocusTime) >= 200) {
                        sendPauseBroadcast();
                    }
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        pausedByFocusLoss = true;
                    }

                } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {//重新获得焦点
                    // Resumes only if this listener paused the player and it has not been
                    // restarted since; the flag is cleared either way.
                    if (pausedByFocusLoss && !player.isPlaying()) {
                        player.play(false);
                    }
                    pausedByFocusLoss = false;
                } else {
                    pausedByFocusLoss = false;
                }
            }
        };

    }

    private void sendPauseBroadcast() {
        sendBroadcast(new Intent("my.video.broadcast.action.pause"));
    }

    public void registerTimerReceiver() {
        IntentFilter filter = new IntentFilter(
                "my_music_broadcast_action_timer_start");
        timerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent
                            .getAction();
                    if ("my_music_broadcast_action_timer_start"
                            .equals(action)) {
                        // The interval is in seconds, as startSleepTimer multiplies it by 1000; a
                        // missing extra gives 0, which cancels a running timer.
                        long interval = intent
                                .getLongExtra(
                                        "BoomPlayer.timer.interval",
                                        0);

                        startSleepTimer(interval);
                    }
                }
            }
        };
        registerReceiver(timerReceiver, filter);
    }

    public void resetTimer() {
        // Marks the timer as off in preferences, then cancels the countdown by sending the timer
        // broadcast with interval 0 back through timerReceiver.
        saveTimerState(false);
        Intent intent = new Intent(
                "my_music_broadcast_action_timer_start");
        intent.putExtra("BoomPlayer.timer.interval", 0);
        sendBroadcast(intent);
    }

    private void saveTimerState(boolean isOpened) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("preferences_key_timer_opened",
                isOpened);
        // apply writes the preference asynchronously, so the new value may not be on disk when
        // this returns.
        editor.apply();
    }

    /**
     * Wall-clock time of the previous tick; each tick subtracts the real time elapsed since it.
     */
    private long timerLastTick = 0;
    private Handler timerHandler;
    /**
     * True while the 20-second warning has not yet been shown for the current countdown; reset
     * whenever the timer ends or is restarted.
     */
    private boolean timerWarned = true;

    private void startSleepTimer(long interval) {
        // The Handler is created on the thread that delivers the broadcast, which is the main
        // thread for receivers registered without a handler, so the ticks and the dialog run
        // there.
        if (timerRunnable == null || timerHandler == null) {
            timerHandler = new Handler();
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (timerRemainingMillis > 0) {
                        long now = System.currentTimeMillis();
                        // Subtracting the measured gap instead of a fixed 1000 keeps the countdown
                        // accurate when ticks run late: a tick that comes 1300 ms after the last
                        // one removes 1300 ms.
                        timerRemainingMillis = timerRemainingMillis - (now - timerLastTick);
                        timerLastTick = now;
                        PlaybackManager.ProgressListener listener = PlaybackManager
                                .getInstance()
                                .getProgressListener();
                        if (listener != null) {
                            // The progress listener gets whole seconds: 59999 ms left reports 59.
                            listener.onProgress(timerRemainingMillis / 1000);
                        }
                        timerHandler.postDelayed(timerRunnable, 1000);
                        // Example with a 600-second timer: remaining starts at 600000 ms, and
                        // after about 581 ticks it falls below 20000, so the confirm dialog shows
                        // once on the top activity; with no activity on top the warning is used up
                        // without a dialog.
                        if (timerWarned && timerRemainingMillis < 20000) {
                            timerWarned = false;
                            if (ActivityTracker.getTopActivity() != null) {
                                CommonDialogs.showConfirmDialogWithOptions(
                                        ActivityTracker.getTopActivity(),
                                        ActivityTracker.getTopActivity().getResources().getString(
                                                R.string.close_tips),
                                        ActivityTracker.getTopActivity().getResources().getString(
                                                R.string.cancel),
                                        ActivityTracker.getTopActivity().getResources().getString(R.string.ok),
                                        new ObjectListener() {
                                            @Override
                                            public void onResult(Object o) {
                                                // The dialog's callback closes the timer through the
                                                // settings broadcast when SettingActivity is on top,
                                                // and through resetTimer otherwise.
                                                if (ActivityTracker.getTopActivity() instanceof SettingActivity) {
                                                    Intent intent = new Intent(
                                                            "operation.broadcast.action.close_timer");
                                                    sendBroadcast(intent);
                                                } else {
                                                    resetTimer();
                                                }
                                            }
                                        }, null, null, false, false, false, false);
                            }
                        }
                    } else {
                        // Once remaining reaches 0 or below, the warning flag is re-armed, the
                        // progress listener is told the timer finished, the player is stopped and
                        // the exit broadcast ends the process.
                        timerWarned = true;
                        timerRemainingMillis = 0;
                        timerHandler.removeCallbacks(timerRunnable);

                        PlaybackManager.ProgressListener listener = PlaybackManager
                                .getInstance()
                                .getProgressListener();
                        if (listener != null) {
                            listener.onFinish();
                        }
                        MusicPlayer player = PlaybackManager
                                .getInstance().getPlayer();
                        player.stop();
                        Intent intent = new Intent("operation.broadcast.action.exit");
                        sendBroadcast(intent);
                        ActivityTracker.finishAll();
                    }
                }
            };
        } else {
            // A second call on the same instance cancels the pending tick and re-arms the warning
            // before any new countdown starts.
            timerWarned = true;
            timerHandler.removeCallbacks(timerRunnable);
        }
        // A zero or negative interval only cancels; a positive one sets the countdown and
        // schedules the first tick one second out.
        if (interval > 0) {
            timerRemainingMillis = interval * 1000;
            timerLastTick = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 1000);
        }
    }

    // Pushes the playback progress to the home-screen widgets while another app is in front.
    public void updateWidgetProgress() {
        // Called from onProgress, which already skips while the screen is off; nothing is sent
        // while this app is in front, and two calls within the same second send only once.
        if (player != null && isOtherAppOnTop(this)) {
            int progress = player.getPositionSeconds();
            if (progress == lastProgress)
                return;

            lastProgress = progress;
            Intent intent = new Intent("boom_wiget_progress_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_itel.class.getName()));
            intent.putExtra("pre_progress", lastProgress);
            sendBroadcast(intent);

            intent = new Intent("boom_wiget_progress_intent");
            intent.setComponent(new ComponentName(getPackageName(), BoomWidget_tower.class.getName()));
            intent.putExtra("pre_progress", lastProgress);
            sendBroadcast(intent);
        }
    }

    private void initDefault() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {
        // A null intent or an empty action falls through to the base class; every path returns the
        // base Service's start result.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction().equals("PLAY_PRESS_KEY")) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action.equals("PLAY_SINGER_MUSIC")) {
            String path = intent.getStringExtra("path");
            boolean isUri = intent.getBooleanExtra("isUri", false);
            // Plays one item by the path extra, which isUri marks as a URI; a missing isUri counts
            // as false.
            PlaybackManager.getInstance().playById(path, isUri);
            return super.onStartCommand(intent, flags, startId);
        } else if (action.equals("stop")) {
            // stopSelfResult stops the service only when startId is the most recent start request.
            stopSelfResult(startId);
            return super.onStartCommand(intent, flags, startId);
        } else if (action.equals("bind_listener")) {
            mediaListener = PlaybackManager.getInstance()
                    .getPlayerListener();
            return super.onStartCommand(intent, flags, startId);
        } else if (action.equals("widget_startup")) {
            // The boot intent is limited to this package and is handled by the boot receiver,
            // which initializes both widgets.
            Intent bootIntent = new Intent(
                    "com.android.boomplayer.bootstarted");
            bootIntent.setPackage(getPackageName());
            sendBroadcast(bootIntent);
            return super.onStartCommand(intent, flags, startId);
        }
        if (action.equals("boom.player.play.service")) {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return super.onStartCommand(intent, flags, startId);

            // The operation is read from the first key and, when that is empty, from the second
            // key; a null result ends handling.
            String operation = bundle
                    .getString("opretion");
            if (TextUtils.isEmpty(operation)) {
                operation = bundle
                        .getString("opration");
            }
            if (operation == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            // play_or_pause becomes play when the player is not playing and pause when it is, so a
            // single widget button can toggle.
            if (operation
                    .equals("play")
                    || (operation
                    .equals("play_or_pause") && player != null && !player
                    .isPlaying())) {
                if (player == null) {
                    return super.onStartCommand(intent, flags, startId);
                }

                Playlist playlist = player.getPlaylist();
                // An empty playlist is replaced by the whole local music list from index 0, or the
                // player is stopped when there is no local music; a null playlist goes to the else
                // branch and resumes.
                if (playlist != null && playlist.isEmpty()) {
                    List<MusicFile> localMusicList = LocalMediaManager.getInstance().getLocalMusicList();
                    if (localMusicList.size() > 0) {
                        PlaybackManager.getInstance().playList(localMusicList, 0, Playlist.TRACKS_LIST_TRACKS, null);
                    } else {
                        player.stop();
                    }
                } else {
                    if (!player.isPlaying()) {
                        player.play(false);
                    }
                }

            } else if (operation.equals("pause")
                    || (operation.equals("play_or_pause") && player != null && player
                    .isPlaying())) {
                if (player == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                Playlist playlist = player.getPlaylist();
                // Pausing with an empty playlist stops the player instead, while a null playlist
                // only pauses if playing.
                if (playlist != null && playlist.isEmpty()) {
                    player.stop();
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            } else if (operation.equals("next")) {
                if (player == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                player.next();
            } else if (operation.equals("prev")) {
                if (player == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                player.previous();
            } else if (operation.equals("playLocalMusic")) {
                if (player == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                Playlist playlist = player.getPlaylist();
                if (playlist == null) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // If the selected track is a local file, it is resumed or left playing; when
                // nothing is selected or the track is not local, playback switches to the local
                // list from index 0 when that list is non-empty.
                Music music = playlist.getSelectedTrack();
                if (music != null) {
                    MusicFile mf = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                    if (mf != null && !player.isPlaying()) {
                        player.play(false);
                        return super.onStartCommand(intent, flags, startId);
                    } else if (mf != null && player.isPlaying()) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                }
                List<MusicFile> localMusicList = LocalMediaManager.getInstance().getLocalMusicList();
                if (localMusicList != null && localMusicList.size() > 0) {
                    PlaybackManager.getInstance().playList(localMusicList, 0, Playlist.TRACKS_LIST_TRACKS, null);
                }
            }
        } else {
            // Any other action drives the player field directly; play here passes true, unlike the
            // false used everywhere else, and unknown actions do nothing.
            if (action.equals("play")) {
                player.play(true);
            } else if (action.equals("pause")) {
                player.pause();
            } else if (action.equals("next")) {
                player.next();
            } else if (action.equals("prev")) {
                player.previous();
            } else if (action.equals("seek")) {
                // The seek position is passed to seekTo unchanged, defaulting to 0 when the extra
                // is missing.
                int seek_point = intent.getIntExtra(
                        "seek_point", 0);
                player.seekTo(seek_point);
            }
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        // On an exclusive rebind, any existing client's worker is stopped before a new
        // PlaybackServiceClient replaces it, so at most one is active.
        if (intent.getAction().equals("boom.player.play.service")) {
            if (intent.hasExtra("exclusive")) {
                if (exclusiveBinder != null) {
                    exclusiveBinder.stopWorker();
                    exclusiveBinder = null;
                }
                exclusiveBinder = new PlaybackServiceClient();
            }
        }
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind rather than onBind when a client binds
        // again.
        if (intent.getAction().equals("boom.player.play.service")) {
            if (intent.hasExtra("exclusive")) {
                if (exclusiveBinder != null) {
                    exclusiveBinder.stopWorker();
                    exclusiveBinder = null;
                }
            }
        }
        return true;
    }

    private BroadcastReceiver widgetReceiver;

}
