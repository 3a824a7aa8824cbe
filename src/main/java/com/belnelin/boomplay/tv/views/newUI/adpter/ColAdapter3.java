/*
 * Binds collections into rows with a Glide-loaded cover and an HTML-rendered name. Tapping a row
 * opens the collection detail screen for every type except singer collections. The cover URL is
 * built by the cache manager from the small icon ID.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.List;

public class ColAdapter3 extends com.chad.library.adapter.base.BaseQuickAdapter<Col> {

    private Context context;
    public ColAdapter3(Context context, int layoutResId, List<Col> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Col col) {

        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.img);
        String coverUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
        // The placeholder shows until loading finishes, and Glide cancels any earlier request on a
        // recycled image view before starting this one.
        Glide.with(context).load(coverUrl).placeholder(R.drawable.notification_icon_default).into(imageView);
        TextView name = (TextView) baseViewHolder.getView(R.id.name);
        // A null name becomes an empty string, so fromHtml never receives null.
        name.setText(Html.fromHtml(col.getName() == null ? "" : col.getName()));
        baseViewHolder.getView(R.id.layout_search_atists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Singer collections get a listener that does nothing. Every other type opens the
                // detail screen with its ID and type as extras.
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
    }

}
