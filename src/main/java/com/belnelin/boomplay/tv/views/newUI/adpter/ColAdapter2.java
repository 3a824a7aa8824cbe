/*
 * Binds one collection item (a Col) to each row of a search result list: cover image, name parsed
 * as HTML, an owner or artist line chosen by the Col type, and pre-order and exclusive badges.
 * Tapping the row's container opens the detail screen for every type except singers. convert sets
 * each view's visibility in both branches because the base adapter reuses row views for other
 * items.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.List;

/**
 * 搜索列表歌手，专辑，排行榜，歌单其中的一个Col子项 的适配器
 *
 */
public class ColAdapter2 extends com.chad.library.adapter.base.BaseQuickAdapter<Col> {

    /**
     * Kept for Glide and for starting the detail screen from the click listener.
     */
    private Context context;

    public ColAdapter2(Context context, int layoutResId, List<Col> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, Col col) {
        ImageView img = (ImageView) holder.getView(R.id.img);
        // The Col holds only a small icon ID, which CacheManager turns into the URL Glide loads;
        // the default icon shows while loading and on failure.
        String iconUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
        Glide.with(context).load(iconUrl).centerCrop()
                .placeholder(R.drawable.notification_icon_default)
                .error(R.drawable.notification_icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView markTx = (TextView) holder.getView(R.id.mark_tx);
        View preOrderIcon = holder.getView(R.id.pre_order_icon);
        // A null name becomes "" so that Html.fromHtml always gets a string. The name is parsed as
        // HTML, so "&amp;" shows as "&".
        String nameText = null;
        if (col.getName() == null) {
            nameText = "";
        } else {
            nameText = col.getName();
        }
        name.setText(Html.fromHtml(nameText));
        TextView singer = (TextView) holder.getView(R.id.singer);
        // Common collections show the owner under the name and leave mark_tx visible but blank.
        // Every other type hides the singer line with INVISIBLE, which keeps its space, and shows
        // the artist in mark_tx instead.
        if(col.getColType() == Col.COL_TYPE_COMMEN) {
            markTx.setVisibility(View.VISIBLE);
            markTx.setText("");
            singer.setVisibility(View.VISIBLE);
            if(col.getOwner()!=null) {
                singer.setText(Html.fromHtml(col.getOwner().getName()));
            } else {
                singer.setText(R.string.unknown);
            }
        } else {
            markTx.setVisibility(View.VISIBLE);
            singer.setVisibility(View.INVISIBLE);
            if(col.getArtist()!=null) {
                markTx.setText(Html.fromHtml(col.getArtist().getName()));
            } else {
                markTx.setText(R.string.unknown);
            }
        }

        // Putting the literal first makes the test null-safe. The pre-order badge shows only for
        // an item that is flagged pre-order and not yet available, e.g. isPreOrder "T" with
        // isAvailable "F"; any other pair, nulls included, hides it.
        if ("T".equals(col.getIsPreOrder()) && "F".equals(col.getIsAvailable())) {
            preOrderIcon.setVisibility(View.VISIBLE);
        } else {
            preOrderIcon.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so the click uses the Col now shown in this row.
        // Singer items open nothing; other types open DetailColActivity with the Col's ID and
        // type.
        holder.getView(R.id.layout_search_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (col.getColType() != Col.COL_TYPE_SINGER) {
                    Intent intent = new Intent(context, DetailColActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("colID", col.getColID());
                    bundle.putInt("colType", col.getColType());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        ImageView imgExclusive = (ImageView) holder.getView(R.id.img_exclusive);
        if ("T".equals(col.getExclusion())) {
            imgExclusive.setVisibility(View.VISIBLE);
        } else {
            imgExclusive.setVisibility(View.GONE);
        }
    }
}
