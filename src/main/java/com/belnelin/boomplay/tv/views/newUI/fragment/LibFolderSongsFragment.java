/*
 * Declares the views of a fragment screen as @BindView fields: a RecyclerView, two track-count
 * TextViews, play-all, select-all and back ImageButtons, a play-all label and two title
 * RelativeLayouts. LibFolderSongsFragment_ViewBinding assigns them from an inflated layout and
 * nulls them on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

public class LibFolderSongsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fields stay package-private because the binding class in this package assigns them directly.
     */
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.edit_count_tx)
    TextView mTrackCouTextView;
    @BindView(R.id.btn_play_all)
    ImageButton btnPlayAll;
    @BindView(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @BindView(R.id.edit_title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_track_count)
    TextView tvTrackCount;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_op_tag)
    TextView playallTv;
    @BindView(R.id.playall_title_layout)
    RelativeLayout playallTitleLayout;

    @Override
    public void onClick(View v) {
    }
}
