/*
 * Inflates the drawer layout, binds its fields with ButterKnife and sends taps from five views to
 * the single onClick. The download and settings views are matched by reference against bound
 * fields. Scan, profile and freebies are matched by id, since they are looked up with
 * findViewById. Each branch starts an activity, except a profile tap while signed out, which shows
 * the login prompt instead.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ScanLocalMusicActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.DownloadDetailActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.setting.GetFreebiesActivity;
import com.belnelin.boomplay.tv.views.setting.SettingActivity;

/**
 * The home's drawer (MainActivity's left panel). Its bound views are filled by
 * LeftMenuFragment_ViewBinding; the profile, scan and downloads rows and the settings button
 * open their screens (the profile asks to sign in first).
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu_layout, container, false);
        // Binding must come before the setOnClickListener calls below, because leftMenuDownload
        // and leftMenuSetting are set by this call.
        ButterKnife.bind(this, view);
        leftMenuDownload.setOnClickListener(this);
        leftMenuSetting.setOnClickListener(this);
        // These three views are not bound fields, so onClick can only tell them apart by id.
        view.findViewById(R.id.left_menu_scan).setOnClickListener(this);
        view.findViewById(R.id.left_menu_profile).setOnClickListener(this);
        view.findViewById(R.id.left_menu_freebies).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and the first match wins. A view that matches no branch does
        // nothing.
        if (v == leftMenuDownload) {
            startActivity(new Intent(getActivity(), DownloadDetailActivity.class));
            // The dot is hidden right after the downloads screen is started.
            downloadDot.setVisibility(View.INVISIBLE);
        } else if (v == leftMenuSetting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.getId() == R.id.left_menu_scan) {
            startActivity(new Intent(getActivity(), ScanLocalMusicActivity.class));
        } else if (v.getId() == R.id.left_menu_profile) {
            // The profile screen opens only when isLoggedIn is true.
            if (UserSession.getInstance().isLoggedIn()) startActivity(new Intent(getActivity(), MyProfileActivity.class));
            else LoginPrompt.show(getActivity(), null);
        } else if (v.getId() == R.id.left_menu_freebies) {
            startActivity(new Intent(getActivity(), GetFreebiesActivity.class));
        }
    }
}
