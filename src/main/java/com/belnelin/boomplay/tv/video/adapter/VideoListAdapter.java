/*
 * Shows Video items as thumbnail-and-title cards in a TV list and starts playback when a card is
 * clicked. The base adapter inflates the item layout, wraps it in a VideoViewHolder and calls
 * onBindItem, which loads the icon through Glide from a URL that CacheManager resolves. Focus
 * changes scale a card up to 1.2 and give it a background drawable, and unfocus scales it back to
 * 1 with no background. On Lollipop and above a Z translation lifts the focused card. Older
 * versions instead ask the parent to lay out and redraw.
 */
package com.belnelin.boomplay.tv.video.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class VideoListAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Video> {


    public VideoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View v, int position) {
        RelativeLayout backgroundLayout = (RelativeLayout) v.findViewById(R.id.parent);
        backgroundLayout.setBackgroundResource(R.drawable.item_image_bg);

        // translationZ only changes drawing order and shadow from Lollipop on, so the lift step is
        // limited to those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(v);
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.translationZ(1f);
            viewProp.start();
        }else{
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(v);
            viewProp.scaleX(1.2f);
            viewProp.scaleY(1.2f);
            viewProp.start();

            // Without Z ordering, the parent is asked to lay out and redraw again so the enlarged
            // card is repainted. The cast assumes the card sits directly in a ViewGroup.
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View v, int position) {
        RelativeLayout backgroundLayout = (RelativeLayout) v.findViewById(R.id.parent);
        // Clearing the background undoes the drawable set in onItemFocused.
        backgroundLayout.setBackground(null);

        // These values return the card from the focused 1.2 scale and 1f lift to its resting size
        // and depth.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(v);
            viewProp.scaleX(1f);
            viewProp.scaleY(1f);
            viewProp.translationZ(0f);
            viewProp.start();
        }else{
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(v);
            viewProp.scaleX(1f);
            viewProp.scaleY(1f);
            viewProp.start();

            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        final Video video = items.get(position);
        String url = video.getIconID();
        // The stored icon id is turned into a full URL before loading. The same static image shows
        // while loading and on failure, and DiskCacheStrategy.ALL keeps both the source and the
        // resized result on disk.
        String fullIconUrl = CacheManager.getInstance().getFullSourceUrl(url);
        Glide.with(context)
                .load(fullIconUrl)
                .placeholder(R.drawable.tv_static_video)
                .error(R.drawable.tv_static_video)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(videoViewHolder.thumbnail);
        videoViewHolder.title.setText(video.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the player straight from the captured Video's id, without going
                // through itemClickListener. The empty string and false are passed through as
                // given.
                VideoPlayerActivity.startVideoFromContext(context, "", video.getVideoID(), false);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onItemLongClick(v, position);
                return true;
            }
        });

        // setOnLongClickListener keeps only the latest listener, so this null-checked one replaces
        // the one set just above.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The Video tab sets no listener on this adapter, so a long press must not call it.
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, position);
                }

                // The press counts as consumed even when no listener is set, so no click follows
                // it.
                return true;
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new VideoViewHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_video;
    }

    /**
     * Looks up the image and title views once per inflated card, so later binds reuse them without
     * searching the tree again.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.title);
            title = (TextView) itemView.findViewById(R.id.tv_focus);
            RelativeLayout backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }
}
