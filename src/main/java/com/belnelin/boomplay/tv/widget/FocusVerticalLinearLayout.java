/*
 * Makes a LinearLayout a single focus target for remote navigation: both constructors end in the
 * two-argument one, which fixes vertical orientation and makes the layout focusable.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Vertical LinearLayout item for D-pad navigation: it takes focus itself. */
public class FocusVerticalLinearLayout extends LinearLayout {

    public FocusVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public FocusVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
    }
}
