/*
 * Fills the ten annotated view fields of a LibLocalMusicSubFragment from an inflated layout and
 * nulls them again on unbind. Each assignment is independent, so the lookup order differs from the
 * declaration order without effect.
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

public class LibLocalMusicSubFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to reject a second release.
     */
    private LibLocalMusicSubFragment target;

    /**
     * source is the root view searched for each id. Every id below must be present with the stated
     * class, otherwise ButterKnife's Utils throws IllegalStateException with the quoted field
     * description in its message.
     */
    public LibLocalMusicSubFragment_ViewBinding(LibLocalMusicSubFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", FastScrollRecyclerView.class);
        target.mTrackCouTextView = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'mTrackCouTextView'", TextView.class);
        target.btnPlayAll = Utils.findRequiredViewAsType(source, R.id.btn_play_all, "field 'btnPlayAll'", ImageButton.class);
        target.selectAllLayout = Utils.findRequiredViewAsType(source, R.id.select_all_layout, "field 'selectAllLayout'", ImageButton.class);
        target.playallTextView = Utils.findRequiredViewAsType(source, R.id.tv_op_tag, "field 'playallTextView'", TextView.class);
        target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadbar'", ProgressBar.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
        target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
        target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
        target.slideView = Utils.findRequiredViewAsType(source, R.id.slideView, "field 'slideView'", SlideView.class);
    }

    @Override
    public void unbind() {
        LibLocalMusicSubFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the same binding cannot be released twice.
        this.target = null;

        // Nulling each field drops the fragment's hold on the old view tree; any code that touches
        // these fields after unbind gets null.
        target.recyclerView = null;
        target.mTrackCouTextView = null;
        target.btnPlayAll = null;
        target.selectAllLayout = null;
        target.playallTextView = null;
        target.loadbar = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.slideView = null;
    }
}
