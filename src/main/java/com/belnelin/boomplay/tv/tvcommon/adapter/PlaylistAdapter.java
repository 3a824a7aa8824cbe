/*
 * Shows Col items with a cover, a title and a stream count, and animates focus. Focus shows the
 * tv_focus title and the focus_bg overlay and scales the item to 1.2. Unfocus hides only the
 * overlay and scales back to 1.0, so the title stays visible in both states. Binding fills the
 * three views and wires clicks to itemClickListener with the bound Col.
 */
package com.belnelin.boomplay.tv.tvcommon.adapter;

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
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class PlaylistAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {

    public PlaylistAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        // tv_focus is the same TextView that the holder uses as title.
        TextView focusTextView = (TextView) view.findViewById(R.id.tv_focus);
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusTextView.setVisibility(View.VISIBLE);
        focusImageView.setVisibility(View.VISIBLE);

        // From Android 5.0, translationZ raises the growing item above its neighbours; older
        // releases lay out and redraw the parent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.2f);
            viewPropertyAnimatorCompat.scaleY(1.2f);
            viewPropertyAnimatorCompat.translationZ(1.0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.2f);
            viewPropertyAnimatorCompat.scaleY(1.2f);
            viewPropertyAnimatorCompat.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView focusTextView = (TextView) view.findViewById(R.id.tv_focus);
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusTextView.setVisibility(View.VISIBLE);
        focusImageView.setVisibility(View.INVISIBLE);

        // Returns to scale 1.0 and Z 0, reversing onItemFocused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.0f);
            viewPropertyAnimatorCompat.scaleY(1.0f);
            viewPropertyAnimatorCompat.translationZ(0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.0f);
            viewPropertyAnimatorCompat.scaleY(1.0f);
            viewPropertyAnimatorCompat.start();

            // As in onItemFocused, older releases ask the parent to lay out and redraw.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        final Col col = items.get(position);

        mHolder.title.setText(Html.fromHtml(col.getName()));
        // The cover is the big icon, center-cropped from its full URL.
        ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(col.getBigIconID()), mHolder.cover,
                1);
        // Converting to a String matters: an int passed straight to setText is read as a string
        // resource ID.
        mHolder.streamCount.setText(String.valueOf(col.getStreamCount()));

        // The handler captures this position's Col, so a click reports the item that was bound.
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
        return R.layout.tv_item_serach_playlist_layout;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, streamCount;
        ImageView cover;

        ViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_focus);
            streamCount = (TextView) view.findViewById(R.id.stream_count);
            cover = (ImageView) view.findViewById(R.id.im);
        }
    }
}
