/*
 * Declares the view fields of an offline music list screen: a fast-scroll list, a track count,
 * play-all, select and sort buttons, a loading bar, an empty state and a slide view.
 * LibOfflineMusicFragment_ViewBinding fills them from the layout.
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

/**
 * Suppresses the Android lint ValidFragment check for this class.
 */
@SuppressLint("ValidFragment")
public class LibOfflineMusicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Uses the fast-scroll RecyclerView subclass, and its binding looks the view up with that
     * exact type.
     */
    @BindView(R.id.recycler)
    FastScrollRecyclerView recyclerView;
    @BindView(R.id.tv_track_count)
    TextView mTrackCouTextView;
    @BindView(R.id.btn_play_all)
    ImageButton btnPlayAll;
    @BindView(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @BindView(R.id.tv_op_tag)
    TextView playallTextView;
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
    @BindView(R.id.select_sort_layout)
    ImageButton selectSortLayout;

    @Override
    public void onClick(View v) {
    }
}
