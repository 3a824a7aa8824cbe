/*
 * Declares the views of a fragment screen as @BindView fields: a RecyclerView, a folder count
 * TextView and an empty-state layout with two TextViews. LibLocalMulicFolderFragment_ViewBinding
 * assigns and clears them.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

@SuppressLint("ValidFragment")
public class LibLocalMulicFolderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so the binding class can assign it.
     */
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.folder_count_tx)
    TextView folderCountTx;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.empty_tx)
    TextView emptyTx;

    @Override
    public void onClick(View v) {
    }
}
