/*
 * Base fragment whose view comes from a presenter created anew in each onCreateView. One hook runs
 * after inflation and another just before the view is returned. onDestroyView releases views and
 * then drops the presenter.
 */
package com.belnelin.boomplay.tv.tvbase;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belnelin.boomplay.tv.util.InstanceFactory;
import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class PresenterFragment<V extends PresenterView> extends RxFragment {

    protected V presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getPresenterClass must return a class here; unlike BasePresenterActivity, there is no
        // null check.
        presenter = InstanceFactory.create(getPresenterClass());
        presenter.createView(inflater, container);
        onViewInflated();

        View rootView = presenter.getView();
        onViewReady();
        return rootView;
    }

    protected void onViewInflated() {

    }

    protected void onViewReady() {
    }

    protected abstract Class<V> getPresenterClass();

    /**
     * By default nothing is consumed. The main table activity offers key presses to its visible
     * tab through this method before its own handling.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    @Override
    public final void onDestroyView() {
        releaseViews();
        presenter = null;
        super.onDestroyView();
    }

    protected void releaseViews() {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is passed on unchanged: true means the fragment was just hidden.
        onVisibilityChanged(hidden);
    }

    protected void onVisibilityChanged(boolean hidden) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Tracker", getClass().getSimpleName());
    }
}
