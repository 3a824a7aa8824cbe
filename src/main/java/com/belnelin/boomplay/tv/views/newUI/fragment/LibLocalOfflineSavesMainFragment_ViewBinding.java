/*
 * Binds three views of the offline-saves screen into a LibLocalOfflineSavesMainFragment and
 * releases them on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class LibLocalOfflineSavesMainFragment_ViewBinding implements Unbinder {
    private LibLocalOfflineSavesMainFragment target;

    /**
     * Each lookup throws IllegalStateException through ButterKnife's Utils if its id is absent
     * from source or the found view is of another class.
     */
    public LibLocalOfflineSavesMainFragment_ViewBinding(LibLocalOfflineSavesMainFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'mViewPager'", ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTab'", PagerSlidingTabStrip.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    }

    @Override
    public void unbind() {
        LibLocalOfflineSavesMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind finds target null and throws, so each binding must be released exactly
        // once.
        this.target = null;

        target.mViewPager = null;
        target.mTab = null;
        target.btnBack = null;
    }
}
