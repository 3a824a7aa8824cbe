package com.belnelin.boomplay.tv.views.newUI.baseFragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Container of a SwipeBackFragment's content, which may be slid sideways while swiping back. */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** The fragment was hidden: its content goes back to its resting place. */
    public void onFragmentHidden() {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationX(0);
        }
    }
}
