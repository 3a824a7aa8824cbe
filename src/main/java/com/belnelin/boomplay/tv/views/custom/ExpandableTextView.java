/*
 * Shows a possibly long text cut to a line limit, with a button that expands or collapses it.
 * setText flags a pending measure. The next onMeasure measures the full text, and if it exceeds
 * maxCollapsedLines, records the full and collapsed heights and shows the button. A click flips
 * the state and runs ExpandAnimation, which steps the layout height each frame while fading the
 * text back to full opacity. The three-argument setText keeps each list position's state in a
 * shared SparseBooleanArray so reused rows get it back.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;

/**
 * Holds a text view (R.id.expandable_text) and a toggle button (R.id.expand_collapse). Both must
 * exist in the inflated layout. While collapsed is true the text is limited to maxCollapsedLines
 * and expandIcon is shown; false shows the full text.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    protected TextView contentText;
    protected ImageButton toggleButton;

    private Drawable expandIcon, collapseIcon;

    private boolean collapsed = true;
    private boolean animating;
    /**
     * Set by setText and cleared by the next onMeasure, the only pass that recomputes the heights
     * below.
     */
    private boolean pendingMeasure;
    private SparseBooleanArray expandStates;
    private int position;

    /** Max lines shown in the limited state */
    private int maxCollapsedLines;
    /**
     * Measured height of the whole layout with the line limit and the visible button; the target
     * when collapsing.
     */
    private int collapsedHeight;
    /**
     * Height of the text alone with no line limit, including its compound padding.
     */
    private int fullTextHeight;
    /**
     * Layout height minus text height while collapsed, the room taken by the button and padding;
     * subtracted from each animated height to size the text.
     */
    private int extraHeight;

    private int animDuration;
    private float textAlpha;

    /**
     * Skips initAttributes, leaving maxCollapsedLines, animDuration and textAlpha at 0 and both
     * icons null.
     */
    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        // From API 11 alpha is set directly; below that a zero-length AlphaAnimation with
        // fill-after holds the view at that alpha.
        if (isApiAtLeast11()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation anim = new AlphaAnimation(alpha, alpha);
            anim.setDuration(0);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }

    private void initViews() {
        contentText = findViewById(R.id.expandable_text);
        contentText.setOnClickListener(this);

        toggleButton = findViewById(R.id.expand_collapse);
        toggleButton.setImageDrawable(collapsed? expandIcon : collapseIcon);
        toggleButton.setOnClickListener(this);

        this.setOnClickListener(this);
    }

    private static int getTextHeight(TextView textView) {
        int totalPadding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        // getLineTop at index lineCount is the bottom of the last line, so this is the laid-out
        // text height plus top and bottom compound padding. Its one caller runs it after
        // super.onMeasure, when the text has a layout.
        return textView.getLayout().getLineTop(textView.getLineCount()) + totalPadding;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Defaults when an attribute is absent: 8 lines, 300 ms, start alpha 0.7.
        maxCollapsedLines = arr.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        animDuration = arr.getInt(R.styleable.ExpandableTextView_animDuration, 300);

        textAlpha = arr.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);

        expandIcon = arr.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseIcon = arr.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        if (expandIcon == null) {
            expandIcon = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
        }
        if (collapseIcon == null) {
            collapseIcon = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
        }

        arr.recycle();
    }

    private static boolean isApiAtLeast11() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public CharSequence getText() {
        if (contentText == null) {
            return "";
        }
        return contentText.getText();
    }

    @Override
    public void onClick(View view) {
        // The button is GONE when the last measure found the text short, so clicks on the text or
        // the layout then do nothing.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        toggleButton.setImageDrawable(collapsed? expandIcon : collapseIcon);

        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }

        animating = true;

        Animation animation;
        if (collapsed) {
            // Collapsing targets collapsedHeight; expanding adds the hidden part of the text to
            // the current height. Example: layout 300, text view 240, full text 600 gives 300 +
            // 600 - 240 = 660.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            animation = new ExpandAnimation(this, getHeight(),
                    getHeight() + fullTextHeight - contentText.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // applyTransformation already wrote the final height into the layout params, so
                // clearing only drops the transformation, and resetting the flag ends touch
                // interception.
                clearAnimation();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                // Set the text view alpha to more transparent during the animation
                setViewAlpha(contentText, textAlpha);
            }
        });

        // Cancels any animation still running from an earlier click before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up first so both references exist once inflation ends; a layout
        // missing either id throws a NullPointerException here.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept the touch event if the view in in the middle of an animation
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only re-measure the text after setText()
        if (!pendingMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        pendingMeasure = false;

        // Measure with the full text and no toggle button first
        toggleButton.setVisibility(View.GONE);
        contentText.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Short text needs no toggle button
        if (contentText.getLineCount() <= maxCollapsedLines) {
            // Text within the limit leaves the button GONE and the text unlimited, so no toggle
            // shows.
            return;
        }

        fullTextHeight = getTextHeight(contentText);
        contentText.setMaxLines(maxCollapsedLines);
        toggleButton.setVisibility(View.VISIBLE);

        // Need to recapture the collapsed height that includes the toggle button
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken before any expanded re-measure, so this is the collapsed size whatever the current
        // state.
        collapsedHeight = getMeasuredHeight();
        // An expanded row goes back to unlimited lines and is measured again so it keeps showing
        // the full text.
        if (!collapsed) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Obtain the extra height that the expand collapse button consumes for later use
        if (collapsed) {
            // Posted so it runs after layout, when getHeight() reflects the new sizes.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    extraHeight = getHeight() - contentText.getHeight();
                }
            });
        }
    }

    /**
     * Trigger the TextView to perform a layout change.
     */
    public void setText(CharSequence text) {
        // Empty text hides the whole layout, and onMeasure skips the remeasure while it is GONE.
        pendingMeasure = true;
        contentText.setText(text);
        setVisibility(TextUtils.isEmpty(text)? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the text while keeping the state saved for the given position.
     */
    public void setText(CharSequence text, SparseBooleanArray expandStates,
                        int position) {
        this.expandStates = expandStates;
        this.position = position;
        // Positions not yet stored default to collapsed.
        boolean isCollapsed = expandStates.get(position, true);

        // Clear any running animation
        clearAnimation();

        // Restore the saved state
        collapsed = isCollapsed;
        toggleButton.setImageDrawable(isCollapsed? expandIcon : collapseIcon);

        setText(text);

        // Drops the fixed height an earlier animation left in the layout params, which on a reused
        // row may belong to another text, so the new text wraps its content.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    protected class ExpandAnimation extends Animation
    {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two heights: 300 to 660 at interpolated time 0.5 gives 480.
            int newHeight = (int)(startHeight + (endHeight - startHeight) * interpolatedTime);
            // Keep the text within the animated height
            contentText.setMaxHeight(newHeight - extraHeight);
            // The text fades from textAlpha to opaque over the run: 0.7 at the start, 0.85
            // halfway, 1 at the end. Skipped when textAlpha is already 1.
            if (Float.compare(textAlpha, 1.0f) != 0) {
                setViewAlpha(contentText, textAlpha + interpolatedTime * (1.0f - textAlpha));
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
