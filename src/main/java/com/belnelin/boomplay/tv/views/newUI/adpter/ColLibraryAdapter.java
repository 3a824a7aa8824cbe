/*
 * Binds the user's library collections into the favourites item layout and shows each name in a
 * color the caller sets. Only when listType is 5 does a row load its icon and open the
 * collection's detail screen on click. For other list types the row shows just the name and does
 * nothing when tapped.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.belnelin.boomplay.tv.views.newmodel.Ower;

import java.util.List;

public class ColLibraryAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Col> {

    private Activity activity;
    /**
     * Zero until setTextColor is called; it is applied to the title on every bind.
     */
    private int textColor;
    private int listType;

    public ColLibraryAdapter(Context context, List<Col> data,int listType) {
        super(R.layout.item_lib_main_favourites,data);
        // The constructor casts the given Context, so it must be an Activity.
        this.activity =(Activity) context;
        this.listType = listType;
    }

    @Override
    public void convert(BaseViewHolder holder, Col col) {
        boolean isMusicDetail =  (activity instanceof DetailColActivity);
        TextView textView_title = (TextView) holder.getView(R.id.name);
        ImageView colIcon = (ImageView) holder.getView(R.id.img);
        // A null item leaves the row's views as they are.
        if (col == null) {
            return;
        }

        textView_title.setText(col.getName());

        if (listType == 5) {
            String iconUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
            Glide.with(activity).load(iconUrl).placeholder(R.drawable.notification_icon_default)
                    .centerCrop()
                    .error(R.drawable.notification_icon_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(colIcon);
        } else {
            Ower owner = col.getOwner();
            if (owner != null) {
                "M".equals(owner.getSex());
            }
        }
        textView_title.setTextColor(textColor);
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listType == 5) {
                    Intent intent = new Intent(activity, DetailColActivity.class);
                    // The intent carries the local collection ID along with the server colID and
                    // the colType, so the detail screen gets both IDs.
                    intent.putExtra("localColId",  col.getLocalColID());
                    intent.putExtra("colType",  col.getColType());
                    intent.putExtra("colID",  col.getColID());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Only stores the color. Rows already on screen keep their old color until they are bound
     * again, so a caller that changes it later must refresh the adapter.
     */
    public void setTextColor(int textColor, int w, int h) {
        this.textColor = textColor;

    }
}
