/*
 * Spaces grid items so that every gap between columns equals the spacing value. includeEdge also
 * adds that spacing on the outer left, right, top and bottom edges.
 */
package com.belnelin.boomplay.tv.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item position
        int position = parent.getChildAdapterPosition(view);
        if(position >= 0){
            // Columns count from 0 by position modulo span, which assumes every item takes a
            // single span.
            int column = position % spanCount; // item column
            if (includeEdge) {
                // Example with span 3 and spacing 30: columns 0, 1 and 2 get left 30/20/10 and
                // right 10/20/30. Each inner gap is 10 + 20 = 30, and the outer edges are also 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // 30 apart and the grid has spacing above and below.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Same example without edges: left 0/10/20 and right 20/10/0, so the inner gaps
                // stay 30 and the outer edges get nothing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Every row except the first gets top spacing, so no spacing sits above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }else{
            // A view with no adapter position, where getChildAdapterPosition returns -1, gets zero
            // offsets.
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.left = 0;
        }

    }

}
