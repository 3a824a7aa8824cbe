/*
 * Declares the pager, tab strip and back button of the offline-saves screen for ButterKnife
 * binding through LibLocalOfflineSavesMainFragment_ViewBinding.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

@SuppressLint("ValidFragment")
public class LibLocalOfflineSavesMainFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Package-visible so the binding class in this package can assign them directly.
	 */
	@BindView(R.id.fragment_pager) ViewPager mViewPager;
	@BindView(R.id.tabs) PagerSlidingTabStrip mTab;
	@BindView(R.id.btn_back) ImageButton btnBack;

    @Override
    public void onClick(View v) {
    }
}
