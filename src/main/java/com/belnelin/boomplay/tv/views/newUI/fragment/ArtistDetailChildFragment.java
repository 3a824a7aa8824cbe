/*
 * Swipe-back fragment that only declares a RecyclerView field, bound by ButterKnife to the
 * search_recycler view.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;

public class ArtistDetailChildFragment extends SwipeBackFragment {
    @BindView(R.id.search_recycler)
    RecyclerView mRecyclerView;

}
