/*
 * Binds video playlist rows through CountLimitAdapter, which receives the context, layout and
 * data. Each row shows the playlist name, its item count, and a cover that Glide loads from the
 * URL CacheManager builds for the image id, with notification_icon_default as the placeholder. A
 * click opens the playlist's video list through VideoMoreLauncher, passing the playlist id as a
 * string along with the name.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoPlaylist;

import java.util.List;

public class VideoPlaylistAdapter2 extends CountLimitAdapter<VideoPlaylist> {

    private Context context;

    public VideoPlaylistAdapter2(Context context, int layoutResId, List<VideoPlaylist> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoPlaylist item) {
        ImageView imageView = helper.getView(R.id.img);
        helper.setText(R.id.title, item.getName());
        TextView videoCount = helper.getView(R.id.video_count);
        // The count is converted with String.valueOf because TextView.setText with an int argument
        // treats it as a string resource id.
        videoCount.setText(String.valueOf(item.getItemCount()));

        Glide.with(context).load(CacheManager.getInstance().getFullSourceUrl(item.getImg()))
                .placeholder(R.drawable.notification_icon_default).into(imageView);

        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMoreLauncher.openVideoList(context, String.valueOf(item.getPlaylistID()),item.getName());
            }
        });

    }
}
