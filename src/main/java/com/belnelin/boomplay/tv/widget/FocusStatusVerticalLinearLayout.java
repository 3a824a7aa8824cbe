/*
 * Forwards each focus change of the focusable vertical layout to an optional listener as a hover
 * state: true on gaining focus, false on losing it. Unlike the image button's listener, no view is
 * passed.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/** FocusVerticalLinearLayout that reports when it gains or loses focus. */
public class FocusStatusVerticalLinearLayout extends FocusVerticalLinearLayout {

    public interface VerticalLinearLayoutHoverListener {
        void onHoverStateChanged(boolean hover);
    }

    private VerticalLinearLayoutHoverListener hoverListener;

    public FocusStatusVerticalLinearLayout(Context context) {
        super(context);
    }

    public FocusStatusVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoverChangedListener(VerticalLinearLayoutHoverListener listener) {
        hoverListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass runs first, so the focused state is already set when the listener runs.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (hoverListener != null) {
            hoverListener.onHoverStateChanged(gainFocus);
        }
    }
}
