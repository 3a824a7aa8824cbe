/*
 * Fills each playlist row with its name; tapping a row opens that playlist's video list through
 * VideoMoreLauncher. The row data, layout resource and context come in through the
 * CountLimitAdapter constructor.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoPlaylist;

import java.util.List;

public class PlaylistAdapter extends CountLimitAdapter<VideoPlaylist> {

    public PlaylistAdapter(Context context, int resource, List<VideoPlaylist> datas) {
        super(context,resource, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoPlaylist playlist) {
        helper.setText(R.id.title,playlist.getName());

        ImageView img = helper.getView(R.id.img);
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(playlist.getImg());

        // The listener is set again on each bind so a recycled row captures the playlist it shows
        // now.
        helper.getView(R.id.item_layout).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the base adapter's context; the ID is made a string by joining it
                // with "", so 42 becomes "42".
                VideoMoreLauncher.openVideoList(mContext, playlist.getPlaylistID()+"", playlist.getName());
            }
        });
    }
}
