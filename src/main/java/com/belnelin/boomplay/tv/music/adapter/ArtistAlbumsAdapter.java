/*
 * Binds album entries (Col) into a focusable grid on the artist screen, where each item shows a
 * name, a center-cropped cover and a formatted stream count. When an item gains focus, a property
 * animation enlarges it and its focus background is shown. When it loses focus, both changes are
 * reversed. The item list, context and click listener are fields inherited from the base adapter,
 * and the layout id and holder factory below supply the view for each item.
 */
package com.belnelin.boomplay.tv.music.adapter;

import android.content.Context;
import android.os.Build;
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
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class ArtistAlbumsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {
    public ArtistAlbumsAdapter(Context context) {
        super(context);
    }

    /**
     * Grows the item to 1.2 times its size and shows both the title and the focus background, so a
     * 200 px wide cover is drawn 240 px wide. On Lollipop and later, a translationZ of 1 lifts the
     * enlarged view above the items beside it, so they do not draw over it.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        tvFocus.setVisibility(View.VISIBLE);
        focusBg.setVisibility(View.VISIBLE);

        // Below Lollipop the translationZ(...) call is left out, and the parent is asked to lay out and
        // redraw instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.start();
            // getParent() is cast and used without a null check, so the item view must be attached
            // when focus changes.
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * Returns the item to scale 1 and elevation 0 and hides the focus background. The title is set
     * VISIBLE here as well, so it stays shown whether or not the item has focus.
     */
    @Override
    protected void onItemUnfocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        tvFocus.setVisibility(View.VISIBLE);
        focusBg.setVisibility(View.INVISIBLE);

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
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * The album name goes into the same tv_focus view that the focus methods toggle, so the title
     * and the focus label are one view.
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos) {
        AlbumHolder h = (AlbumHolder) holder;
        Col item = items.get(pos);
        h.titleView.setText(item.getName());

        // CacheManager turns the small icon id into a full URL, and ImageLoader then loads it
        // center-cropped into the cover view.
        String imgUrl = CacheManager.getInstance().getFullSourceUrl(item.getSmIconID());
        ImageLoader.loadCenterCropImageByType(imgUrl, h.imageView, 1);

        // The raw stream count is passed through MediaUtils.formatCount, so the label shows
        // formatted text rather than the bare number.
        h.streamCountView.setText(MediaUtils.formatCount(item.getStreamCount()));

        // A click handler is only installed when a listener is set, and it hands over the album
        // object itself, not its position.
        if (itemClickListener != null) {
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new AlbumHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_artist_albums_layout;
    }

    /**
     * Keeps the three child views of the album layout so each bind does not search the view tree
     * again.
     */
    private class AlbumHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView streamCountView;
        ImageView imageView;

        AlbumHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_focus);
            streamCountView = v.findViewById(R.id.stream_count);
            imageView = v.findViewById(R.id.im);
        }
    }
}
