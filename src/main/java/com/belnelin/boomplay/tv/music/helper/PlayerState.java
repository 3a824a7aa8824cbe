package com.belnelin.boomplay.tv.music.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.belnelin.boomplay.tv.music.AlbumDetailActivity;
import com.belnelin.boomplay.tv.music.ArtistDetailActivity;
import com.belnelin.boomplay.tv.music.PlaylistDetailActivity;
import com.belnelin.boomplay.tv.music.detail.AlbumListFragment;
import com.belnelin.boomplay.tv.music.detail.MusicListFragment;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the TV screens around what is playing and which detail screen a collection opens.
 */
public class PlayerState {

    /** Col types: 1 playlist, 2 artist, 5 album. */
    public static void openCollection(Activity activity, Col col) {
        if (activity == null || col == null) {
            return;
        }
        String version = String.valueOf(col.getVersion());
        if (col.getColType() == Col.COL_TYPE_SINGER) {
            ArtistDetailActivity.start(activity, col.getColID(), version);
        } else if (col.getColType() == Col.COL_TYPE_ALBUM) {
            AlbumDetailActivity.start(activity, col.getColID(), version);
        } else {
            PlaylistDetailActivity.start(activity, col.getColID(), version);
        }
    }

    /** The map's keys in its own order, used as tab labels. */
    public static List<String> getGroupList(Map<String, ?> groups) {
        return groups == null ? new ArrayList<String>() : new ArrayList<>(groups.keySet());
    }

    /**
     * Puts the artist's tab fragments into fragments under their positions ("0", "1") and returns
     * the tab names in the same order.
     */
    public static List<String> createTabs(DetailColBean detailColBean, Map<String, Fragment> fragments,
                                          String colID, String version) {
        List<String> names = new ArrayList<>();
        fragments.put("0", MusicListFragment.newInstance(colID, version));
        names.add("Songs");
        fragments.put("1", AlbumListFragment.newInstance(colID, version));
        names.add("Albums");
        return names;
    }

    /** The musicID of the selected track of the current playlist, or null. */
    public static String getPlayingMusicId() {
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) {
            return null;
        }
        MusicFile track = playlist.getSelectedTrack();
        return track == null ? null : track.getMusicID();
    }
}
