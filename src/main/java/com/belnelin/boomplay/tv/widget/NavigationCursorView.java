/*
 * Image view that starts invisible, because every constructor chains to the three-argument one
 * that hides it, so callers must make it visible themselves.
 */
package com.belnelin.boomplay.tv.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NavigationCursorView extends AppCompatImageView {

    public NavigationCursorView(Context context) {
        this(context, null);
    }

    public NavigationCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AnimatorSet scaleUp = new AnimatorSet();
        setVisibility(INVISIBLE);
    }
}
