/*
 * Binds Col items into rows showing a cover, a title and an artist-or-owner subtitle. This class
 * supplies the item layout, the holder and the per-item binding. The only focus effect is showing
 * or hiding the focus_bg overlay.
 */
package com.belnelin.boomplay.tv.tvcommon.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class AlbumAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        // Showing the overlay is the whole focus effect here; unlike the artist and playlist
        // adapters, the item is not scaled.
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        // INVISIBLE keeps the overlay's space in the layout, so the row does not shift when focus
        // leaves.
        focusImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        final Col col = items.get(position);
        // CacheManager expands the big icon ID to a full URL, and the image is loaded
        // center-cropped.
        ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(col.getBigIconID()), mHolder.image,
                1);
        // Html.fromHtml renders markup and entities in the name instead of showing them raw.
        mHolder.title.setText(Html.fromHtml(col.getName()));

        // The subtitle prefers the artist's name, then the owner's; otherwise it is cleared so a
        // recycled row keeps no old text.
        if (col.getArtist() != null) {
            mHolder.content.setText(Html.fromHtml(col.getArtist().getName()));
        } else if (col.getOwner() != null) {
            mHolder.content.setText(Html.fromHtml(col.getOwner().getName()));
        } else {
            mHolder.content.setText("");
        }


        // The click handler captures this position's Col, so the listener reports the item that
        // was bound.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, col);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_serach_albums_layout;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, content;
        ImageView image;

        ViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.item_play_list_title);
            content = (TextView) view.findViewById(R.id.item_play_list_content);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
