/*
 * Connects a LibVideoMainFragment to its inflated layout through ButterKnife's Unbinder contract.
 * The constructor looks up every id under source and stores each view in the matching field of the
 * fragment, and unbind() later clears those fields. The two calls are meant to come in that order
 * and only once each, because a second unbind throws.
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

public class LibVideoMainFragment_ViewBinding implements Unbinder {
    /**
     * Held only so unbind() can reach the fragment; null means the bindings have already been
     * cleared.
     */
    private LibVideoMainFragment target;

    public LibVideoMainFragment_ViewBinding(LibVideoMainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, with the quoted field description
        // in its message, when the id is missing from source or the view is not of the given
        // class, so a layout change shows up at bind time and not later as a null field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'mViewPager'", ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTab'", PagerSlidingTabStrip.class);
        target.filterResultTx = Utils.findRequiredViewAsType(source, R.id.filter_result_tx, "field 'filterResultTx'", TextView.class);
        target.select_filter_layout = Utils.findRequiredViewAsType(source, R.id.select_filter_layout, "field 'select_filter_layout'", RelativeLayout.class);
        // findRequiredView only checks that the id exists and does no cast, which matches this
        // field's plain View type.
        target.hideFilterLayout = Utils.findRequiredView(source, R.id.hide_filter_layout, "field 'hideFilterLayout'");
        target.mRealtimeBlurView = Utils.findRequiredView(source, R.id.blur_view_filter, "field 'mRealtimeBlurView'");
        target.filterAllTv = Utils.findRequiredViewAsType(source, R.id.filter_all_tx, "field 'filterAllTv'", TextView.class);
        target.filterDownloadTv = Utils.findRequiredViewAsType(source, R.id.filter_download_tx, "field 'filterDownloadTv'", TextView.class);
        target.filterSubscribedTv = Utils.findRequiredViewAsType(source, R.id.filter_subscribed_tx, "field 'filterSubscribedTv'", TextView.class);
        target.filterFavoritedTv = Utils.findRequiredViewAsType(source, R.id.filter_favorited_tx, "field 'filterFavoritedTv'", TextView.class);
        target.filterOtherSourcesTv = Utils.findRequiredViewAsType(source, R.id.filter_other_sources_tx, "field 'filterOtherSourcesTv'", TextView.class);
        target.songsTitleLayout = Utils.findRequiredViewAsType(source, R.id.songs_title_layout, "field 'songsTitleLayout'", RelativeLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    }

    @Override
    public void unbind() {
        LibVideoMainFragment target = this.target;
        // Guards against unbinding twice, which would otherwise go on to clear fields on a
        // fragment that may already be bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binder is marked spent even if a later step fails.
        this.target = null;

        // Dropping every view reference lets the old view hierarchy be collected while the
        // fragment object itself lives on.
        target.mViewPager = null;
        target.mTab = null;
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
    }
}
