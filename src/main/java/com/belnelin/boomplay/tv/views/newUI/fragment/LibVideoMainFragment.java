/*
 * Declares the views of a video library screen: a tab strip over a ViewPager, a group of filter
 * labels with their layouts, a title layout and a back button. LibVideoMainFragment_ViewBinding
 * looks each one up by id in the inflated layout, writes it into these fields, and sets them back
 * to null on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

@SuppressLint("ValidFragment")
public class LibVideoMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The fields are package-private rather than private because LibVideoMainFragment_ViewBinding,
     * in the same package, assigns them directly; making them private would break those
     * assignments.
     */
    @BindView(R.id.fragment_pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTab;

    @BindView(R.id.filter_result_tx)
    TextView filterResultTx;
    @BindView(R.id.select_filter_layout)
    RelativeLayout select_filter_layout;
    /**
     * Typed as plain View, so the binding looks it up without a type check and any widget class in
     * the layout is accepted.
     */
    @BindView(R.id.hide_filter_layout)
    View hideFilterLayout;
    @BindView(R.id.blur_view_filter)
    View mRealtimeBlurView;
    @BindView(R.id.filter_all_tx)
    TextView filterAllTv;
    @BindView(R.id.filter_download_tx)
    TextView filterDownloadTv;
    @BindView(R.id.filter_subscribed_tx)
    TextView filterSubscribedTv;
    @BindView(R.id.filter_favorited_tx)
    TextView filterFavoritedTv;
    @BindView(R.id.filter_other_sources_tx)
    TextView filterOtherSourcesTv;
    @BindView(R.id.songs_title_layout)
    RelativeLayout songsTitleLayout;
    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @Override
    public void onClick(View v) {
    }
}
