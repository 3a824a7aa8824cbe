/*
 * Binds collections (Col) into a focusable grid of covers with titles. Focus scales an item to
 * 1.25 and shows its focus background. A click passes the Col to the base adapter's listener,
 * while a long press passes the row position instead. Neither handler is installed when no
 * listener is set.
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
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class TableMusicAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {
    public TableMusicAdapter(Context context) {
        super(context);
    }

    /**
     * At 1.25, a 160 px cover is drawn 200 px wide. On Lollipop and later, translationZ 1 keeps
     * the enlarged item from being drawn over by neighbours. Older versions only relayout and
     * redraw the parent.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        tvFocus.setVisibility(View.VISIBLE);
        focusBg.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.25f);
            viewProp.scaleY(1.25f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.25f);
            viewProp.scaleY(1.25f);
            viewProp.start();
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * Reverses the focus styling to scale 1 and elevation 0 and hides the focus background. The
     * title is set VISIBLE in both states.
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
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        TableMusicHolder h = (TableMusicHolder) holder;
        final Col item = items.get(position);
        h.titleView.setText(item.getName());

        // The cover URL is built from the small icon id through CacheManager and loaded
        // center-cropped by ImageLoader.
        String imgUrl = CacheManager.getInstance().getFullSourceUrl(item.getSmIconID());
        ImageLoader.loadCenterCropImageByType(imgUrl, h.imageView, 1);

        if (itemClickListener != null) {
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });

            // Returning true consumes the long press, so Android does not also deliver a click for
            // it. The listener gets the position this row had when it was bound.
            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new TableMusicHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_table_music_layout;
    }

    /**
     * Keeps the title, which is the tv_focus view, and the cover image of an item.
     */
    private class TableMusicHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        TableMusicHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_focus);
            imageView = v.findViewById(R.id.im);
        }
    }
}
