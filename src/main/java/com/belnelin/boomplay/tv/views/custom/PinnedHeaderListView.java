package com.belnelin.boomplay.tv.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view with header which "glues" to the top of screen after scrolling past it.
 */
public class PinnedHeaderListView extends ListView {
    /**
     * Implement this Interface to provide a Adapter that knows how many
     * Headers should be displayed.
     */
    public interface PinnedHeaderAdapter {
        /**
         * Determine which kind of Pinned Header should be displayed.
         *
         * @param position the current position of the list.
         * @return 0 to hide the header, 1 to show it pinned at the top,
         * 2 to let the following header push it up.
         */
        int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list item.
         *
         * @param header   pinned header view.
         * @param position position of the first visible list item.
         * @param alpha    fading of the header view, between 0 and 255.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter pinnedAdapter;

    private View pinnedHeader;

    private boolean pinnedVisible;
    private int pinnedWidth;
    private int pinnedHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter, or this cast throws ClassCastException.
        // A null adapter is stored as null.
        this.pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    /**
     * Updates visibility, content and position of the pinned header.
     *
     * @param position position of the first visible list item.
     */
    public void updatePinnedHeader(int position) {
        // Nothing is updated until setPinnedHeaderView has supplied a view.
        if (pinnedHeader == null) {
            return;
        }

        // Only states 0, 1 and 2 are handled. Any other value leaves the header's visibility and
        // position as they were.
        int state = pinnedAdapter.getPinnedHeaderState(position);

        switch (state) {
            case 0:
                pinnedVisible = false;
                break;

            case 1:
                pinnedAdapter.configurePinnedHeader(pinnedHeader, position, 0xFF);

                // The header is laid out again only if it has moved, so repeated calls while it
                // already sits at the top skip a layout pass.
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
                }

                pinnedVisible = true;

                break;

            case 2:
                // State 2 needs at least one visible child. The header is pushed up by the amount
                // the first child's bottom sits above the header's height.
                View sectionHeader = getChildAt(0);
                int bottom = sectionHeader.getBottom();
                int headerHeight = pinnedHeader.getHeight();
                int y;
                int alpha;

                // Example: a header height of 40 and a bottom of 30 give y = -10 and alpha = 255 *
                // 30 / 40 = 191. The header slides up 10 px and fades in proportion.
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = 0xFF * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = 0xFF;
                }

                pinnedAdapter.configurePinnedHeader(pinnedHeader, position, alpha);

                if (pinnedHeader.getTop() != y) {
                    pinnedHeader.layout(0, y, pinnedWidth, pinnedHeight + y);
                }

                pinnedVisible = true;

                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is not added as a child, so it is drawn by hand after the list items to sit
        // on top of them.
        super.dispatchDraw(canvas);

        if (pinnedVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pinnedHeader != null) {
            // The header is reset to the top before its real position is worked out from the first
            // visible item.
            pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeader != null) {
            // The header is measured with the list's own specs so that pinnedWidth and
            // pinnedHeight are ready before onLayout uses them.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedHeader.getMeasuredWidth();
            pinnedHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    /**
     * Set pinned header view.
     *
     * @param view pinned header view.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;

        // Disable vertical fading when the pinned header is present
        if (pinnedHeader != null) {
            setFadingEdgeLength(0);
        }

        // This makes onMeasure and onLayout size and place the new header.
        requestLayout();
    }

}
