/*
 * Shows the library's favourite categories as focusable tiles: the title comes from the item's
 * string resource id, and the cover comes from the favourite cache's icon URL for the item's type,
 * loaded by Glide. Focus scales a tile to 1.1 and raises it, and unfocus returns it to 1.0; both
 * keep the title visible and only toggle the focus frame. Clicks reach itemClickListener only if
 * it was set before the tile was bound.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.LibFavourites;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class LibFavouritesAdapter extends CustomRecyclerView.BaseRecyclerAdapter<LibFavourites> {

    public LibFavouritesAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_favour;
    }

    /**
     * Returns an empty URL when the user session has no favourite cache.
     */
    private String getCoverUrl(LibFavourites info) {
        FavoriteCache cache = UserSession.getInstance().getFavoriteCache();
        if (cache == null) return "";
        return cache.getIconUrl(info.getItemType());
    }

    @Override
    protected void onItemFocused(View view, int position) {
        TextView mTextView = (TextView) view.findViewById(R.id.tv_focus);
        ImageView focus = (ImageView) view.findViewById(R.id.focus_bg);

        mTextView.setVisibility(View.VISIBLE);
        focus.setVisibility(View.VISIBLE);
        // On Lollipop and later, translationZ lifts the scaled tile so it draws above its
        // neighbours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1.0f);
            viewPropertyAnimatorCompat.start();
        } else {
            // Without elevation support the parent has to be re-laid out to show the scaled item
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f);
            viewPropertyAnimatorCompat.start();
            ((ViewGroup) view.getParent()).requestLayout();
            ((ViewGroup) view.getParent()).invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView mTextView = (TextView) view.findViewById(R.id.tv_focus);
        ImageView focus = (ImageView) view.findViewById(R.id.focus_bg);
        // The title stays visible after unfocus too; only the frame is hidden.
        mTextView.setVisibility(View.VISIBLE);
        focus.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(0.0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f);
            viewPropertyAnimatorCompat.start();
            ((ViewGroup) view.getParent()).requestLayout();
            ((ViewGroup) view.getParent()).invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        FavouritesHolder vHolder = (FavouritesHolder) holder;
        final LibFavourites item = items.get(position);
        // getNameId must be a valid string resource id, otherwise getString throws.
        String title = context.getResources().getString(item.getNameId());
        vHolder.titleView.setText(title);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(getCoverUrl(item));
        requestBuilder = requestBuilder.error(R.drawable.tv_static_album);
        // DiskCacheStrategy.ALL keeps both the source and the decoded image in Glide's disk cache.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(vHolder.imageView);
        // The listener is checked at bind time, so one set later applies only to tiles bound after
        // it.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View itemView) {
        return new FavouritesHolder(itemView);
    }

    /**
     * titleView is the same tv_focus view that the focus handlers show.
     */
    private class FavouritesHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        FavouritesHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_focus);
            imageView = itemView.findViewById(R.id.im);
        }
    }
}
