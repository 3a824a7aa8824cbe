/*
 * Binds artist-collection cards: each Col shows its name, its owner's name and a centre-cropped
 * icon whose full URL comes from CacheManager, and a click forwards the Col to itemClickListener.
 * Focus only toggles the focus_bg frame. The click listener checks itemClickListener at click
 * time, so a listener set after binding still receives clicks.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class LibArtistAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {

    public LibArtistAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_artists;
    }

    /**
     * Focus shows the focus_bg frame and unfocus hides it; nothing else about the card changes.
     */
    @Override
    protected void onItemFocused(View view, int position) {
        ImageView mFocusFrame = (ImageView) view.findViewById(R.id.focus_bg);

        mFocusFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView mFocusFrame = (ImageView) view.findViewById(R.id.focus_bg);
        mFocusFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        ArtistHolder vHolder = (ArtistHolder) holder;
        final Col col = items.get(position);
        vHolder.titleView.setText(col.getName());
        // getOwner() is dereferenced directly, so every Col bound here needs an owner.
        vHolder.contentView.setText(col.getOwner().getName());
        ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(col.getSmIconID())
                , vHolder.imageView, 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, col);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View itemView) {
        return new ArtistHolder(itemView);
    }

    /**
     * Looks up the card's views once per holder.
     */
    private class ArtistHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView imageView;
        RelativeLayout itemBackground;

        ArtistHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.im);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            itemBackground = (RelativeLayout) itemView.findViewById(R.id.item_background);
        }
    }
}
