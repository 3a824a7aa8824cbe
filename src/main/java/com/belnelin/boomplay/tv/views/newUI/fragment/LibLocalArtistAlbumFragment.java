/*
 * Declares the views of a fragment screen as @BindView fields: a FastScrollRecyclerView list, a
 * title bar with title text and back button, an empty-state layout with two TextViews, and a
 * SlideView. LibLocalArtistAlbumFragment_ViewBinding assigns them from a layout and nulls them on
 * unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.SlideView;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

@SuppressLint("ValidFragment")
public class LibLocalArtistAlbumFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so the binding class can set each field directly.
     */
    @BindView(R.id.recycler)
    FastScrollRecyclerView recycler;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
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
