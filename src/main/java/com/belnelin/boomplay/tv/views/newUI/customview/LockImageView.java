/*
 * ImageView measured against its width spec in both dimensions, so its height follows the width's
 * limits; an exact 120px width measures against an exact 120px height.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.util.AttributeSet;

public class LockImageView extends androidx.appcompat.widget.AppCompatImageView {
    public LockImageView( Context context) {
        super(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public LockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
