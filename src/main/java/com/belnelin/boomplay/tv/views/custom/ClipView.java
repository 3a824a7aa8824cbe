/*
 * Draws a crop overlay over whatever lies beneath it, in one of two shapes chosen by the static
 * clipMode. Mode 0 dims everything outside a centered circle and rings it in white. Any other mode
 * dims the bands above and below a centered square and outlines it. setStart writes clipMode, so
 * the choice is shared by every ClipView and is seen on its next onDraw.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
    private Context context;

    public ClipView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private Paint paint;
    public int innerRadius;
    public static int clipMode = 0;

    {
        paint = new Paint();
        // The view has no size during construction, so getWidth() gives 0 here and innerRadius
        // stays 0 until onDraw sets it in circle mode.
        innerRadius = getWidth() / 4;
    }

    public int getInnerCircle() {
        return innerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // In circle mode the radius is a quarter of the width, e.g. 400 px wide gives 100 px.
        if (clipMode == 0) {
            // clip avatar
            innerRadius = width / 4;
            int circleWidth = dpToPx(context, 3);
            int backGroundColor = 0;
            int shadowColor = 0xaa000000;

            // bottom
            paint.setColor(backGroundColor);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(circleWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Color 0 is fully transparent, so this pass leaves no visible mark; it sets the
            // stroke and anti-alias state the later passes reuse.
            canvas.drawCircle(width / 2, height / 2, innerRadius, paint);

            // shadow
            paint.setColor(shadowColor);
            paint.setStrokeWidth(height);
            // The stroke is as wide as the view is tall, so its inner edge sits just inside the
            // white ring and it shades outward by the view's height. Example: height 800, radius
            // 100, ring 6 px gives radius 497 and a band from 97 to 897.
            canvas.drawCircle(width / 2, height / 2, (innerRadius - circleWidth / 2 + height / 2), paint);

            // circle
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(circleWidth);
            canvas.drawCircle(width / 2, height / 2, innerRadius, paint);
        } else {
            // clip cover
            int rectLength = width + 0;
            int backGroundColor = 0xaa000000;
            int rectWidth = 2;
            paint.setColor(backGroundColor);
            paint.setStyle(Paint.Style.FILL);
            // In cover mode the square's side equals the width and it is centered vertically.
            // Example: a 400×800 view leaves the square from y 200 to 600.
            canvas.drawRect(0, 0, width, (height - rectLength) / 2, paint);
            canvas.drawRect(0, (height + rectLength) / 2, width, height, paint);
            canvas.drawRect(0, (height - rectLength) / 2, 0, (height + rectLength) / 2, paint);
            canvas.drawRect(0 + rectLength, (height - rectLength) / 2, width, (height + rectLength) / 2, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(rectWidth);
            canvas.drawLine(0, (height - rectLength) / 2, rectLength, (height - rectLength) / 2, paint);
            canvas.drawLine(0, (height + rectLength) / 2, rectLength, (height + rectLength) / 2, paint);
            canvas.drawLine(0, (height - rectLength) / 2, 0, (height + rectLength) / 2, paint);
            canvas.drawLine(rectLength, (height - rectLength) / 2, rectLength, (height + rectLength) / 2, paint);
        }
    }

    public void setStart(int clipMode) {
        ClipView.clipMode = clipMode;
    }

    public static int dpToPx(Context context,float dp){
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
