/*
 * A ViewPager that records how far each touch gesture moves horizontally and can be locked so it
 * ignores touches. Both touch hooks store the down and latest X positions. While locked they
 * consume nothing; otherwise they mark the gesture as a hand swipe and pass it to ViewPager.
 * Callers read the drag with getMoveDis to tell a tap from a swipe, and they clear the hand-swipe
 * flag themselves.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BottomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BottomPlayBarViewPager extends ViewPager {
    private boolean locked = false;
    private boolean handSwipe = false;
    private float downX = 0f;
    private float lastX = 0f;

    public BottomPlayBarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomPlayBarViewPager(Context context) {
        super(context);
    }

    public boolean isHandSwipe() {
        return handSwipe;
    }

    /**
     * Clears the stored positions and unlocks, but leaves the hand-swipe flag as it is.
     */
    public void resetTouch() {
        this.downX = 0f;
        this.lastX = 0f;
        this.locked = false;
    }


    /**
     * Returns the absolute drag distance, then zeroes both positions, so a second call returns 0
     * until the next touch. Example: down at 100 and a last move at 130 gives 30.
     */
    public float getMoveDis() {
        float d = Math.abs(lastX - downX);
        downX = 0f;
        lastX = 0f;

        return d;
    }


    public void setIsHandSwip(boolean value) {
        this.handSwipe = value;
    }


    public void setIsLock(boolean lock) {
        this.locked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            lastX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastX = event.getX();
        }
        // Returning false while locked leaves the event to other views, so ViewPager never starts
        // a page drag.
        if (locked) {
            return false;
        } else {
            handSwipe = true;
            return super.onInterceptTouchEvent(event);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            lastX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastX = event.getX();
        }
        if (locked) {
            return false;
        } else {
            handSwipe = true;
            // Any exception from ViewPager's own handling is swallowed, and the event is reported
            // as consumed.
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                return true;
            }
        }

    }
}
