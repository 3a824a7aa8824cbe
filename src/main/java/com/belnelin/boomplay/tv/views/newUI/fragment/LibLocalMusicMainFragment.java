/*
 * Declares the views of a fragment screen as @BindView fields: a ViewPager with a
 * PagerSlidingTabStrip, a title layout, five filter TextViews inside a filter panel, a filter
 * result label, two View-typed fields, and search, scan and back ImageButtons.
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
public class LibLocalMusicMainFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Fields are package-private so a binding class in this package can assign them directly.
     */
    @BindView(R.id.fragment_pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTab;
    @BindView(R.id.songs_title_layout)
    RelativeLayout songsTitleLayout;
    @BindView(R.id.filter_all_tx)
    TextView filterAllTv;
    @BindView(R.id.filter_favorited_tx)
    TextView filterFavoritedTv;
    @BindView(R.id.filter_download_tx)
    TextView filterDownloadTv;
    @BindView(R.id.filter_subscribed_tx)
    TextView filterSubscribedTv;
    @BindView(R.id.filter_other_sources_tx)
    TextView filterOtherSourcesTv;
    @BindView(R.id.select_filter_layout)
    RelativeLayout select_filter_layout;
    /**
     * Typed as plain View, so code here can rely only on View methods for these two, and any view
     * class at these ids satisfies the field type.
     */
    @BindView(R.id.hide_filter_layout)
    View hideFilterLayout;
    @BindView(R.id.blur_view_filter)
    View mRealtimeBlurView;
    @BindView(R.id.filter_result_tx)
    TextView filterResultTx;
    @BindView(R.id.ib_search_local_music)
    ImageButton ibSearchLocalMusic;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @Override
    public void onClick(View v) {
    }
}
