/*
 * RelativeLayout that takes horizontal drags away from its children. It intercepts once a drag
 * moves 50 px sideways from where it went down, then consumes the rest of the gesture itself and
 * records the movement in a VelocityTracker. Short or vertical movements stay with the children.
 * Each gesture's tracker is obtained on DOWN and released on UP.
 */
package com.belnelin.boomplay.tv.views.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

public class SideRelativeLayout extends RelativeLayout {

    float downX;
    VelocityTracker velocityTracker;
    boolean intercepting = false;
    /**
     * Horizontal distance in pixels that a drag must cover before the layout intercepts it.
     */
    float touchSlop = 50;

    public SideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideRelativeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("onInterceptTouchEvent ACTION_DOWN");
                downX = ev.getX();
                getScrollX();
                intercepting = false;

                // A new tracker is obtained on each DOWN and recycled on UP in onTouchEvent, or here
                // if the previous gesture never reached onTouchEvent's UP.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("onInterceptTouchEvent ACTION_MOVE");
                // Measured from the DOWN position: down at 300 and now at 245 is 55 px and
                // intercepts, while 260 is 40 px and does not. Returning true hands the rest of
                // the gesture to onTouchEvent.
                if (Math.abs(downX - ev.getX()) >= touchSlop) {
                    intercepting = true;
                } else
                    intercepting = false;
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("onInterceptTouchEvent ACTION_UP");
                intercepting = false;
                break;
        }

        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("ACTION_MOVE");
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("ACTION_UP");
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }

        // Always true, so once events reach this method the whole gesture stays with this layout.
        return true;
    }
}
