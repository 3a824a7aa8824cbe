package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Backdrop behind dialogs and the play bar. It dims what lies behind with a translucent dark
 * overlay (the content behind is not blurred).
 */
public class RealtimeBlurView extends View {
    private static final int OVERLAY = Color.argb(0xAA, 0x10, 0x10, 0x10);

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY);
    }
}
