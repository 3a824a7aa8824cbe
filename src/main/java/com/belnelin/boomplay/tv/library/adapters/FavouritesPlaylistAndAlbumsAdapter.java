/*
 * Shows favourite playlists or albums as tiles with a Glide-loaded cover and a title. A focused
 * tile grows to 1.2 times its size with its shadow shown, and shrinks back when focus leaves. Each
 * entry is cast to Col when bound, and a click passes that Col to the listener. The title field
 * and the focus methods both use the tv_focus view, which stays visible in both focus states, so
 * focus changes only the shadow and the scale.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class FavouritesPlaylistAndAlbumsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Item> {

    public FavouritesPlaylistAndAlbumsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        TextView title = (TextView) view.findViewById(R.id.tv_focus);
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        // The title stays visible in both focus states; only the shadow toggles.
        title.setVisibility(View.VISIBLE);
        imageShadow.setVisibility(View.VISIBLE);
        // Before Lollipop there is no translationZ(...) call; the parent, which must be a ViewGroup, is asked
        // to relayout and redraw instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            // Scale 1.2 on both axes; onItemUnfocused resets to 1.0, so the two values must change
            // together.
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView title = (TextView) view.findViewById(R.id.tv_focus);
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        title.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the shadow's layout space, so the tile does not change size when focus
        // leaves.
        imageShadow.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.translationZ(0.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        FavouritesPlaylistAndAlbumsViewHolder playlistAndAlbumsViewHolder = (FavouritesPlaylistAndAlbumsViewHolder) holder;
        // The adapter is typed on Item, so any entry that is not a Col fails this cast.
        Col col = (Col) items.get(position);
        playlistAndAlbumsViewHolder.title.setText(col.getName());
        // The small icon id becomes a full URL through CacheManager.
        String iconUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
        // The static album drawable shows both while loading and when the load fails.
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so a later
        // bind of the same URL can skip the network.
        Glide.with(context)
                .load(iconUrl)
                .placeholder(R.drawable.tv_static_album)
                .error(R.drawable.tv_static_album)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(playlistAndAlbumsViewHolder.image);
        // The click handler is attached only if a listener exists at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, col);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new FavouritesPlaylistAndAlbumsViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_favourites_playlist_and_albums;
    }

    private class FavouritesPlaylistAndAlbumsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;

        FavouritesPlaylistAndAlbumsViewHolder(View itemView) {
            super(itemView);
            // This is the same tv_focus view the focus methods make visible, so the title and the
            // focus toggles act on one view.
            title = itemView.findViewById(R.id.tv_focus);
            image = itemView.findViewById(R.id.im);

        }
    }

}
