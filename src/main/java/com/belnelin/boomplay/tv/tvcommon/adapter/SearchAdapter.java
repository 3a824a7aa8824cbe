/*
 * Lists plain String items, one text per row. It shows the focus_bg overlay on the focused row and
 * passes the bound string to itemClickListener on click.
 */
package com.belnelin.boomplay.tv.tvcommon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class SearchAdapter extends CustomRecyclerView.BaseRecyclerAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        // Only the overlay changes with focus; rows are not scaled.
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        // INVISIBLE keeps the overlay's space, so the row layout does not shift.
        focusImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // The string is shown as is, without the Html.fromHtml step that the Col adapters use.
        final String item = items.get(position);
        mHolder.title.setText(item);

        // The handler captures this position's string, so a click reports the text that was bound.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, item);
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
        return R.layout.tv_item_search_layout;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ViewHolder(View view) {
            super(view);

            // title reads the view with id tv_focus.
            title = (TextView) view.findViewById(R.id.tv_focus);
        }
    }
}
