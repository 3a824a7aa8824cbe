/*
 * Shows videos as tiles with a center-cropped thumbnail and a title. A focused tile grows to 1.1
 * times its size with its shadow shown, and returns to normal when focus leaves. A click hands the
 * bound Video object to the listener. The title view found by tv_focus stays visible in both focus
 * states, so focus changes only the shadow and the scale.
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

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

/**
 * Video grid. Every VideoFile in the data is cast to Video at bind.
 */
public class LibraryVideoAdapter extends CustomRecyclerView.BaseRecyclerAdapter<VideoFile> {

    public LibraryVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        TextView title = view.findViewById(R.id.tv_focus);
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        title.setVisibility(View.VISIBLE);
        imageShadow.setVisibility(View.VISIBLE);
        // Before Lollipop there is no translationZ(...) call. Instead the parent, which must be a ViewGroup,
        // is asked to relayout and redraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            // Scale 1.1 pairs with the 1.0 reset in onItemUnfocused; around the default centre
            // pivot, a 200-pixel tile grows to 220 pixels.
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(view);
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView title = view.findViewById(R.id.tv_focus);
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        title.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the shadow's layout space while the tile shrinks back.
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
        LibraryVideoViewHolder videoViewHolder = (LibraryVideoViewHolder) holder;
        Video video = (Video) items.get(position);
        videoViewHolder.title.setText(video.getName());
        // The thumbnail URL comes from the icon id through CacheManager, and the loader gets the
        // fixed type argument 2 for every tile.
        ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(video.getIconID()), videoViewHolder.image, 2);
        // Without a listener at bind time the tile gets no click handler.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the Video, not its position.
                    itemClickListener.onItemClick(v, video);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new LibraryVideoViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_video;
    }

    private class LibraryVideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;

        LibraryVideoViewHolder(View itemView) {
            super(itemView);
            // title shares the tv_focus id with the lookup in the focus methods, so both act on
            // this one view.
            title = itemView.findViewById(R.id.tv_focus);
            image = itemView.findViewById(R.id.im);

        }
    }

}
