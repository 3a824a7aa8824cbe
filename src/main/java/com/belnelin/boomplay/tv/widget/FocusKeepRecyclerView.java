/*
 * Extends the D-pad list so callers hear when focus crosses its edge. requestChildFocus checks,
 * before passing the request on, whether focus was outside the list. If so, it gives the gain
 * listener the view in the window that held focus. Every call also records the row that now holds
 * focus as lastFocusView. focusSearch reports a loss, with that remembered row and its id, when
 * the next view it finds lies outside the list. Both listeners are optional.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FocusRecyclerView that reports when focus leaves the list (with the row that had it) and when a
 * row of the list gains focus (with the view that had focus before).
 */
public class FocusKeepRecyclerView extends FocusRecyclerView {

    public interface FocusLostListener {
        void onFocusLost(View lastFocusView, int lastFocusId);
    }

    public interface GainFocusListener {
        void onFocusGained(View forwardViewFocus, View currFocus);
    }

    private FocusLostListener focusLostListener;
    private GainFocusListener gainFocusListener;
    private View lastFocusView;

    public FocusKeepRecyclerView(Context context) {
        super(context);
    }

    public FocusKeepRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusLostListener(FocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setGainFocusListener(GainFocusListener listener) {
        gainFocusListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // This must be read before the super call, because afterwards focus is inside the list;
        // before stays null when focus was already inside, so moves between rows never reach the
        // gain listener.
        View before = findFocus() == null ? getRootView().findFocus() : null;
        super.requestChildFocus(child, focused);
        if (before != null && gainFocusListener != null) {
            gainFocusListener.onFocusGained(before, focused);
        }
        // This is the direct child (the row), which may be an ancestor of the focused view rather
        // than the view itself.
        lastFocusView = child;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // A null result (nothing in that direction) reports nothing, and so does a search made
        // before any row has taken focus; the report comes from the search, before focus actually
        // moves.
        if (next != null && !isAncestorOf(next) && lastFocusView != null && focusLostListener != null) {
            focusLostListener.onFocusLost(lastFocusView, lastFocusView.getId());
        }
        return next;
    }

    private boolean isAncestorOf(View view) {
        // The climb starts at the parent and stops at the first parent that is not a View, so a
        // search result that is the list itself counts as outside.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) return true;
        }
        return false;
    }
}
