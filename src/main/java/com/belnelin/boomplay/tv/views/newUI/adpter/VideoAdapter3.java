/*
 * Binds video tiles with a title and a cover image loaded from the video's icon ID, with the
 * default video drawable as placeholder, and opens the video on tap through VideoMoreLauncher.
 * DiscoverVideoAdapter uses it for the playlist row's two-column grid, where it starts with a
 * limit of 4 items that can be raised to 10.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import java.util.List;

public class VideoAdapter3 extends CountLimitAdapter<Video> {
    private Context context;

    public VideoAdapter3(Context context, int layoutResId, List<Video> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Video video) {
        holder.setText(R.id.title, video.getName());
        ImageView imageView = holder.getView(R.id.img);
        // CacheManager turns the icon ID into a full URL before loading.
        String url = CacheManager.getInstance().getFullSourceUrl(video.getIconID());
        MusicImageLoader.loadImageWithPlaceholder(context, imageView, url, R.drawable.video_default);
        final View itemLayout = holder.getView(R.id.item_layout);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the video bound here, so a recycled tile opens the video
                // it currently shows, passing that video's source and ID.
                VideoMoreLauncher.openVideo(context, video.getVideoSource(), video.getVideoID(), false);
            }
        });
    }
}
