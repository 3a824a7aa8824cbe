/*
 * Binds a LibVideoSubFragment's fields to views in its inflated layout and later releases them.
 * The constructor resolves each id under source, and unbind() nulls the same fields in the same
 * order. Bind once, then unbind once; a repeated unbind throws.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.SlideView;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class LibVideoSubFragment_ViewBinding implements Unbinder {
    private LibVideoSubFragment target;

    public LibVideoSubFragment_ViewBinding(LibVideoSubFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is absent from
        // source or the view has a different class, so a mismatched layout fails here.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", FastScrollRecyclerView.class);
        target.mTrackCouTextView = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'mTrackCouTextView'", TextView.class);
        target.selectAllLayout = Utils.findRequiredViewAsType(source, R.id.select_all_layout, "field 'selectAllLayout'", ImageButton.class);
        target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadbar'", ProgressBar.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
        target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
        target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
        target.slideView = Utils.findRequiredViewAsType(source, R.id.slideView, "field 'slideView'", SlideView.class);
    }

    @Override
    public void unbind() {
        LibVideoSubFragment target = this.target;
        // A null target means unbind already ran, so a second call is rejected instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the references lets the views be collected while the fragment object itself is
        // kept.
        target.recyclerView = null;
        target.mTrackCouTextView = null;
        target.selectAllLayout = null;
        target.loadbar = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.slideView = null;
    }
}
