/*
 * Declares the view fields of an offline video screen, which LibOfflineVideoFragment_ViewBinding
 * fills from the layout: a list with an empty state, plus a playlist count, an image and a
 * play-count area.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

@SuppressLint("ValidFragment")
public class LibOfflineVideoFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.tv_playlsit_count)
    TextView tvPlaylsitCount;
    @BindView(R.id.playlist_img)
    ImageView playlistImg;
    /**
     * Typed as plain View, so whatever view type sits under this ID can be bound.
     */
    @BindView(R.id.rl_playcount_layout)
    View rl_playcount_layout;

    @Override
    public void onClick(View v) {
    }
}
