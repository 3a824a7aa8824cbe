/*
 * Starts playback for a collection's loaded tracks, or shows a toast with the date the collection
 * becomes available when it is flagged as unavailable. It also decodes HTML entities in track
 * metadata before handing a list to the shared PlaybackManager. Both public methods end in
 * PlaybackManager.playList and return nothing.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

import android.app.Activity;
import android.text.Html;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailHelper {
    public static void playOrShowExpired(ColDetail item, Activity ctx, PagedList<Music> pagedList) {
        if (item == null)
            return;
        // An availability flag of "F" blocks playback; any other value, including null, falls
        // through to play the loaded tracks.
        if (item.getIsAvailable() != null && "F".equals(item.getIsAvailable())) {
            String tips = formatAvailableTime(ctx.getString(R.string.available_time), item.getAvailableTime());
            CommonDialogs.showToast(ctx, tips);
        } else {
            if (pagedList == null) {
                return;
            }
            // Only the tracks already loaded into the paged list are converted and queued,
            // starting at index 0; an empty page does nothing.
            List<MusicFile> files = MusicFile.newMusicFiles(pagedList.getItems());
            if (files.size() == 0) {
                return;
            }
            PlaybackManager.getInstance().playList(files, 0, Playlist.TRACKS_LIST_Col, item);
        }
    }

    private static String formatAvailableTime(String tips, long time) {
        String token = "{$targetName}";
        // Locale.ENGLISH keeps the full month name in English whatever the device language, and
        // Date reads time as milliseconds since the epoch.
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        String displayTime = format.format(new Date(time));
        return MediaUtils.replaceInText(token, displayTime, tips);
    }

    public static void unescapeAndPlay(List<MusicFile> musicFiles, int file_pos) {
        for (MusicFile musicFile : musicFiles) {
            // Html.fromHtml turns entities such as &amp; into plain characters; the objects are
            // changed in place, so the caller's list sees the decoded names.
            musicFile.setName(Html.fromHtml(musicFile.getName()).toString());
            if (musicFile.getArtist() != null) {
                musicFile.setArtist(Html.fromHtml(musicFile.getArtist()).toString());
            }
            if (musicFile.getBeArtist() != null && musicFile.getBeArtist().getName() != null) {
                musicFile.getBeArtist().setName(Html.fromHtml(musicFile.getBeArtist().getName()).toString());
            }
            if (musicFile.getBeAlbum() != null && musicFile.getBeAlbum().getName() != null) {
                musicFile.getBeAlbum().setName(Html.fromHtml(musicFile.getBeAlbum().getName()).toString());
            }
        }
        PlaybackManager.getInstance().playList(musicFiles, file_pos, 0, null);
    }
}
