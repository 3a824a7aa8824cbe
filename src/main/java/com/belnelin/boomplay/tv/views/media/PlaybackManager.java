/*
 * Routes playback requests from the UI to a MusicPlayer registered with setPlayer. Callers get a
 * delegate from getPlayer(), which forwards each call to that player. When no player is set, it
 * starts PlayerService with an action string such as "next", "play", "prev" or "seek", or drops
 * the call. playTracks and playTracksAt check the chosen track and filter the list. They then
 * rebuild the player's playlist in a fixed order, start playback and save the playlist to the
 * cache. The removal methods edit the player's playlist, save it and broadcast
 * "notification_del_playlist_action". Skipping, playing, seeking and playAt are all gated by the
 * blocked flag.
 */
package com.belnelin.boomplay.tv.views.media;

import com.belnelin.boomplay.tv.util.AppContextManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.PlayerService;
import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.home.PremiumActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.VideoDownloadDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtil;

import java.util.List;

public class PlaybackManager {
    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization ensures a single instance even across threads.
     */
    private static class InstanceHolder {
        public static PlaybackManager instance = new PlaybackManager();
    }

    public static PlaybackManager getInstance() {
        return InstanceHolder.instance;
    }

    private ProgressListener progressListener;
    private PlayerListener playerListener;
    /**
     * defaultDelegate is what getPlayer() hands out. player is the real implementation injected by
     * setPlayer and may be null.
     */
    private MusicPlayer defaultDelegate;
    /**
     * Shared by next() and previous(), so either action inside 1000 ms of the last accepted one is
     * ignored. For example, next at t=5000 followed by previous at t=5600 gives 600 < 1000, so
     * previous is ignored.
     */
    private long lastActionTime = 0;
    private boolean blocked;
    private MusicPlayer player;

    public interface ProgressListener {
        void onProgress(long progress);

        void onFinish();
    }

    /**
     * Null-tolerant facade over player. With no player set, queries return 0, false or null. next,
     * play, previous and seekTo go to PlayerService, setPlayerListener only sends "bind_listener"
     * when the listener is non-null, and pause, stop, reset, setPlaylistType and playAt do
     * nothing.
     */
    private class DefaultPlaybackDelegate implements MusicPlayer {
        /**
         * Returns true after starting the unsynced local music list from index 0 whenever the
         * current playlist is missing or empty, so the caller drops its own action. With no player
         * set, getPlaylist() is null but the player check fails, so this returns false and the
         * caller falls through to the service intent.
         */
        private boolean loadQueueIfEmpty() {
            Playlist playlist = PlaybackManager.getInstance().getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                return false;
            } else {
                List<MusicFile> unsyncedMusicList = LocalMediaManager.getInstance().getUnsyncedMusicList();
                if (unsyncedMusicList.size() > 0 && PlaybackManager.this.player != null) {
                    PlaybackManager.getInstance().playList(unsyncedMusicList, 0, Playlist.TRACKS_LIST_TRACKS, null);
                    return true;
                } else return false;
            }


        }

        @Override
        public boolean isPrepared() {
            return PlaybackManager.this.player != null && PlaybackManager.this.player.isPrepared();
        }

        /**
         * PlayerService receives the action through MusicApplication.startPlayerService, using the
         * application context so no activity is needed.
         */
        private void sendServiceAction(String action) {
            Intent intent = new Intent(AppContextManager.getInstance().getContext(), PlayerService.class);
            intent.setAction(action);
            MusicApplication.startPlayerService(intent);
        }

