/*
 * Shows genre tiles, each with a banner image and a category name, and opens ColsMoreActivity for
 * a tile's category when it is clicked. convert loads the banner with Glide from the full URL that
 * CacheManager builds for the banner id. It also binds a click listener that packs the group id,
 * category id, title and a fixed "Playlist" group value into a Bundle under the "data" extra.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.ColsMoreActivity;
import com.belnelin.boomplay.tv.views.newmodel.Genre;

import java.util.List;

public class GenreAdapter extends BaseQuickAdapter<Genre> {

    private Context context;
    /**
     * Read when a tile is clicked, not when it is bound, so setGroupId also changes the group sent
     * by tiles already on screen.
     */
    private String groupId;

    public GenreAdapter(Context context, String groupId, List<Genre> data) {
        super(R.layout.recycle_item_charts, data);
        this.context = context;
        this.groupId = groupId;
    }


    @Override
    public void convert(BaseViewHolder helper, Genre item) {

        String iconUrl = CacheManager.getInstance().getFullSourceUrl(item.getBannerID());

        Glide.with(context).load(iconUrl).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.item_recyc_type3_item_img));

        helper.setText(R.id.text_chart, item.getCategory());

        helper.getView(R.id.item_recyc_charts_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ColsMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID", groupId);
                // The category id is turned into a string by concatenating it with an empty
                // string.
                bundle.putString("categoryID", "" + item.getCategoryID());
                bundle.putString("titleName", item.getCategory());
                bundle.putString("groupVaue", "Playlist");
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            }
        });
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
