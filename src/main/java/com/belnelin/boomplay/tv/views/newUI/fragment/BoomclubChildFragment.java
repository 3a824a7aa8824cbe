/*
 * Shows six club benefit entries, each an icon and a label, and answers a tap on any entry by
 * showing a login prompt with that benefit's title and description. newInstance stores the tab
 * index in a field and in the arguments Bundle. onCreateView binds the views, reads the index back
 * and then calls updateTabs, which sets icons on more entries as the index grows. Binding must
 * come first, because updateTabs uses every bound field.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;

public class BoomclubChildFragment extends SwipeBackFragment implements View.OnClickListener{
    /**
     * Each entry is an icon (iv) and label (tv) pair that ButterKnife fills in onCreateView, so
     * these are null before binding and after unbinding.
     */
    @BindView(R.id.boomclub_draw)
    ImageView ivDraw;
    @BindView(R.id.boomclub_draw_tv)
    TextView tvDraw;
    @BindView(R.id.boomclub_playlist)
    ImageView ivPlaylist;
    @BindView(R.id.boomclub_playlist_tv)
    TextView tvPlaylist;
    @BindView(R.id.boomclub_quality)
    ImageView ivQuality;
    @BindView(R.id.boomclub_quality_tv)
    TextView tvQuality;
    @BindView(R.id.boomclub_birthday)
    ImageView ivBirthday;
    @BindView(R.id.boomclub_birthday_tv)
    TextView tvBirthday;
    @BindView(R.id.boomclub_rebate)
    ImageView ivRebate;
    @BindView(R.id.boomclub_rebate_tv)
    TextView tvRebate;
    @BindView(R.id.boomclub_activity)
    ImageView ivActivity;
    @BindView(R.id.boomclub_activity_tv)
    TextView tvActivity;


    /**
     * Set only through newInstance and also kept in the fragment arguments.
     */
    private int tabIndex;

    // No per-tab styling is applied here.
    public void applyTabState(TextView tv, ImageView iv){
    }

    /**
     * Passes every pair to applyTabState, then sets icons cumulatively. Index 0 sets playlist and
     * draw, and each step up to 4 adds one entry in the order quality, birthday, rebate, activity,
     * so index 2 sets four icons. Any other value, such as 5 or -1, sets none.
     */
    private void updateTabs(){
        applyTabState(tvPlaylist,ivPlaylist);
        applyTabState(tvDraw,ivDraw);
        applyTabState(tvQuality,ivQuality);
        applyTabState(tvBirthday,ivBirthday);
        applyTabState(tvRebate,ivRebate);
        applyTabState(tvActivity,ivActivity);

        switch (tabIndex){
            case 0:
                setTabIcon(tvPlaylist, ivPlaylist, R.drawable.boomclub_playlist_n);
                setTabIcon(tvDraw, ivDraw, R.drawable.boomclub_draw_n);
                break;
            case 1:
                setTabIcon(tvPlaylist, ivPlaylist, R.drawable.boomclub_playlist_n);
                setTabIcon(tvDraw, ivDraw, R.drawable.boomclub_draw_n);
                setTabIcon(tvQuality, ivQuality, R.drawable.boomclub_quality_n);
                break;
            case 2:
                setTabIcon(tvPlaylist, ivPlaylist, R.drawable.boomclub_playlist_n);
                setTabIcon(tvDraw, ivDraw, R.drawable.boomclub_draw_n);
                setTabIcon(tvQuality, ivQuality, R.drawable.boomclub_quality_n);
                setTabIcon(tvBirthday, ivBirthday, R.drawable.boomclub_birthday_n);
                break;
            case 3:
                setTabIcon(tvPlaylist, ivPlaylist, R.drawable.boomclub_playlist_n);
                setTabIcon(tvDraw, ivDraw, R.drawable.boomclub_draw_n);
                setTabIcon(tvQuality, ivQuality, R.drawable.boomclub_quality_n);
                setTabIcon(tvBirthday, ivBirthday, R.drawable.boomclub_birthday_n);
                setTabIcon(tvRebate, ivRebate, R.drawable.boomclub_rebate_n);
                break;
            case 4:
                setTabIcon(tvPlaylist, ivPlaylist, R.drawable.boomclub_playlist_n);
                setTabIcon(tvDraw, ivDraw, R.drawable.boomclub_draw_n);
                setTabIcon(tvQuality, ivQuality, R.drawable.boomclub_quality_n);
                setTabIcon(tvBirthday, ivBirthday, R.drawable.boomclub_birthday_n);
                setTabIcon(tvRebate, ivRebate, R.drawable.boomclub_rebate_n);
                setTabIcon(tvActivity, ivActivity, R.drawable.boomclub_activity_n);
                break;
        }
    }
    /**
     * Called from updateTabs for each entry the index reaches, so iv must already be bound.
     */
    private void setTabIcon(TextView tv, ImageView iv, int drawableId){
        iv.setImageResource(drawableId);
    }
    /**
     * The arguments keep the index under the key "tabIndex", so onCreateView can restore it when
     * the system recreates the fragment through its no-argument constructor and the field starts
     * at 0.
     */
    public static BoomclubChildFragment newInstance(int tabIndex){
        BoomclubChildFragment fragment = new BoomclubChildFragment();
        fragment.tabIndex = tabIndex;
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here; binding must follow before
        // any field is used.
        View view = inflater.inflate(R.layout.boomclub_child_layout, null);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // The current field value is the default, so a Bundle without the key keeps the index
            // set by newInstance.
            tabIndex = getArguments().getInt("tabIndex", tabIndex);
        }
        // Runs after the index is restored, so the icons match it.
        updateTabs();
        return view;
    }

    /**
     * ButterKnife attaches this method to the six entry layouts through its own debouncing
     * listeners.
     */
    @OnClick({R.id.activity_layout, R.id.quality_layout,
            R.id.draw_layout, R.id.birthday_layout, R.id.rebates_layout, R.id.playlist_layout})
    @Override
    public void onClick(View v) {
        // Each layout id picks a title and a description string resource for LoginPrompt, together
        // with the host activity; any other id does nothing.
        switch (v.getId()){
            case R.id.playlist_layout:
                LoginPrompt.show(getActivity(),R.string.playlist_creation,R.string.playlist_des);
                break;
            case R.id.quality_layout:
                LoginPrompt.show(getActivity(),R.string.audio_quality,R.string.quality_des);
                break;
            case R.id.draw_layout:
                LoginPrompt.show(getActivity(),R.string.lucky_draw,R.string.draw_des);
                break;
            case R.id.birthday_layout:
                LoginPrompt.show(getActivity(),R.string.birthday_gift,R.string.birthday_des);
                break;
            case R.id.rebates_layout:
                LoginPrompt.show(getActivity(),R.string.rebates,R.string.rebates_des);
                break;
            case R.id.activity_layout:
                LoginPrompt.show(getActivity(),R.string.yearly_gifts,R.string.activity_des);
                break;
            default:
                break;
        }

    }
}
