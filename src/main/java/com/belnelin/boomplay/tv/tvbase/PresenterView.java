package com.belnelin.boomplay.tv.tvbase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View holder used by the presenter base classes. They call createView once before they call
 * getView.
 */
public interface PresenterView<T> {
    /**
     * 视图的创建和数据的绑定
     * create and bind view
     */
    void createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * return the root view
     */
    View getView();
}