        /**
         * Only skips that pass all checks stamp lastActionTime, so a blocked skip or one that only
         * loaded the queue does not restart the 1000 ms window.
         */
        @Override
        public void next() {
            // Ignore repeated skips within one second
            if (System.currentTimeMillis() - lastActionTime < 1000) return;
            if (blocked) return;
            if (loadQueueIfEmpty()) return;

            lastActionTime = System.currentTimeMillis();
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.next();
            } else {
                sendServiceAction("next");
            }
        }

        @Override
        public void play(boolean autoPlay) {
            if (blocked) return;
            if (loadQueueIfEmpty()) return;
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.play(autoPlay);
            } else {
                sendServiceAction("play");
            }
        }

        @Override
        public void pause() {
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.pause();
            }
        }

        @Override
        public void previous() {
            if (blocked) return;
            // The blocked check comes before the time check here, unlike next(), but the outcome
            // is the same because each check only returns.
            if (System.currentTimeMillis() - lastActionTime < 1000) return;
            if (loadQueueIfEmpty()) return;

            lastActionTime = System.currentTimeMillis();
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.previous();
            } else {
                sendServiceAction("prev");
            }
        }

        @Override
        public void stop() {
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.stop();
            }
        }

        @Override
        public void reset() {
            if (PlaybackManager.this.player != null)
                PlaybackManager.this.player.reset();
            else return;

        }

        @Override
        public Playlist getPlaylist() {
            if (PlaybackManager.this.player != null)
                return PlaybackManager.this.player.getPlaylist();
            else return null;

        }

        @Override
        public int getPositionMillis() {
            if (PlaybackManager.this.player != null)
                return PlaybackManager.this.player.getPositionMillis();
            else return 0;
        }

        @Override
        public boolean isPlaying() {
            if (PlaybackManager.this.player != null)
                return PlaybackManager.this.player.isPlaying();
            else return false;
        }

        @Override
        public void setPlaylistType(int type) {
            if (PlaybackManager.this.player != null) {
                PlaybackManager.this.player.setPlaylistType(type);
            } else return;

        }

        /**
         * The listener is kept on the manager, where getPlayerListener() can read it.
         * "bind_listener" is sent unless both player and listener are null, so passing null while
         * a player is set still sends it.
         */
        @Override
        public void setPlayerListener(PlayerListener playerListener) {
            PlaybackManager.this.playerListener = playerListener;
            if (PlaybackManager.this.player != null || PlaybackManager.this.playerListener != null)
                sendServiceAction("bind_listener");
        }

        @Override
        public void seekTo(int pos) {
            if (blocked) return;

            if (PlaybackManager.this.player != null)
                PlaybackManager.this.player.seekTo(pos);
            else {
                // The target position travels in the "seek_point" extra because the generic
                // sendServiceAction carries no payload.
                Intent intent = new Intent(AppContextManager.getInstance().getContext(), PlayerService.class);
                intent.setAction("seek");
                intent.putExtra("seek_point", pos);

                MusicApplication.startPlayerService(intent);
            }
        }

        @Override
        public int getPositionSeconds() {
            if (PlaybackManager.this.player != null)
                return PlaybackManager.this.player.getPositionSeconds();
            else return 0;
        }

        @Override
        public boolean isPaused() {
            if (PlaybackManager.this.player != null)
                return PlaybackManager.this.player.isPaused();
            else return false;
        }

        /**
         * Unlike play and next, playAt has no service fallback, so it does nothing while no player
         * is set.
         */
        @Override
        public void playAt(int position) {
            if (blocked) return;

            if (PlaybackManager.this.player != null){
                PlaybackManager.this.player.playAt(position);
            }


        }
    }


    /**
     * Copies a saved playlist into the player's playlist in a fixed order: clear, type, mode,
     * tracks, selection, collection ID, then the player's type, then save to cache. The selection
     * is added after the tracks because the index from "preferences_key_playlist_selected" refers
     * to the loaded tracks. An empty playlist is retyped as TRACKS_LIST_OTHER first. Nothing here
     * starts playback.
     */
    private void applyPlaylist(Playlist playlist) {
        if (player == null) return;
        if (playlist == null) return;
        if (playlist.size() == 0) playlist.setPlayListType(Playlist.TRACKS_LIST_OTHER);
        int index = PreferenceUtils.getInt("preferences_key_playlist_selected");
        playlist.select(index);

        player.getPlaylist().clearList();
        player.getPlaylist().setPlayListType(playlist.getPlayListType());
        player.getPlaylist().setPlayMode(playlist.getPlayMode());
        player.getPlaylist().addTracksList(playlist.getMusicList());
        player.getPlaylist().select(index);
        player.getPlaylist().setColID(playlist.getColID());
        player.setPlaylistType(playlist.getPlayListType());
        CacheManager.getInstance().getPlaylistCache().savePlaylist(playlist);
    }

    /**
     * Runs the checks in order, and the first that fails shows its own toast or dialog and returns
     * false. It also returns false without any UI when there is no top activity or the track is
     * null.
     */
    private boolean checkPlayable(final MusicFile music, int playlistType) {
        final Activity activity = ActivityTracker.getTopActivity();
        if (activity == null || music == null) return false;
        // Offline with a track that is online and not cached: the only result is a toast.
        if (!DeviceInfo.isNetworkAvailable() && MusicTypeResolver.isOnlineNotCached(music.getMusicID())) {
            CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
            return false;
        }
        // The track is online, not cached and not allowed for online listening: a dialog whose
        // confirm button opens PremiumActivity.
        if (MusicTypeResolver.isOnlineNotCached(music.getMusicID()) && !music.isCanOnlineListen()) {
            final String content = activity.getResources().getString(R.string.music_can_not_try_listen);
            final String yesBtnText = activity.getResources().getString(R.string.learn_more);
            final String cancelBtnText = activity.getResources().getString(R.string.cancel);
            CommonDialogs.showYesCancelDialog(activity, content, yesBtnText, cancelBtnText, new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    Intent intent = new Intent(activity, PremiumActivity.class);
                    activity.startActivity(intent);
                }
            }, null, false);
            return false;
        }
        // A transfer file of platform music that was not paid with coins while the user directory
        // is not ready opens the item options dialog instead of playing.
        if (music.isTransferFile() && MusicTypeResolver.isPlatformMusic(music.getMusicID()) && !music.isPayCoin() && !UserSession.getInstance().isUserDirectoryReady()) {
            VideoDownloadDialogs.createItemOptionsDialog(activity, "MUSIC", music, null);
            return false;
        }
        MusicFile localSong = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        // A local DRM copy, when the track is not a transfer file, the user directory is not ready
        // and the list is a library list, gets a non-cancelable dialog that leads to
        // PremiumActivity.
        if (localSong != null && !music.isTransferFile() && localSong.isDrm() && !UserSession.getInstance().isUserDirectoryReady() && Playlist.isLibraryList(playlistType)) {
            CommonDialogs.showYesNoDialogNotCancelable(activity, activity.getString(R.string.sub_expired), new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    Intent i = new Intent(activity, PremiumActivity.class);
                    activity.startActivity(i);
                }
            }, null);
            return false;
        }
        return true;
    }

    /**
     * Replaces the whole playlist with one track typed TRACKS_LIST_Extern with no collection ID,
     * and skips checkPlayable. Playback goes through the delegate, so the blocked flag still
     * applies. The player's type is set only after play(true) is called.
     */
    private void playSingle(MusicFile music) {
        if (player == null || music == null)
            return;
        player.getPlaylist().clearList();
        player.getPlaylist().selectOrAdd(music);
        player.getPlaylist().setPlayListType(Playlist.TRACKS_LIST_Extern);
        player.getPlaylist().setColID(null);
        defaultDelegate.play(true);
        player.setPlaylistType(Playlist.TRACKS_LIST_Extern);
    }

    private PlaybackManager() {
        defaultDelegate = new DefaultPlaybackDelegate();
    }

    private void validatePlayback(MusicFile selectedMusic, int playlistType, List<MusicFile> musicList) {
        if (!checkPlayable(selectedMusic, playlistType)) return;
        if (musicList == null || musicList.size() == 0) return;
        if (player == null) {
            return;
        }
        if (selectedMusic == null) {

        }
    }

    /**
     * Clears the list, saves the now-empty playlist and broadcasts the deletion. It does nothing
     * if there is no player or playlist.
     */
    public void clearPlaylist() {
        if (player == null) {
            return;
        }
        Playlist playlist = player.getPlaylist();
        if (playlist == null) {
            return;
        }
        playlist.clearList();
        CacheManager.getInstance().getPlaylistCache().savePlaylist(playlist);
        Intent intent = new Intent("notification_del_playlist_action");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }


    /**
     * A position that removeItem rejects leaves the cache alone and sends no broadcast.
     */
    public void removeTrack(int position) {
        if (player == null) {
            return;
        }
        Playlist playlist = player.getPlaylist();
        if (!playlist.removeItem(position)) {
            return;
        }
        CacheManager.getInstance().getPlaylistCache().savePlaylist(playlist);
        Intent intent = new Intent("notification_del_playlist_action");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }


    /**
     * The cache is saved and the broadcast sent only when removeItemList reports a change.
     */
    public void removeTracks(List<MusicFile> musicItems) {
        if (player == null) {
            return;
        }
        Playlist playlist = player.getPlaylist();
        if (playlist == null || musicItems == null) {
            return;
        }
        if (!playlist.removeItemList(musicItems)) {
            return;
        }
        CacheManager.getInstance().getPlaylistCache().savePlaylist(playlist);
        Intent intent = new Intent("notification_del_playlist_action");
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public PlayerListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Returns the delegate rather than the raw player, so callers always get the null handling,
     * the blocked gate and the skip debounce.
     */
    public MusicPlayer getPlayer() {
        return defaultDelegate;
    }

    /**
     * Returns the raw player's playlist without the delegate. loadQueueIfEmpty uses this to detect
     * an empty queue.
     */
    public Playlist getPlaylist() {
        if (player == null) return null;
        return player.getPlaylist();
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * A null or empty playlist is replaced by a new Playlist built from the unsynced local music
     * list. applyPlaylist only loads it into the player, which must already be set, and does not
     * start playback.
     */
    public void play(Playlist playlist) {
        if (playlist == null || playlist.size() == 0) {
            List<MusicFile> musicFileList = LocalMediaManager.getInstance().getUnsyncedMusicList();
            playlist = new Playlist(musicFileList, 0, 0, 1);
        }
        applyPlaylist(playlist);
    }

    public void setPlayer(MusicPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }
    /**
     * index is checked only against the upper bound. With a 3-track list, index 3 is ignored, and
     * index 2 plays the third track through playTracks.
     */
    public void playList(List<MusicFile> list, int index, int playlistType, ColDetail colDetail) {
        if (list == null || list.size() == 0 || player == null) return;
        if (index >= list.size()) return;
        MusicFile selectedMusic = list.get(index);
        playTracks(list, selectedMusic, playlistType, colDetail);
    }


    /**
     * Filters the source list by streamability for the playlist type and checks the chosen track.
     * It then rebuilds the player's playlist, starts playback, saves the playlist, and records the
     * collection in play history when it has a non-empty name.
     */
    public void playTracks(List<MusicFile> sourceList, MusicFile selectedMusic, int playlistType, ColDetail coll) {
        List<MusicFile> musicList = MusicFile.filterAbleStream(sourceList, Playlist.isLibraryList(playlistType));
        if (!checkPlayable(selectedMusic, playlistType)) return;
        if (musicList == null || musicList.size() == 0) return;
        if (player == null) return;

        player.getPlaylist().clearList();
        player.getPlaylist().setPlayListType(playlistType);
        player.setPlaylistType(playlistType);
        player.getPlaylist().addTracksList(musicList);

        // Selecting by track rather than by an index into sourceList keeps the right choice even
        // when filtering removed earlier entries.
        player.getPlaylist().select(selectedMusic);

        if (coll != null && !TextUtils.isEmpty(coll.getColID()))
            player.getPlaylist().setColID(coll.getColID());
        // Playback starts before the cache write, so the saved playlist reflects the selection
        // that is already playing.
        defaultDelegate.play(true);
        CacheManager.getInstance().getPlaylistCache().savePlaylist(player.getPlaylist());
        if (coll != null && !TextUtils.isEmpty(coll.getName())) {
            CacheManager.getInstance().getColPlayHistory().addCol(coll);
        }
    }

    /**
     * Same flow as playTracks, but outside shuffle mode the track is chosen by position, which
     * must index the filtered list as added rather than sourceList.
     */
    public void playTracksAt(List<MusicFile> sourceList, MusicFile selectedMusic, int playlistType, ColDetail coll, int position) {
        List<MusicFile> musicList = MusicFile.filterAbleStream(sourceList, Playlist.isLibraryList(playlistType));
        if (!checkPlayable(selectedMusic, playlistType)) return;
        if (musicList == null || musicList.size() == 0) return;
        if (player == null) return;

        player.getPlaylist().clearList();
        player.getPlaylist().setPlayListType(playlistType);
        player.setPlaylistType(playlistType);
        player.getPlaylist().addTracksList(musicList);

        // In shuffle mode addTracksList reorders the tracks, so position no longer points at the
        // chosen track; it is found again by ID.
        if (player.getPlaylist().getPlayMode() == Playlist.PLAY_MODE_SHUFFLE)
            player.getPlaylist().select(selectedMusic);
        else
            player.getPlaylist().select(position);

        if (coll != null && !TextUtils.isEmpty(coll.getColID()))
            player.getPlaylist().setColID(coll.getColID());
        defaultDelegate.play(true);
        CacheManager.getInstance().getPlaylistCache().savePlaylist(player.getPlaylist());
        if (coll != null && !TextUtils.isEmpty(coll.getName())) {
            CacheManager.getInstance().getColPlayHistory().addCol(coll);
        }
    }

    /**
     * Resolves the ID through MediaUtil and shows datasource_error if that fails. It prefers the
     * stored local copy found by music ID, then by file path, and marks that copy as an external
     * single play before handing it to playSingle.
     */
    public void playById(String modelId, boolean local) {
        MusicFile musicFile = MediaUtil.getMusicFile(modelId, local);
        if (musicFile == null) {
            CommonDialogs.showToastById(AppContextManager.getInstance().getContext(), R.string.datasource_error);
            return;
        }
        MusicFile localSong = LocalMediaManager.getInstance().getMusicFile(musicFile.getMusicID());
        if (localSong == null)
            localSong = LocalMediaManager.getInstance().getMusicFileByPath(musicFile.getFilePath());
        if (localSong != null) {
            localSong.setExternPlaySingleMusic(true);
            musicFile = localSong;
        }
        playSingle(musicFile);
    }

    /**
     * Goes through the delegate so that setting the listener also sends "bind_listener" to
     * PlayerService.
     */
    public void setPlayerListener(PlayerListener listener) {
        getPlayer().setPlayerListener(listener);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
