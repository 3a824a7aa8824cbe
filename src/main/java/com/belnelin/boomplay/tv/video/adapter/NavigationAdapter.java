/*
 * Binds a list of strings to TV navigation rows, one text label per row, using a fixed item
 * layout. The base adapter builds a NavigationViewHolder from each inflated row and then calls
 * onBindItem, which sets the label text, its color list and the optional click listeners.
 * onItemFocused and onItemUnfocused swap the row background between a drawable and a transparent
 * color as focus moves. The label color follows the row's selected state, using two colors read
 * once in the constructor.
 */
package com.belnelin.boomplay.tv.video.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class NavigationAdapter extends CustomRecyclerView.BaseRecyclerAdapter<String> {

    Context context;
    private int normalColor;
    private int selectedColor;

    public NavigationAdapter(Context context) {
        super(context);
        this.context = context;
        // Both colors are resolved once here, so each bind reuses the fields instead of reading
        // resources for every row.
        normalColor = context.getColor(R.color.color_c9c9c9);
        selectedColor = context.getColor(R.color.white);
    }

    @Override
    protected void onItemFocused(View v, int position) {
        View backgroundLayout = v.findViewById(R.id.item_layout);
        backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.tv_layout_bg_p));

    }

    @Override
    protected void onItemUnfocused(View v, int position) {
        View backgroundLayout = v.findViewById(R.id.item_layout);
        backgroundLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.app_transparent));
    }

    @Override
    protected void onBindItem(final RecyclerView.ViewHolder holder, final int position) {
        NavigationViewHolder navigationViewHolder = (NavigationViewHolder) holder;

        // A ColorStateList is matched in order, so the selected entry must come first; the empty
        // state set after it matches any state and acts as the default.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        final int[] colors = new int[]{
                selectedColor,
                normalColor
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        navigationViewHolder.label.setTextColor(colorList);

        String label = items.get(position);
        navigationViewHolder.label.setText(label);

        // Click and long-click handlers are attached only when a listener was set, and each
        // captures the position it was bound with.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new NavigationViewHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_layout_navigation;
    }

    private class NavigationViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        NavigationViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
