/*
 * Binds each collection to a circular gallery item: its name, its small icon loaded with a
 * gender-based placeholder, and a tap on the icon that opens DetailColActivity for that
 * collection. The layout id and list go straight to BaseQuickAdapter, which calls convert for each
 * item it shows.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import java.util.List;

public class ColCircleAdapter extends BaseQuickAdapter<Col> {

    public ColCircleAdapter(Context context, int homeGalleryItemCircle, List<Col> cols) {
        super(homeGalleryItemCircle, cols);
        Activity activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    @Override
    public void convert(BaseViewHolder helper, final Col item) {
        // Holders are taken out of recycling, so a holder's image request and click listener stay
        // with the item it was built for.
        helper.setIsRecyclable(false);
        ImageView artwork = (ImageView) helper.getView(R.id.gallery_item_circle_image);
        String url = CacheManager.getInstance().getFullSourceUrl(item.getSmIconID());
        String name = item.getName();
        helper.setText(R.id.item_col_name, name);

        boolean isMale = false;
        Ower user = item.getOwner();
        if (user != null) {
            // Only an owner whose sex is exactly "M" gets the male placeholder; a missing owner, a
            // null sex or any other value falls back to the female one.
            if ("M".equals(user.getSex()))
                isMale = true;
        }
        MusicImageLoader.loadImageWithPlaceholder(mContext, artwork, url,
                isMale ? R.drawable.icon_siger_man_b : R.drawable.icon_siger_woman_b);

        artwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the collection ID as a Serializable and its type as an int under the keys
                // "colID" and "colType"; RecentlyPlayedAdapter uses the same keys when it opens
                // the same activity.
                Intent intent = new Intent(mContext, DetailColActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("colID", item.getColID());
                bundle.putInt("colType", item.getColType());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
