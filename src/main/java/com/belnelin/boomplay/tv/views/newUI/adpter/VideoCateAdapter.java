/*
 * Binds video category tiles, each showing its name and opening that category's video list through
 * VideoMoreLauncher on tap; DiscoverVideoAdapter uses it for the native row's horizontal strip.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoCate2;

import java.util.List;

public class VideoCateAdapter extends CountLimitAdapter<VideoCate2> {
    private Context context;

    public VideoCateAdapter(Context context, int layoutResId, List<VideoCate2> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoCate2 cate) {
        holder.setText(R.id.title, cate.getCateName());
        ImageView imageView = holder.getView(R.id.img);
        String url = CacheManager.getInstance().getFullSourceUrl(cate.getImg());
        // The listener is set on the whole row view and captures this category, so each rebind
        // points it at the category now shown.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoMoreLauncher.openVideoCategory(context, cate.getCateID(), cate.getCateName());
            }
        });
    }
}
