/*
 * Base fragment with shared behaviour. Once the activity is created, it gives the fragment's root
 * view, or the first child of a SwipeBackLayout root, the theme's window background if that view
 * has none. It can swap every transition animation for a no-op one, and it forwards hide events to
 * its own SwipeBackLayout. onCreate must run before any animation or hide event, because it loads
 * the no-op animation and builds that layout.
 */
package com.belnelin.boomplay.tv.views.newUI.baseFragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.belnelin.boomplay.tv.R;

public class SwipeBackFragment extends Fragment {
    /**
     * When true, onCreateAnimation returns the no-op animation for every transition, both entering
     * and leaving.
     */
    boolean useNoAnimation = false;
    /**
     * Stays -1 until setRequestCode is called.
     */
    int requestCode = -1;
    private Animation noAnimation;
    private SwipeBackLayout swipeBackLayout;

    /*
     * Init SwipeBackLayout, setting transparent background & width/height
     */
    private void initSwipeBackLayout() {
        swipeBackLayout = new SwipeBackLayout(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeBackLayout.setLayoutParams(lp);
        swipeBackLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reads the theme's windowBackground attribute. It returns 0 when that attribute is not a
     * resource, and setBackgroundResource treats 0 as no background.
     */
    protected int getWindowBackground() {
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int resId = typedArray.getResourceId(0, 0);
        // The TypedArray must be recycled after the id is read.
        typedArray.recycle();
        return resId;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
         * Add the window background if the current Fragment view has none.
         */
        View view = getView();
        // getView is null when onCreateView returned no view, so there is nothing to style.
        if (view == null) {
            return;
        }
        // A plain root gets the background itself. A SwipeBackLayout root passes it to its first
        // child, so the swipe container stays transparent.
        if (!(view instanceof SwipeBackLayout) && view != null && view.getBackground() == null) {
            view.setBackgroundResource(getWindowBackground());
        } else if (view instanceof SwipeBackLayout) {
            View contentView = ((SwipeBackLayout) view).getChildAt(0);
            if (contentView != null && contentView.getBackground() == null) {
                contentView.setBackgroundResource(getWindowBackground());
            }
        }
        //防止点透
        view.setClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once here, so onCreateAnimation returns the same instance each time.
        noAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.newui_no_anim);
        initSwipeBackLayout();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (useNoAnimation) {
            return noAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers hide events that arrive before onCreate has built the layout.
        if (hidden && swipeBackLayout != null) {
            swipeBackLayout.onFragmentHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, including a return from another activity.
        onVisible();
    }

    /**
     * Empty by default; subclasses override it.
     */
    public void onLazyLoad() {
    }

    /**
     * Called from onResume().
     */
    public void onVisible() {
    }


}
