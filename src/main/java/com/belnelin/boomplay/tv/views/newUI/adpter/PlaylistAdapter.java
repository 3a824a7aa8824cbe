package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.a.a.e;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoPlaylist;

import java.util.List;

/**
 * Playlist tile showing only the title; tapping it opens the playlist through VideoMoreLauncher.
 */
public class PlaylistAdapter extends CountLimitAdapter<VideoPlaylist> {

    public PlaylistAdapter(Context context, int resource, List<VideoPlaylist> datas) {
        super(context,resource, datas);
    }

    @Override
    protected void m(e helper, final VideoPlaylist playlist) {
        helper.g(R.id.title,playlist.getName());

        ImageView img = helper.e(R.id.img);
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(playlist.getImg());

        helper.e(R.id.item_layout).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist id is sent as a string, e.g. 17 becomes "17".
                VideoMoreLauncher.openVideoList(x_2, playlist.getPlaylistID()+"", playlist.getName());
            }
        });
    }
}
