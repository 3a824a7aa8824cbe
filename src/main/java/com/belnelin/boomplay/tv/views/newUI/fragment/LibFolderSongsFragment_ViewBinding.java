/*
 * Connects a LibFolderSongsFragment to a root view. The constructor looks up each of the nine ids
 * and stores the view in the matching fragment field, and unbind clears every field and forgets
 * the fragment. Calls go constructor first, then unbind once.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibFolderSongsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null marks the bindings as already cleared.
     */
    private LibFolderSongsFragment target;

    public LibFolderSongsFragment_ViewBinding(LibFolderSongsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent from source or
        // the view is not of the requested class, and the quoted field name goes into that
        // message, so a layout lacking any of these nine ids fails here.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.mTrackCouTextView = Utils.findRequiredViewAsType(source, R.id.edit_count_tx, "field 'mTrackCouTextView'", TextView.class);
        target.btnPlayAll = Utils.findRequiredViewAsType(source, R.id.btn_play_all, "field 'btnPlayAll'", ImageButton.class);
        target.selectAllLayout = Utils.findRequiredViewAsType(source, R.id.select_all_layout, "field 'selectAllLayout'", ImageButton.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.edit_title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.tvTrackCount = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'tvTrackCount'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.playallTv = Utils.findRequiredViewAsType(source, R.id.tv_op_tag, "field 'playallTv'", TextView.class);
        target.playallTitleLayout = Utils.findRequiredViewAsType(source, R.id.playall_title_layout, "field 'playallTitleLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LibFolderSongsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind hits the check above and throws.
        this.target = null;

        target.recyclerView = null;
        target.mTrackCouTextView = null;
        target.btnPlayAll = null;
        target.selectAllLayout = null;
        target.titleLayout = null;
        target.tvTrackCount = null;
        target.btnBack = null;
        target.playallTv = null;
        target.playallTitleLayout = null;
    }
}
