/*
 * Draws a rounded text bubble beside the fast-scroll thumb of a FastScrollRecyclerView. setText
 * measures the text into textBounds, calculateBounds uses that size and the thumb offset to place
 * the bubble and returns the area to invalidate, and draw paints the shape and centered text at
 * the current alpha. animateVisibility fades alpha through an ObjectAnimator, and each setAlpha
 * invalidates the bubble's bounds. The bubble counts as showing only while alpha is above zero and
 * the text is non-empty.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.newUI.customview.common.utils.ViewUtils;

public class FastScrollBubble {
    private Resources resources;
    private FastScrollRecyclerView rv;
    // States
    private boolean shown;
    private float alpha;
    private String bubbleText;
    // Bubble bounds
    private Path bubblePath;
    private RectF bubbleRect;
    // animation
    private ObjectAnimator alphaAnimator;
    // Dimensions
    private int bubbleSize;
    private int bubbleRadius;

    // Various bounds used for invalidates
    private Rect dirtyRect;
    private Rect drawRect;
    private Rect bounds;
    private Rect textBounds;

    // Paints
    private Paint bubblePaint;
    private Paint textPaint;

    public FastScrollBubble(Resources res, FastScrollRecyclerView rv) {
        this.resources = res;
        this.rv = rv;
        this.bubblePath = new Path();
        this.bubbleRect = new RectF();
        this.dirtyRect = new Rect();
        this.drawRect = new Rect();
        this.bounds = new Rect();
        this.textBounds = new Rect();
        this.alpha = 1f;
        this.bubbleSize = ViewUtils.toPixels(resources, 88f);
        // Half the height as corner radius gives fully rounded ends.
        this.bubbleRadius = bubbleSize / 2;
        // Create the default paints
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text starts transparent; draw resets both paint alphas from the alpha field on every
        // frame.
        textPaint.setAlpha(0);
        textPaint.setTextSize(ViewUtils.toPixels(resources, 56f));
    }

    /**
     * Animates the visibility of the bubble.
     */
    public void animateVisibility(boolean visible) {
        // A repeated call with the same visibility does not restart the fade, and cancelling the
        // old animator stops two fades from fighting over alpha.
        if (shown != visible) {
            shown = visible;
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            // The "alpha" property is resolved by name to setAlpha and getAlpha, so those methods
            // must keep these names and stay public.
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1f : 0f);
            alphaAnimator.setDuration(visible ? 200 : 150);
            alphaAnimator.start();
        }
    }

    /**
     * Draws the bubble.
     */
    public void draw(Canvas c) {
        if (!isShowing()) return;
        c.save();
        // Translating lets the path be built at the origin, which is why drawRect is offset to
        // 0,0.
        c.translate(bounds.left, bounds.top);
        // Draw the bubble
        drawRect.set(bounds);
        drawRect.offsetTo(0, 0);
        bubblePath.reset();
        bubbleRect.set(drawRect);
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left; the square
        // corner is the bottom one on the scrollbar side.
        if (ViewUtils.isRtl(resources)) {
            bubblePath.addRoundRect(bubbleRect, new float[] { bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, 0, 0 }, Path.Direction.CW);
        } else {
            bubblePath.addRoundRect(bubbleRect, new float[] { bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, 0, 0, bubbleRadius, bubbleRadius }, Path.Direction.CW);
        }
        // Alpha 0 to 1 maps to 0 to 255, so 0.5 gives 127.
        bubblePaint.setAlpha((int) (alpha * 255f));
        textPaint.setAlpha((int) (alpha * 255f));
        // The path is drawn first so the text lands on top. The text is then centered: the
        // baseline sits half the spare height above the bottom, so a 40-high text in an 88-high
        // bubble gets its baseline at 64.
        c.drawPath(bubblePath, bubblePaint);
        // Draw the letter in the center of the bubble
        c.drawText(bubbleText, (bounds.width() - textBounds.width()) / 2, bounds.height() - (bounds.height() - textBounds.height()) / 2,
                textPaint);
        c.restore();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        rv.invalidate(bounds);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns whether the bubble is visible.
     */
    public boolean isShowing() {
        return alpha > 0f && !TextUtils.isEmpty(bubbleText);
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        rv.invalidate(bounds);
    }

    public void setText(String text) {
        // text must be non-null. The measuring is skipped when the text has not changed.
        if (!text.equals(bubbleText)) {
            bubbleText = text;
            textPaint.getTextBounds(bubbleText, 0, bubbleText.length(), textBounds);
            // getTextBounds gives tight ink bounds, so right is widened to the advance width used
            // for centering and for the bubble width.
            textBounds.right = (int) (textBounds.left + textPaint.measureText(bubbleText));
        }
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        rv.invalidate(bounds);
    }

    /**
     * Calculates the bubble bounds and returns the dirty rect covering the old and new bounds.
     */
    public Rect calculateBounds(FastScrollRecyclerView rv, int thumbOffsetY) {
        // Starting from the old bounds and uniting with the new ones makes the result cover both
        // areas. When hidden, the union with the emptied bounds leaves just the old area.
        dirtyRect.set(bounds);
        if (isShowing()) {
            int barWidth = rv.getScrollBarWidth();
            int padding = (bubbleSize - textBounds.height()) / 2;
            // With bubbleSize 88 and text 40 high and 150 wide, padding is 24 and w is max(88,
            // 198) = 198.
            int w = Math.max(bubbleSize, textBounds.width() + padding * 2);
            int h = bubbleSize;
            // Anchor to the left or right edge depending on layout direction
            if (ViewUtils.isRtl(resources)) {
                bounds.left = rv.getScrollBarWidth() * 2;
                bounds.right = bounds.left + w;
            } else {
                bounds.right = rv.getWidth() - rv.getScrollBarWidth() * 2;
                bounds.left = bounds.right - w;
            }
            // Correct for the thumb position
            bounds.top = (thumbOffsetY - h) + (rv.getScrollBarThumbHeight() / 2);
            // The top is clamped so the bubble keeps barWidth clear of both ends. For example,
            // thumbOffsetY 20, h 88 and thumb height 40 give -48, which becomes barWidth.
            bounds.top = Math.max(barWidth, Math.min(bounds.top, rv.getHeight() - barWidth - h));
            bounds.bottom = bounds.top + h;
        } else {
            bounds.setEmpty();
        }
        dirtyRect.union(bounds);
        // The returned Rect is the reused dirtyRect field, so the next call overwrites it.
        return dirtyRect;
    }
}
