/*
 * The ripple state is a centre point and a start time, and a start time of -1 means idle. A
 * touch-down, or a click while no ripple is running, sets that state and invalidates the view.
 * dispatchDraw draws the children first and then the circle, and keeps requesting frames until
 * DURATION has passed.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Clickable button container (follow buttons): on a touch or a key press a translucent circle grows from
 * the touch point (the centre for keys) over the background, then fades.
 */
public class RippleView extends RelativeLayout {

    private static final long DURATION = 300L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    /**
     * -1 means no ripple is running.
     */
    private long startTime = -1L;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A touch has already started a ripple at the finger, so a click only adds a centred
        // ripple when none is running, as with a key press.
        if (startTime < 0) {
            startRipple(getWidth() / 2f, getHeight() / 2f);
        }
        return super.performClick();
    }

    private void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (startTime < 0) {
            return;
        }
        // Progress runs from 0 to 1. At 150 ms of 300, the circle has half its final radius and
        // half its starting alpha.
        float fraction = (System.currentTimeMillis() - startTime) / (float) DURATION;
        if (fraction >= 1f) {
            startTime = -1L;
            return;
        }
        // The final radius reaches the corner farthest from the centre, so the circle covers the
        // whole view at the end. In a 100×40 view touched at (20,10), it is hypot(80,30) ≈ 85.4.
        float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
        paint.setAlpha((int) (0x33 * (1f - fraction)));
        canvas.drawCircle(centerX, centerY, maxRadius * fraction, paint);
        // Requests the next frame; the loop stops once fraction reaches 1 and startTime is reset.
        postInvalidateOnAnimation();
    }
}
