/*
 * Forwards each focus change of the button to an optional listener as a hover state: true on
 * gaining focus, false on losing it. The button itself is passed along, so one listener can serve
 * several buttons.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/** ImageButton that reports when it gains or loses focus. */
public class FocusStatusImageButton extends ImageButton {

    public interface ImageButtonHoverListener {
        void onHoverStateChanged(boolean hover, View v);
    }

    private ImageButtonHoverListener hoverListener;

    public FocusStatusImageButton(Context context) {
        super(context);
    }

    public FocusStatusImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoverChangedListener(ImageButtonHoverListener listener) {
        hoverListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass runs first, so the button's focused state is already updated when the
        // listener hears of it.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (hoverListener != null) {
            hoverListener.onHoverStateChanged(gainFocus, this);
        }
    }
}
