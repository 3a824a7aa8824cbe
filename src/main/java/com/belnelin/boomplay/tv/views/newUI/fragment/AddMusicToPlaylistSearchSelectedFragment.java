package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

/**
 * Search results page of "add songs to playlist". Only its view binding came with the first
 * commit, so it holds just the four views AddMusicToPlaylistSearchSelectedFragment_ViewBinding
 * assigns; nothing in the app opens it.
 */
public class AddMusicToPlaylistSearchSelectedFragment extends BaseFragment {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.content_layout)
    TextView mNoResultLayout;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadProgressBar;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
}
