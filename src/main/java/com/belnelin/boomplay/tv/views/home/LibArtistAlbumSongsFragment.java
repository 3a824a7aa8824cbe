/*
 * Declares the views a list fragment uses as package-visible fields, which
 * LibArtistAlbumSongsFragment_ViewBinding fills by id. The class holds no logic of its own, so
 * every field stays null until a binding runs.
 */
package com.belnelin.boomplay.tv.views.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

public class LibArtistAlbumSongsFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.edit_count_tx)
    TextView mTrackCouTextView;
    @BindView(R.id.tv_track_count)
    TextView tvTrackCount;

    @BindView(R.id.btn_play_all)
    ImageButton btnPlayAll;
    /**
     * The view with id select_all_layout is bound as an ImageButton, not a layout, so the layout
     * must supply an ImageButton there or binding fails.
     */
    @BindView(R.id.select_all_layout)
    ImageButton selectAllLayout;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.edit_title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_op_tag)
    TextView playallTv;
    @BindView(R.id.playall_title_layout)
    RelativeLayout playallTitleLayout;
    @BindView(R.id.lib_song_layout)
    LinearLayout libSongLayout;
}
