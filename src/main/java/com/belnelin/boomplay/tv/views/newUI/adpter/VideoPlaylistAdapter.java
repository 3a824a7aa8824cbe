/*
 * Fills each playlist row with its name and item count; tapping a row opens the playlist's video
 * list through VideoMoreLauncher, using the playlist ID as a string, the name and the context
 * stored by the constructor.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoPlaylist;

import java.util.List;

public class VideoPlaylistAdapter extends CountLimitAdapter<VideoPlaylist> {

    private Context context;
    public VideoPlaylistAdapter(Context context, int resource, List<VideoPlaylist> datas) {
        super(context,resource, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoPlaylist playlist) {
        helper.setText(R.id.title,playlist.getName());
        TextView videoCount = (TextView) helper.getView(R.id.video_count);
        // The count goes through String.valueOf before setText; an int passed straight to setText
        // would be taken as a string resource ID.
        videoCount.setText(String.valueOf(playlist.getItemCount()));
        ImageView img = helper.getView(R.id.img);
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(playlist.getImg());

        // The listener is set again on each bind so a recycled row opens the playlist it shows
        // now.
        helper.getView(R.id.item_layout).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMoreLauncher.openVideoList(context, playlist.getPlaylistID()+"", playlist.getName());
            }
        });
    }
}
