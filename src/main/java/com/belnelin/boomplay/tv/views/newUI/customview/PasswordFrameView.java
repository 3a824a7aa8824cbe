/*
 * Draws a single password slot: a grey line along the bottom and a centred white dot while
 * setFilled(true) is in effect. onMeasure takes the size from the specs and sets the dot radius to
 * a tenth of the larger side, with 0 for the empty state, and onDraw picks one of the two from the
 * filled flag. setFilled redraws at once.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belnelin.boomplay.tv.R;

public class PasswordFrameView extends View {

    private int currentRadius;
    private int emptyRadius;
    private int filledRadius;
    private boolean filled;
    private Paint circlePaint;
    private Paint linePaint = new Paint();
    private int width;
    private int height;

    public PasswordFrameView(Context context) {
        this(context, null);
    }

    public PasswordFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    private void applyFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    public void setFilled(boolean filled) {
        applyFilled(filled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filled) {
            currentRadius = filledRadius;
        } else {
            currentRadius = emptyRadius;
        }

        // The line runs along the bottom edge (centred at y = height - 1), inset 10px from each
        // side.
        canvas.drawLine(10, height - 1, width - 10, height - 1, linePaint);
        // Integer division puts the centre at 40,30 for an 80 by 60 view.
        canvas.drawCircle(this.width / 2, this.height / 2, this.currentRadius, this.circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        emptyRadius = 0;
        // An 80 by 60 view gives a dot radius of 8.
        filledRadius = (height > width ? height : width) / 10;
        // Back to the empty radius; onDraw sets it from filled on each draw.
        currentRadius = emptyRadius;
    }
}
