/*
 * Empty OnItemClickListener implementation, so callers override only the click callback they need
 * and ignore the other.
 */
package com.belnelin.boomplay.tv.common;

import android.view.View;

import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class ItemClickListener implements CustomRecyclerView.BaseRecyclerAdapter.OnItemClickListener{
    @Override
    public void onItemClick(View view, Object item) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
