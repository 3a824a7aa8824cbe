package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;

/**
 * Declares the left menu's bound views. They are filled by LeftMenuFragment_ViewBinding.
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.leftRecycleListView)
    RecyclerView leftRecycleListView;
    @BindView(R.id.download_dot)
    ImageView downloadDot;
    @BindView(R.id.left_menu_download)
    View leftMenuDownload;
    @BindView(R.id.left_menu_eq)
    ImageView imgEQ;
    @BindView(R.id.left_menu_setting)
    ImageView leftMenuSetting;

}
