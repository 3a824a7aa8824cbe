/*
 * A fragment on BaseFragment whose only own members are a tab strip and a ViewPager, filled by
 * DiscoverFragment_ViewBinding from the discover_tabs and discover_pager ids.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class DiscoverFragment extends BaseFragment {
    @BindView(R.id.discover_tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.discover_pager)
    ViewPager pager;

}
