/*
 * Binds collections (Col) into a row of banner images, each built only from a picture that Glide
 * loads using the item's ad image id. Focus puts the item_image_bg drawable behind the item's
 * inner layout and scales it to 1.1. Unfocus removes that background and restores the size. When a
 * listener is set, a click hands it the Col and a long press hands it the position.
 */
package com.belnelin.boomplay.tv.music.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class TableMusicLoopAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {
    public TableMusicLoopAdapter(Context context) {
        super(context);
    }

    /**
     * Focus is marked with a background drawable on the inner parent layout rather than a separate
     * focus view. A scale of 1.1 turns a 500 px banner into a 550 px one, lifted by translationZ
     * on Lollipop and later.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        RelativeLayout parent = itemView.findViewById(R.id.parent);
        parent.setBackgroundResource(R.drawable.item_image_bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.start();
            // This is the item view's own parent, not the inner RelativeLayout that the local
            // named parent refers to above.
            ViewGroup viewGroup = (ViewGroup) itemView.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View itemView, int pos) {
        // A null background removes the focus drawable entirely, so the inner layout has no
        // background at all while unfocused.
        RelativeLayout parent = itemView.findViewById(R.id.parent);
        parent.setBackground(null);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.translationZ(0.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.start();
            ViewGroup viewGroup = (ViewGroup) itemView.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        LoopHolder h = (LoopHolder) holder;
        final Col item = items.get(position);

        // Glide shows the static banner drawable while the image loads and again if the load
        // fails. DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on
        // disk for later binds.
        String imgUrl = CacheManager.getInstance().getFullSourceUrl(item.getAdImgID());
        Glide.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.tv_static_banner)
                .error(R.drawable.tv_static_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(h.imageView);

        if (itemClickListener != null) {
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });

            // Returning true stops a click from following the long press. The position passed is
            // the one this row had when it was bound.
            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new LoopHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_table_music_loop_layout;
    }

    /**
     * Holds only the banner image, because this layout has no text.
     */
    private class LoopHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        LoopHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.im);
        }
    }
}
