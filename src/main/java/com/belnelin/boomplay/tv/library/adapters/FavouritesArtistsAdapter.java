/*
 * Binds favourite artists as tiles with a circular image and an HTML-decoded name, and animates a
 * tile when focus moves onto or off it. The adapter is typed on Item, but every entry is cast to
 * Col at bind. A click hands that Col to the item click listener. Focus shows a shadow view and
 * scales the tile up; losing focus hides the shadow and scales it back.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class FavouritesArtistsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Item> {

    public FavouritesArtistsAdapter(Context context) {
        super(context);
    }

    /**
     * Focus shows the shadow and scales the tile to 1.3 on both axes. onItemUnfocused returns the
     * scale to 1.0, so the two values must change together.
     */
    @Override
    protected void onItemFocused(View view, int position) {
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        imageShadow.setVisibility(View.VISIBLE);
        // The pre-Lollipop path leaves out the translationZ(...) call and instead requests layout and
        // invalidation on the parent. It needs the item to sit in a ViewGroup, or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.3f);
            viewProp.scaleY(1.3f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.3f);
            viewProp.scaleY(1.3f);
            viewProp.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    /**
     * Hides the shadow with INVISIBLE rather than GONE, so the item keeps its measured size while
     * it animates back to normal scale and, from Lollipop on, to translationZ 0.
     */
    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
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
        FavouritesArtistViewHolder artistViewHolder = (FavouritesArtistViewHolder) holder;
        // Each entry must be a Col; any other Item subtype fails this cast with a
        // ClassCastException.
        Col col = (Col) items.get(position);
        // The small icon id is turned into a full URL by CacheManager and loaded into the circular
        // image view.
        ImageLoader.loadCircleImage(CacheManager.getInstance().getFullSourceUrl(col.getSmIconID()), artistViewHolder.image);
        // The name is parsed as HTML, so entities such as &amp; show as their characters.
        artistViewHolder.name.setText(Html.fromHtml(col.getName()));
        // With no listener set at bind time the row gets no click handler; a listener set later
        // reaches only rows bound after it.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the Col itself, not the position.
                    itemClickListener.onItemClick(v, col);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new FavouritesArtistViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_favourites_artists_layout;
    }

    /**
     * Looks up the name and image views once per holder, so bind does not search the view tree
     * each time.
     */
    private class FavouritesArtistViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;

        FavouritesArtistViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name);
            image = itemView.findViewById(R.id.tv_focus);
        }
    }

}
