/*
 * Binds video channel tiles showing the channel name and opens ChannelActivity for that channel on
 * tap. The intent carries id_str and name_str, the same extras
 * DiscoverVideoAdapter.openDetailActivity sets for ChannelActivity, so both entry points give that
 * screen the same input.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.ChannelActivity;
import com.belnelin.boomplay.tv.views.newmodel.VideoChannel;

import java.util.List;

public class VideoChannelAdapter2 extends CountLimitAdapter<VideoChannel> {
    private Context context;

    public VideoChannelAdapter2(Context context, int layoutResId, List<VideoChannel> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoChannel channel) {
        ImageView imageView = holder.getView(R.id.img);
        holder.setText(R.id.title, channel.getName());
        ImageView channelIconView = new ImageView(context);
        channelIconView.setImageResource(R.drawable.channels_icon);
        String url = CacheManager.getInstance().getFullSourceUrl(channel.getImg());
        View itemLayout = holder.getView(R.id.item_layout);
        // Clicks are wired on item_layout, which the item layout must contain.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(context, ChannelActivity.class);
                Bundle bundle = new Bundle();
                // The numeric channel ID is sent as a string, for example 42 becomes "42",
                // matching the String.valueOf conversion in DiscoverVideoAdapter.
                bundle.putString("id_str", String.valueOf(channel.getChannelID()));
                bundle.putString("name_str", channel.getName());
                i.putExtras(bundle);
                context.startActivity(i);
            }
        });
    }
}
