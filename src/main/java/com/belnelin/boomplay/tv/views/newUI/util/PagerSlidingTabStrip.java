/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and draws the
 * underline, a sliding indicator and optional red dots itself in onDraw. setViewPager must be
 * called first: it registers a PageListener and builds the tabs. That listener keeps
 * currentPosition and currentPositionOffset in step with the pager's scroll, recolors tabs on
 * selection and forwards each event to the listener given to setOnPageChangeListener. Clicking a
 * tab moves the pager to that page, and the style setters only change fields and then restyle or
 * redraw.
 */
package com.belnelin.boomplay.tv.views.newUI.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab row for a ViewPager: one equal-width tab per page titled by the adapter's getPageTitle, an indicator
 * under the current page that follows the scroll, an underline along the bottom, and a red dot on the first
 * three tabs while a new message is flagged (setNewMsg) and that tab's position is not -1.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition;
    private float currentPositionOffset;
    private int indicatorColor = 0xFFFF6600;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int indicatorHeight;
    private final int underlineHeight;
    private final int dotRadius;
    private boolean newMsg;
    /**
     * One slot per leading tab: -1 hides that tab's dot, and any other value shows it while newMsg
     * is true; only the -1 check reads the value.
     */
    private final int[] dotPositions = {-1, -1, -1};

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width so the weight-1 tabs share it
        // equally; setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
        // and the underline and indicator are drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dotRadius = dp(3);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager is stored before the adapter check, which throws IllegalStateException when there
     * is none; each call adds a further PageListener to the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter, showing a null page title as empty text. Each tab has
     * width 0 and weight 1, so with 4 pages each takes a quarter of the strip. Afterwards the
     * indicator sits on the pager's current page with no offset.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentPosition ? indicatorColor : textColor);
        }
    }

    /** Puts the indicator back on the pager's current page (after the strip was hidden or restyled). */
    public void resetPositionOffset() {
        if (pager != null) {
            currentPosition = pager.getCurrentItem();
        }
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabStyles();
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setNewMsg(boolean newMsg) {
        this.newMsg = newMsg;
        invalidate();
    }

    public void setShowFirstItemPosition(int position) {
        dotPositions[0] = position;
        invalidate();
    }

    public void setShowTwoItemPosition(int position) {
        dotPositions[1] = position;
        invalidate();
    }

    public void setShowThreeItemPosition(int position) {
        dotPositions[2] = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // Clamped to the last tab in case currentPosition is past the tab count.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While swiping, the indicator's edges are blended between this tab and the next: with
        // offset 0.25, current left 0 and next left 200, left becomes 0.25*200 + 0.75*0 = 50.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        if (newMsg) {
            paint.setColor(Color.RED);
            // Only the first min(3, tab count) tabs can show a dot; its center sits three radii in
            // from the tab's right edge and three radii below its top.
            for (int i = 0; i < dotPositions.length && i < count; i++) {
                if (dotPositions[i] != -1) {
                    View tab = tabsContainer.getChildAt(i);
                    canvas.drawCircle(tab.getRight() - dotRadius * 3, tab.getTop() + dotRadius * 3, dotRadius, paint);
                }
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the point the swipe has reached sits a third of the way across the
                // strip: tab left 300, width 120, offset 0.5 and strip width 900 give 300 + 60 -
                // 300 = 60.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A finished selection zeroes the offset and recolors the chosen tab with the
            // indicator color.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
