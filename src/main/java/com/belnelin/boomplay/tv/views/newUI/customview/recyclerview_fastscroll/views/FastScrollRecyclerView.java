/*
 * Draws a draggable thumb on the right edge over the list. updateThumb places it from the scroll
 * offset, and both draw and onInterceptTouchEvent use it. A down on the thumb sets dragging, which
 * sends the rest of the gesture to onTouchEvent, where finger y becomes a scroll offset.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a fast-scroll thumb along its right edge: the thumb shows where the list is, and
 * dragging it jumps the list to the same fraction of its length.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final int thumbWidth;
    private final int thumbHeight;
    private boolean dragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (6 * density);
        thumbHeight = (int) (48 * density);
        thumbPaint.setColor(0xFF888888);
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public int getScrollBarWidth() {
        return thumbWidth;
    }

    public int getScrollBarThumbHeight() {
        return thumbHeight;
    }

    private boolean updateThumb() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // When the content fits in the view there is nothing to scroll, so no thumb is drawn or
        // grabbed.
        if (range <= 0) {
            return false;
        }
        float fraction = computeVerticalScrollOffset() / (float) range;
        // The thumb travels the padded height minus its own height: at offset 250 of range 1000,
        // in a 500 px view without padding and with a 96 px thumb, top = 0.25 * 404 = 101.
        float top = getPaddingTop() + fraction * (getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight);
        thumb.set(getWidth() - thumbWidth, top, getWidth(), top + thumbHeight);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (updateThumb()) {
            canvas.drawRoundRect(thumb, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && updateThumb()
                && e.getX() >= getWidth() - thumbWidth * 4 && e.getY() >= thumb.top && e.getY() <= thumb.bottom) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        int action = e.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float track = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        if (range > 0 && track > 0) {
            // Subtracting half the thumb height centres the thumb under the finger. The clamped
            // fraction of the range gives the target offset, and scrollBy moves by its difference
            // from the current offset.
            float fraction = Math.max(0f, Math.min(1f, (e.getY() - getPaddingTop() - thumbHeight / 2f) / track));
            scrollBy(0, (int) (fraction * range) - computeVerticalScrollOffset());
        }
        invalidate();
        return true;
    }
}
