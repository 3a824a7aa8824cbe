/*
 * Reuses the parent decoration's offsets for each item, then swaps any non-zero top or bottom gap
 * for verticalSpacing, so columns keep the parent's horizontal spacing while rows get their own.
 */
package com.belnelin.boomplay.tv.views.newUI.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.common.GridSpacingDecoration;

/** GridSpacingDecoration with its own gap between rows: horizontalSpacing between columns, verticalSpacing between rows. */
public class GridSpacingItemDecoration extends GridSpacingDecoration {
    private final int verticalSpacing;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        super(spanCount, horizontalSpacing, includeEdge);
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Sides the parent left at 0 stay 0, so only existing gaps change size; a parent top of 8
        // with verticalSpacing 20 becomes 20.
        if (outRect.top > 0) outRect.top = verticalSpacing;
        if (outRect.bottom > 0) outRect.bottom = verticalSpacing;
    }
}
