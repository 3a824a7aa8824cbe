/*
 * Copies references to the local-music main screen's views from an inflated layout into fields of
 * a LibLocalMusicMainFragment, and clears them again on unbind. The constructor does every lookup
 * at once. Unbind may run only once per binding, because a second call finds target already null
 * and throws.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class LibLocalMusicMainFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null marks the binding as released.
     */
    private LibLocalMusicMainFragment target;

    /**
     * Each lookup searches source by resource id. ButterKnife's Utils throws IllegalStateException
     * naming the field when an id is missing from the layout or the view has another class, so the
     * layout must contain all fifteen ids below.
     */
    public LibLocalMusicMainFragment_ViewBinding(LibLocalMusicMainFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'mViewPager'", ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTab'", PagerSlidingTabStrip.class);
        target.ibSearchLocalMusic = Utils.findRequiredViewAsType(source, R.id.ib_search_local_music, "field 'ibSearchLocalMusic'", ImageButton.class);
        target.filterResultTx = Utils.findRequiredViewAsType(source, R.id.filter_result_tx, "field 'filterResultTx'", TextView.class);
        target.select_filter_layout = Utils.findRequiredViewAsType(source, R.id.select_filter_layout, "field 'select_filter_layout'", RelativeLayout.class);
        // These two are looked up without a class check, so any View subclass with the id is
        // accepted.
        target.hideFilterLayout = Utils.findRequiredView(source, R.id.hide_filter_layout, "field 'hideFilterLayout'");
        target.mRealtimeBlurView = Utils.findRequiredView(source, R.id.blur_view_filter, "field 'mRealtimeBlurView'");
        target.filterAllTv = Utils.findRequiredViewAsType(source, R.id.filter_all_tx, "field 'filterAllTv'", TextView.class);
        target.filterDownloadTv = Utils.findRequiredViewAsType(source, R.id.filter_download_tx, "field 'filterDownloadTv'", TextView.class);
        target.filterSubscribedTv = Utils.findRequiredViewAsType(source, R.id.filter_subscribed_tx, "field 'filterSubscribedTv'", TextView.class);
        target.filterFavoritedTv = Utils.findRequiredViewAsType(source, R.id.filter_favorited_tx, "field 'filterFavoritedTv'", TextView.class);
        target.filterOtherSourcesTv = Utils.findRequiredViewAsType(source, R.id.filter_other_sources_tx, "field 'filterOtherSourcesTv'", TextView.class);
        target.songsTitleLayout = Utils.findRequiredViewAsType(source, R.id.songs_title_layout, "field 'songsTitleLayout'", RelativeLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
    }

    @Override
    public void unbind() {
        LibLocalMusicMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields makes a repeat call fail at the check above
        // instead of nulling the fields a second time.
        this.target = null;

        // Dropping the fragment's references to the old view tree lets those views be collected
        // while the fragment object stays alive; code that reads these fields after unbind sees
        // null.
        target.mViewPager = null;
        target.mTab = null;
        target.ibSearchLocalMusic = null;
        target.filterResultTx = null;
        target.select_filter_layout = null;
        target.hideFilterLayout = null;
        target.mRealtimeBlurView = null;
        target.filterAllTv = null;
        target.filterDownloadTv = null;
        target.filterSubscribedTv = null;
        target.filterFavoritedTv = null;
        target.filterOtherSourcesTv = null;
        target.songsTitleLayout = null;
        target.btnBack = null;
        target.ibScan = null;
    }
}
