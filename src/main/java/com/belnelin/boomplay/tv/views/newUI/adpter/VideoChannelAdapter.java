/*
 * Makes each channel's image open that channel: a tap on the image starts ChannelActivity with the
 * channel ID as a string under "id_str" and the name under "name_str". The context stored by the
 * constructor starts the activity.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.ChannelActivity;
import com.belnelin.boomplay.tv.views.newmodel.VideoChannel;

import java.util.List;

public class VideoChannelAdapter extends CountLimitAdapter<VideoChannel> {

    private Context context;
    public VideoChannelAdapter(Context context, int resource, List<VideoChannel> datas) {
        super(context,resource, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoChannel videoChannel) {
        ImageView chanelimageview = (ImageView) helper.getView(R.id.channels_item);
        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.channels_icon);
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(videoChannel.getImg());

        // The listener is on the channel image itself, not on a row layout, so only taps on the
        // image open the channel.
        chanelimageview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ChannelActivity.class);
                Bundle bundle = new Bundle();

                // The ID is made a string by joining it with "", so 7 becomes "7"; ChannelActivity
                // has to read these same two keys.
                bundle.putString("id_str",videoChannel.getChannelID()+"");
                bundle.putString("name_str",videoChannel.getName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }
}
