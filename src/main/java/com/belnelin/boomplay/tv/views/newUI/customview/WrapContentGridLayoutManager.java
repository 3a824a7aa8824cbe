/*
 * Wraps the grid's layout pass so that an IndexOutOfBoundsException, thrown when adapter data and
 * RecyclerView state disagree, is logged instead of propagated; that layout pass is then left
 * unfinished.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** GridLayoutManager that logs RecyclerView's adapter-inconsistency error instead of crashing. */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.e("WrapContentGridLayoutManager", "inconsistent adapter data", e);
        }
    }
}
