/*
 * Binds a sectioned list of collections. Header entries use item_head and show only their header
 * text. Content entries use the add-to-playlist row, showing a name and a Glide-loaded cover whose
 * URL CacheManager builds from the small icon ID. Local my-music and favourite collections replace
 * that cover with a fixed drawable.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColSection;

import java.util.List;

public class ColSectionAdapter extends BaseSectionQuickAdapter<ColSection> {
    private Context context;

    public ColSectionAdapter(Context context, List<ColSection> data) {
        // The first layout is for content rows and the second for header rows.
        super(R.layout.item_addmusic_to_playlist_layout, R.layout.item_head, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ColSection item) {
        helper.setText(R.id.tv_name, item.t.getName());
        helper.addOnClickListener(R.id.item_layout);
        ImageView coverView = helper.getView(R.id.iv_cover);
        String coverUrl = CacheManager.getInstance().getFullSourceUrl(item.t.getSmIconID());
        // Each bind skips Glide's memory cache and reads the cover from disk or the network; a
        // failed load shows the default notification icon.
        Glide.with(context).load(coverUrl).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.notification_icon_default).into(coverView);

        if (item.t instanceof Col) {
            int colType = item.t.getColType();
            if (colType == Col.COL_TYPE_LOCAL_MY_MUSIC || colType == Col.COL_TYPE_LOCAL_FAVOURITE_MUSIC) {
                // Clearing cancels the request just started on this view, so a late result cannot
                // overwrite the fixed icon set next.
                Glide.with(context).clear(coverView);
                coverView.setImageResource(R.drawable.icon_mymusic_myplaylists);
            }

        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ColSection item) {
        // Text is set only for header items; otherwise the head view keeps its previous text.
        if (item.isHeader) {
            helper.setText(R.id.tv_head_name, item.header);
        }
    }


}
