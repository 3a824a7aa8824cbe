/*
 * Adds horizontal spacing before the first item and after the last item of a list, with no offset
 * for the items between.
 */
package com.belnelin.boomplay.tv.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private int itemCount;

    public EdgeSpacingDecoration(int spacing, int count) {
        this.edgeSpacing = spacing;
        // The item count is fixed here, so the last-item check uses this count even if the
        // adapter's size changes later.
        this.itemCount = count;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, with spacing 20 and count 5, position 0 gets left 20 and position 4 gets
        // right 20. With count 1 the first branch wins, so the single item gets no right spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(edgeSpacing, 0, 0, 0);
        } else if (parent.getChildAdapterPosition(view) + 1 == itemCount) {
            outRect.set( 0, 0, edgeSpacing, 0);
        }else{
            outRect.set(0, 0, 0, 0);
        }
    }
}
