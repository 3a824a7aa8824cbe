/*
 * Declares the views of a video list page: a fast-scrolling RecyclerView, a count label, a
 * select-all button, a loading ProgressBar, an empty-state layout with two texts, and a SlideView.
 * LibVideoSubFragment_ViewBinding fills these fields from the inflated layout and clears them on
 * unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.SlideView;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

@SuppressLint("ValidFragment")
public class LibVideoSubFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so the binding class in this package can assign it directly.
     */
    @BindView(R.id.recycler)
    FastScrollRecyclerView recyclerView;
    @BindView(R.id.tv_track_count)
    TextView mTrackCouTextView;
    @BindView(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadbar;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.slideView)
    SlideView slideView;

    @Override
    public void onClick(View v) {
    }
}
