package com.belnelin.boomplay.tv.views.newUI.base;

import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;

/**
 * A fragment in a host's own fragment stack (MainActivity, DetailColActivity, MessageActivity).
 * The host tells the top fragment when another is pushed over it, when it is popped, and when
 * the fragment above it is popped so it is on top again.
 */
public class BaseFragment extends SwipeBackFragment {

    /** Another fragment was pushed over this one. */
    public void onCovered() {
        onInvisible();
    }

    /** This fragment is being removed from the top of the stack. */
    public void onPopped() {
        onInvisible();
    }

    /** The fragment above was popped; this one is on top again. */
    public void onUncovered() {
        onVisible();
    }

    /** Called when the fragment leaves the screen; empty by default. */
    public void onInvisible() {
    }

    /** Reloads what the fragment shows; empty by default. */
    public void refresh() {
    }
}
