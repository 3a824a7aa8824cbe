/*
 * Declares the view fields of a playlist list screen, which LibPlaylistSubFragment_ViewBinding
 * fills from the layout: the list and its count, an empty state with a message and a button, the
 * create-playlist and playlist images, and a top layout.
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
public class LibPlaylistSubFragment extends BaseFragment  implements View.OnClickListener {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_playlsit_count)
    TextView playlistCount;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.create_playlist_layout)
    ImageView create_playlist_layout;
    @BindView(R.id.playlist_layout)
    ImageView playlist_layout;
    @BindView(R.id.create_play_list_top_layout)
    RelativeLayout playListTopLayout;

    @Override
    public void onClick(View v) {
    }
}
