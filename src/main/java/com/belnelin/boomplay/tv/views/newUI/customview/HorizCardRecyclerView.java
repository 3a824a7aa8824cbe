/*
 * RecyclerView that tells an OnItemScrollChangeListener which child is first on screen: after
 * every layout, and from onScrolled whenever the first child has changed since it was last
 * reported. lastChild holds the child last reported, shared by both paths. Measuring always uses
 * an AT_MOST height spec with a very large size, so the parent's height limit is ignored.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平RecyclerView
 */
public class HorizCardRecyclerView extends RecyclerView implements android.widget.NumberPicker.OnScrollListener {
    private View lastChild;
    private OnItemScrollChangeListener itemScrollListener;

    public HorizCardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
    }

    public void onScrolled(int dx, int dy) {
        View curView = this.getChildAt(0);
        // Reports only when the first child differs from lastChild, so scrolling within one item
        // sends nothing.
        if (this.itemScrollListener != null && curView != null && curView != this.lastChild) {
            this.lastChild = curView;
            this.itemScrollListener.onItemScrolled(curView, this.getChildPosition(this.lastChild));
        }

    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener itemScrollListener) {
        this.itemScrollListener = itemScrollListener;
    }
    public void onScrollStateChanged(int state){

    }


    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports after every layout, even when the first child has not changed.
        this.lastChild = this.getChildAt(0);
        if (this.itemScrollListener != null) {
            this.itemScrollListener.onItemScrolled(this.lastChild, this.getChildPosition(this.lastChild));
        }

    }

    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MIN_VALUE is the AT_MOST mode bit, so the list takes the height of its content
        // up to that large size.
        heightSpec = View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE);
        super.onMeasure(widthSpec, heightSpec);
    }

    public interface OnItemScrollChangeListener {
        void onItemScrolled(View child, int position);
    }
}
