package com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Crop frame drawn over ClipZoomImageView: the area outside the crop box is dimmed and the box gets a
 * white border. The box is inset by the horizontal padding; a vertical padding of 0 centres a square box
 * (the image view's rule), -1 makes it as tall as it is wide.
 */
public class ClipImageBorderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding;
    private int verticalPadding;

    public ClipImageBorderView(Context context) {
        super(context);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int boxWidth = width - 2 * horizontalPadding;
        int top = verticalPadding == 0 || verticalPadding == -1 ? (height - boxWidth) / 2 : verticalPadding;
        int bottom = verticalPadding == -1 ? top + boxWidth : height - top;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, horizontalPadding, bottom, maskPaint);
        canvas.drawRect(width - horizontalPadding, top, width, bottom, maskPaint);
        canvas.drawRect(horizontalPadding, top, width - horizontalPadding, bottom, borderPaint);
    }
}
