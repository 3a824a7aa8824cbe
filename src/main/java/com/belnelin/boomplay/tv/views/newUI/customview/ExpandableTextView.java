/*
 * Shows text cut to a set number of lines, and clicking the text or the button toggles an animated
 * expand or collapse. setText marks a measure as pending, and the next onMeasure measures the text
 * uncut to record fullTextHeight, then cut to collapsedMaxLines to record collapsedHeight, showing
 * the button only when the text has more lines than that. onClick flips isCollapsed and runs
 * ExpandAnimation, which sets this layout's height and caps the text view's height on each frame.
 * When setText is given a SparseBooleanArray and a position, the state is kept per position, so
 * reused list rows can restore it. onFinishInflate must run before setText, because the child
 * views are looked up there.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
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

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Line limit used when the layout gives none.
     */
    private static final int MAX_COLLAPSED_LINES = 8;

    private static final int DEFAULT_ANIM_DURATION = 300;

    /**
     * Text alpha at the start of each animation; a value of 1.0 turns the fade off.
     */
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    protected TextView expandableText;
    protected ImageButton expandCollapseButton;

    /**
     * True while the text is cut; the view starts collapsed.
     */
    private boolean isCollapsed = true;
    private SparseBooleanArray expandStates;
    private int position;

    private int collapsedMaxLines;
    /**
     * Measured height of the whole layout with the text cut and the button shown; it is the target
     * height when collapsing.
     */
    private int collapsedHeight;

    /**
     * Height of the text view with every line shown, including its compound padding.
     */
    private int fullTextHeight;
    /**
     * Layout height minus text view height, the space taken by the button row; the animation
     * subtracts it so that text cap plus this space equals the layout height.
     */
    private int extraHeight;
    private int animationDuration;
    private float fadeAlpha;
    private OnExpandStateChangeListener expandListener;

    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;

    /**
     * Set by setText so that the next onMeasure runs the extra measuring passes, once.
     */
    private boolean measurePending;
    /**
     * True from a click until the animation ends; onInterceptTouchEvent uses it to keep touches
     * from the children.
     */
    private boolean isAnimating;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlpha(View view, float alpha) {
        // From Honeycomb on the alpha is set directly; before that, a zero-length AlphaAnimation
        // with fill-after holds the value.
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private void bindViews() {
        expandableText = (TextView) findViewById(R.id.expandable_text);
        expandableText.setOnClickListener(this);
        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(isCollapsed ? collapsedDrawable : expandedDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    private static int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // getLineTop at the line count gives the bottom of the last line, for example 10 lines of
        // 40px plus paddings of 8 and 8 gives 416; the text must already have a layout, which a
        // prior measure pass provides.
        return layout.getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private void readAttributes(AttributeSet attrs) {
        // The reads below use index positions 0 to 4 within R.styleable.ExpandableTextView, so the
        // order of attributes there decides which value each read gets.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedMaxLines = typedArray.getInt(4, MAX_COLLAPSED_LINES);
        animationDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
        fadeAlpha = typedArray.getFloat(0, DEFAULT_ANIM_ALPHA_START);
        collapsedDrawable = typedArray.getDrawable(3);
        expandedDrawable = typedArray.getDrawable(2);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Hidden until setText is given non-empty text.
        setVisibility(View.GONE);
    }

    private class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(final View view, int startHeight, int endHeight) {
            this.target = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear step between the heights: from 200 to 500 at time 0.5 gives 350.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The text view's cap follows the layout so its lines appear as the layout grows.
            expandableText.setMaxHeight(newHeight - extraHeight);
            if (Float.compare(fadeAlpha, 1.0f) != 0) {
                // Alpha rises from fadeAlpha to 1, so 0.7 at time 0.5 gives 0.85.
                applyAlpha(expandableText, fadeAlpha + interpolatedTime * (1.0f - fadeAlpha));
            }
            // The height goes into the layout params on each frame, so the final frame's height
            // remains after the animation is cleared.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes bounds, so layout runs on each frame.
            return true;
        }
    }

    public CharSequence getText() {
        if (expandableText == null) {
            return "";
        }
        return expandableText.getText();
    }

    @Override
    public void onClick(View view) {
        // With the button hidden the text fits uncut, so clicks do nothing.
        if (expandCollapseButton.getVisibility() != View.VISIBLE) {
            return;
        }

        isCollapsed = !isCollapsed;
        expandCollapseButton.setImageDrawable(isCollapsed ? collapsedDrawable : expandedDrawable);

        if (expandStates != null) {
            // The stored value is true for collapsed, matching the default of true read back in
            // setText.
            expandStates.put(position, isCollapsed);
        }

        this.isAnimating = true;
        ExpandAnimation expandAnimation;
        if (isCollapsed) {
            // isCollapsed has just been flipped, so true here means shrinking back to the height
            // measured in the cut state.
            expandAnimation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expansion adds the text's missing height: layout 300, text view 200 and full text
            // 500 give a target of 600.
            expandAnimation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - expandableText.getHeight());
        }

        expandAnimation.setFillAfter(true);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Drops the fill-after animation; the final height stays in the layout params.
                clearAnimation();
                isAnimating = false;

                if (expandListener != null) {
                    // Passes !isCollapsed, so the listener gets true when the full text is now
                    // showing.
                    expandListener.onExpandStateChanged(expandableText, !isCollapsed);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The fade starts from fadeAlpha when each run begins.
                applyAlpha(expandableText, fadeAlpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
         });

        // Drops any animation still attached so the new one starts from the current height.
        clearAnimation();
        startAnimation(expandAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the posted extraHeight task so it does not run after the view leaves the window.
        if (expandableText != null && this.updateTask != null) {
            expandableText.removeCallbacks(this.updateTask);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children are bound before super so the button drawable and click listeners are set once
        // inflation ends.
        bindViews();
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every touch from the text and the button while an animation runs.
        return this.isAnimating;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Plain measuring unless setText has asked for the extra passes and the view is shown.
        if (!measurePending || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        measurePending = false;
        expandCollapseButton.setVisibility(GONE);
        // Measures with no line limit so getLineCount gives the full count.
        expandableText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits keeps the button hidden and no line limit; collapsedHeight and
        // fullTextHeight keep their earlier values.
        if (expandableText.getLineCount() <= collapsedMaxLines) {
            return;
        }

        this.fullTextHeight = getTextHeight(expandableText);
        expandableText.setMaxLines(collapsedMaxLines);

        expandCollapseButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken after the cut measure, so the button's height is included.
        collapsedHeight = getMeasuredHeight();
        // When expanded, measures once more uncut so the final size shows all the text.
        if (!isCollapsed) {
            expandableText.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (isCollapsed) {
            // extraHeight needs heights from a finished layout, so it is read in a task posted to
            // run after layout, and only for the collapsed state.
            this.updateTask = new Runnable() {
                @Override
                public void run() {
                    ExpandableTextView.this.extraHeight = ExpandableTextView.this.getHeight() - ExpandableTextView.this.expandableText.getHeight();
                }
            };

            expandableText.post(
                    updateTask
            );
        }

    }

    /**
     * Kept in a field so onDetachedFromWindow can remove it.
     */
    Runnable updateTask;

    public void setCollapsed(boolean collapsed) {
        // Changes only the flag; the icon and height follow on the next setText or click.
        this.isCollapsed = collapsed;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            // Only vertical is allowed, because the height animation assumes the text and button
            // are stacked.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }

        super.setOrientation(orientation);
    }

    public void setText(CharSequence text) {
        // Set before the text changes so the layout pass that the change requests runs the
        // measuring passes.
        measurePending = true;
        expandableText.setText(text);

        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setText(CharSequence text, SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;

        // Positions never stored count as collapsed.
        boolean isCollapsed = expandStates.get(position, true);

        // Drops an animation left from this view's earlier use at another position.
        clearAnimation();

        this.isCollapsed = isCollapsed;
        expandCollapseButton.setImageDrawable(isCollapsed ? collapsedDrawable : expandedDrawable);

        setText(text);

        // Undoes the fixed height an earlier animation left in the layout params.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setTextNormalOnClickListener(){
        // Puts back the toggle on the text after setTextOnClickListener replaced it.
        expandableText.setOnClickListener(this);
    }

    public void setTextOnClickListener(OnClickListener clickListener) {
        expandableText.setOnClickListener(clickListener);
    }
}
