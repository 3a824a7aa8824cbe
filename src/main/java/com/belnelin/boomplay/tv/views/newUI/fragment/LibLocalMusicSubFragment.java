/*
 * Declares the views of a local-music list screen as package-visible fields, so that
 * LibLocalMusicSubFragment_ViewBinding in this package can assign them when ButterKnife binds the
 * fragment.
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
public class LibLocalMusicSubFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Each id must exist in the bound layout with a matching view class, or binding throws;
     * selectAllLayout is bound as an ImageButton, not as a layout.
     */
    @BindView(R.id.recycler) FastScrollRecyclerView recyclerView;
    @BindView(R.id.tv_track_count) TextView mTrackCouTextView;
    @BindView(R.id.btn_play_all) ImageButton btnPlayAll;
    @BindView(R.id.select_all_layout) ImageButton selectAllLayout;
    @BindView(R.id.loadding_progressbar) ProgressBar loadbar;
    @BindView(R.id.empty_layout) RelativeLayout emptyLayout;
    @BindView(R.id.bt_empty_tx) TextView btEmptyTx;
    @BindView(R.id.empty_tx) TextView emptyTx;
    @BindView(R.id.slideView) SlideView slideView;
    @BindView(R.id.tv_op_tag) TextView playallTextView;

    @Override
    public void onClick(View v) {
    }
}
