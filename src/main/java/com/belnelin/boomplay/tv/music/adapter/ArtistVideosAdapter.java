/*
 * Binds artist videos into a focusable grid where each item shows a title parsed as HTML and a
 * center-cropped thumbnail, and a click hands the Video to the base adapter's listener. Focus
 * scales the item to 1.15 and shows the focus background. Unfocus returns it to scale 1 and hides
 * the background, while the title stays visible in both states.
 */
package com.belnelin.boomplay.tv.music.adapter;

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
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class ArtistVideosAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Video> {
    public ArtistVideosAdapter(Context context) {
        super(context);
    }

    /**
     * A scale of 1.15 makes a 300 px thumbnail 345 px wide. On Lollipop and later, translationZ 1
     * makes the enlarged item draw over its neighbours. On older versions, the parent is laid out
     * and redrawn after the animation starts.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        tvFocus.setVisibility(View.VISIBLE);
        focusBg.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.15f);
            viewProp.scaleY(1.15f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.15f);
            viewProp.scaleY(1.15f);
            viewProp.start();
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * Restores scale 1 and elevation 0 and hides only the focus background, leaving the title
     * visible.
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

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int pos) {
        VideoHolder h = (VideoHolder) holder;
        Video item = items.get(pos);
        // Html.fromHtml renders markup and character entities in the name, so a stored name such
        // as Rock &amp; Roll is shown as Rock & Roll.
        h.titleView.setText(Html.fromHtml(item.getName()));

        // The thumbnail URL is built from the video's icon id, rather than a small icon id, and is
        // resolved to a full URL by CacheManager.
        String imgUrl = CacheManager.getInstance().getFullSourceUrl(item.getIconID());
        ImageLoader.loadCenterCropImageByType(imgUrl, h.imageView, 1);

        // A click handler is attached only when a listener is set, and the listener receives the
        // Video object itself.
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
        return new VideoHolder (v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_artist_videos_layout;
    }

    /**
     * Keeps the title and thumbnail views. The title is the tv_focus view that the focus methods
     * keep visible.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        VideoHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_focus);
            imageView = v.findViewById(R.id.im);
        }
    }
}
