/*
 * Maps a track id to an integer code by asking a chain of predicates. Each predicate is built from
 * the MusicFile that LocalMediaManager holds for the id, the platform-id test on Music, the
 * current user session and the playlist selection. The predicates are public and can also be used
 * alone.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

/**
 * Resolves the type of a music track from its local availability,
 * ownership and the current user's state. The first matching check wins.
 */
public class MusicTypeResolver {

    /**
     * Checks run in a fixed order. For example, a non-local owned DRM file with the user directory
     * ready returns 3 before the DRM-restricted test is reached. An id that matches nothing falls
     * back to 1, the same code as step 1.
     */
    public static int getMusicType(String musicId) {

        // Step 1: platform music not in local storage
        if (isOnlineNotCached(musicId)) {
            return 1;
        }

        // Step 2: local file
        if (isLocalFile(musicId)) {
            return 2;
        }

        if (isDownloadedOwned(musicId)) {
            return 3;
        }
        if(isPlayableOffline(musicId)){
            return 4;
        }

        if (isDrmRestricted(musicId)) {
            return 5;
        }
        if(isTransferOnly(musicId)){
            return 6;
        }
        return 1;
    }

    public static boolean isDrmRestricted(String musicId) {
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicId);
        boolean isDrm = false;

        if(music != null) {
            isDrm = music.isDrm();
        }

        // Restricted when the store holds a platform id that is neither DRM nor a transfer file,
        // or when a platform transfer file has isPayCoin set. An id without a file counts as not
        // DRM.
        boolean one = LocalMediaManager.getInstance().containsMusic(musicId) && isPlatformMusic(musicId)
                && !isDrm && !isTransferFile(musicId);
        boolean two = isTransferFile(musicId) && isPlatformMusic(musicId) && isPayCoin(musicId);
        return one || two;
    }

    public static boolean isOwnedDrm(String musicId) {
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicId);
        if (music == null) return false;
        // With an empty current uid nothing counts as owned; otherwise the file's uid must equal
        // it and the file must be DRM.
        if (TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) return false;
        return UserSession.getInstance().getCurrentUid().equals(music.getUid()) && music.isDrm();
    }

    public static boolean isCurrentlyPlaying(String musicId) {
        // Platform ids always give false here, so only non-platform ids can match the selected
        // track, and that match also needs isExternPlaySingleMusic.
        if (isPlatformMusic(musicId)) return false;
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) return false;
        MusicFile selectedTrack = playlist.getSelectedTrack();
        if (selectedTrack != null && selectedTrack.getMusicID().equals(musicId)) {
            return selectedTrack.isExternPlaySingleMusic();
        }
        return false;
    }

    public static boolean isLocalFile(String musicId) {
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicId);
        if (music == null) return false;
        return music.isLocal();
    }

    public static boolean isOnlineNotCached(String musicId) {
        if (!isPlatformMusic(musicId)) {
            return false;
        }
        // Because isCurrentlyPlaying is false for every platform id, this is true exactly when the
        // store does not hold the platform id.
        return !(LocalMediaManager.getInstance().containsMusic(musicId) || isCurrentlyPlaying(musicId));
    }

    public static boolean isPayCoin(String musicId) {
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicId);
        if (music == null) return false;
        return music.isPayCoin();
    }

    public static boolean isPlatformMusic(String musicId) {
        return Music.isPlatform(musicId);
    }

    public static boolean isTransferOnly(String musicId) {
        //1. transfer file
        //2. pay per track = false
        //3. user directory not created = true
        return isTransferFile(musicId) && !isPayCoin(musicId) && !UserSession.getInstance().isUserDirectoryReady();
    }

    public static boolean isTransferFile(String musicId) {
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicId);
        if (music == null) return false;
        return music.isTransferFile();
    }

    public static boolean isPlayableOffline(String musicId) {
        //1. owned drm = true
        //2. user directory created = false
        //3. transfer file = false
        return isOwnedDrm(musicId) && !UserSession.getInstance().isUserDirectoryReady() && !isTransferFile(musicId);
    }

    public static boolean isDownloadedOwned(String musicId) {
        //(Owned Drm music = true) && user Directory created = true
        boolean one = isOwnedDrm(musicId) && UserSession.getInstance().isUserDirectoryReady();
        //(transfer file = true && platform musicId = true && Directory created = true &&pay per track =false
        boolean two = isTransferFile(musicId) && isPlatformMusic(musicId)
                && UserSession.getInstance().isUserDirectoryReady()
                && !isPayCoin(musicId);
        return one || two;
    }
}
