/*
 * Slides its own content right, following the finger on the view given to setTouchView, then
 * animates it off-screen or back. onTouch moves the content with scrollTo during a drag and starts
 * the Scroller on release. computeScroll steps the Scroller on each redraw and, once a finishing
 * run stops, calls the listener.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.lockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Lock screen root that closes with a swipe to the right: the content follows the finger; let go past a
 * third of the width and it slides out and the listener is told, otherwise it slides back.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    public interface SlideFinishListener {
        void onSildingFinish();
    }

    private final Scroller scroller;
    private final int touchSlop;
    private SlideFinishListener listener;
    private float downX;
    private boolean sliding;
    private boolean finishing;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(SlideFinishListener listener) {
        this.listener = listener;
    }

    /** The view whose touches drive the slide. */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                // A drag starts only after a rightward move of more than the touch slop, and
                // leftward moves never start one. Once started, the content tracks the full
                // distance from the down point.
                if (dx > touchSlop) {
                    sliding = true;
                }
                if (sliding) {
                    // A negative scroll x shifts the content right; a finger moving left of its
                    // start is clamped to 0.
                    scrollTo(-(int) Math.max(0f, dx), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // The slide finishes only past a third of the width: on a 900 px layout, a
                    // release at 301 px slides out and one at 300 px slides back.
                    finishing = -getScrollX() > getWidth() / 3;
                    int target = finishing ? -getWidth() : 0;
                    scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
                    postInvalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (finishing && listener != null) {
            // Cleared before the call, so the listener runs once even if more redraws follow.
            finishing = false;
            listener.onSildingFinish();
        }
    }
}
