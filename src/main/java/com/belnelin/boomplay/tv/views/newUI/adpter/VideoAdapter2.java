/*
 * Fills each video row with its name and artist; tapping the row opens the video through
 * VideoMoreLauncher with the video's source and ID and the flag false. The context stored by the
 * constructor supplies the fallback artist text and is passed to the launcher.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.List;

public class VideoAdapter2 extends BaseQuickAdapter<Video> {

    private Context context;
    public VideoAdapter2(Context context , int resource, List<Video> datas) {
        super(resource,  datas);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final Video video) {
        ImageView img = helper.getView(R.id.img);
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(video.getIconID());
        TextView name = helper.getView(R.id.name);
        // Names go through Html.fromHtml, so entities such as &amp; show as their characters.
        name.setText(Html.fromHtml(video.getName()));

        TextView singer = helper.getView(R.id.singer);
        // The artist name is used only when the artist object exists and its name is not empty;
        // otherwise the unknown string is shown, so a missing artist never leaves stale text on a
        // recycled row.
        if(video.getArtist()!=null && !TextUtils.isEmpty(video.getArtist().getName())) {
            singer.setText(Html.fromHtml(video.getArtist().getName()));
        }else{
            singer.setText(context.getString(R.string.unknown));
        }

        // The listener is set again on each bind so a recycled row opens the video it shows now.
        helper.getView(R.id.video_item_layout).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideoMoreLauncher.openVideo(context, video.getVideoSource(), video.getVideoID(), false);

            }
        });
    }
}
