/*
 * Downgrades the current playlist's type to TRACKS_LIST_OTHER when the source behind that type has
 * become empty. Each method checks one type: play history, unsynced local tracks or favorites.
 * When the check applies, it writes the new type both to the playlist and, if one exists, to the
 * player, so the two stay in step. Each method returns without change when there is no current
 * playlist.
 */
package com.belnelin.boomplay.tv.views.service;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;

public class PlaylistTypeReset {

    public static void resetHistoryPlaylistType(){
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) return;

        // Type 3 depends on the play history. Any exception from the lookup is swallowed,
        // and the type stays unchanged.
        if (playlist.getPlayListType() == Playlist.TRACKS_LIST_HISTORY){
            try {
                if (CacheManager.getInstance().getMusicPlayHistory().copyHistory().size() == 0){
                    playlist.setPlayListType(Playlist.TRACKS_LIST_OTHER);
                    // The player keeps its own copy of the type, so it is updated separately and
                    // only when a player exists.
                    if (PlaybackManager.getInstance().getPlayer() != null) {
                        PlaybackManager.getInstance().getPlayer().setPlaylistType(Playlist.TRACKS_LIST_OTHER);
                    }
                }
            }catch (Exception e){}
        }
    }

    public static void resetLocalPlaylistType(){
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) return;

        if (playlist.getPlayListType() == Playlist.TRACKS_LIST_TRACKS){
            // There is no exception handling here, unlike the history check, so a failing lookup
            // reaches the caller.
            if (LocalMediaManager.getInstance().getUnsyncedMusicList().size() == 0){
                playlist.setPlayListType(Playlist.TRACKS_LIST_OTHER);
                if (PlaybackManager.getInstance().getPlayer() != null) {
                    PlaybackManager.getInstance().getPlayer().setPlaylistType(Playlist.TRACKS_LIST_OTHER);
                }
            }
        }
    }

    public static void resetFavoritePlaylistType(){
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) return;
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        // Without a favorite cache the type is left as it is.
        if (favoriteCache == null) return;

        if (playlist.getPlayListType() == Playlist.TRACKS_LIST_FAVORITE){
            if (favoriteCache.getMusics().size() == 0){
                playlist.setPlayListType(Playlist.TRACKS_LIST_OTHER);
                if (PlaybackManager.getInstance().getPlayer() != null) {
                    PlaybackManager.getInstance().getPlayer().setPlaylistType(Playlist.TRACKS_LIST_OTHER);
                }
            }
        }
    }
}
