/*
 * A hand-drawn 0..100 seek bar whose stored value, once set, is a section centre: setProgress
 * snaps every input from a drag, a release or a D-pad key before storing and reporting it. onDraw
 * maps the value to an x position between the thumb-radius insets, and onTouchEvent maps finger x
 * back through the same insets, so drawing and touch agree.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.customBubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar over 0..100 split into five equal sections whose centres (10, 30, 50, 70, 90) are the only
 * values it takes: a drag or tap snaps to the nearest one, D-pad left/right steps one section. Every
 * change of value, setProgress included, is reported to the listener.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private static final int SECTIONS = 5;
    /**
     * 100 / 5 = 20, so the sections are 0-19, 20-39 and so on up to 80-99, with centres 10, 30,
     * 50, 70 and 90.
     */
    private static final int SECTION_SIZE = 100 / SECTIONS;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** -1 until a value is set, so the first setProgress is always reported. */
    private int progress = -1;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        trackPaint.setColor(0xFFCCCCCC);
        activePaint.setColor(0xFFFF6600);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /** Snaps value to its section's centre and reports it when it differs from the current one. */
    public void setProgress(int value) {
        // Clamped into sections 0..4: 45 gives 45/20 = 2, centre 2*20+10 = 50; 100 gives 5,
        // clamped to 4, centre 90; a negative value gives 0, centre 10.
        int section = Math.max(0, Math.min(SECTIONS - 1, value / SECTION_SIZE));
        int snapped = section * SECTION_SIZE + SECTION_SIZE / 2;
        if (snapped == progress) {
            return;
        }
        progress = snapped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float cy = getHeight() / 2f;
        float x = left + (right - left) * Math.max(progress, 0) / 100f;
        trackPaint.setStrokeWidth(r / 2f);
        activePaint.setStrokeWidth(r / 2f);
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, activePaint);
        for (int i = 0; i < SECTIONS; i++) {
            float sx = left + (right - left) * (i * SECTION_SIZE + SECTION_SIZE / 2) / 100f;
            // A dot turns active once the thumb is at or past it, so at 50 the first three dots
            // are active.
            canvas.drawCircle(sx, cy, r / 3f, sx <= x ? activePaint : trackPaint);
        }
        canvas.drawCircle(x, cy, isFocused() ? r * 1.3f : r, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // The fraction is clamped to 0..0.999 and scaled to a percentage: 45% of the track
            // gives 45, which snaps to 50. A zero-width track gives 0 and avoids a division by
            // zero. ACTION_DOWN sets nothing, but returning true keeps the moves coming.
            float fraction = right > left ? (event.getX() - left) / (right - left) : 0f;
            setProgress(Math.round(Math.max(0f, Math.min(0.999f, fraction)) * 100f));
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left steps only from 30 up and right only from 70 down, so 10 and 90 are the ends; at an
        // end the key goes to default handling. Unset (-1), right gives setProgress(19), which
        // snaps to 10.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && progress > SECTION_SIZE) {
            setProgress(progress - SECTION_SIZE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && progress < 100 - SECTION_SIZE) {
            setProgress(progress + SECTION_SIZE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
