/*
 * Wires LibMyFavouritesSongsFragment's view fields to its layout. The constructor looks up each
 * field by resource ID in the given root view and assigns it, and unbind sets them all back to
 * null. One instance serves one binding; after unbind it rejects further calls.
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

public class LibMyFavouritesSongsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null once unbind has run, which is how a second unbind is
   * detected.
   */
  private LibMyFavouritesSongsFragment target;

  public LibMyFavouritesSongsFragment_ViewBinding(LibMyFavouritesSongsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the ID is absent from the view tree
    // or the view has another type, so the layout must contain all thirteen views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.mTrackCouTextView = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'mTrackCouTextView'", TextView.class);
    target.btnPlayAll = Utils.findRequiredViewAsType(source, R.id.btn_play_all, "field 'btnPlayAll'", ImageButton.class);
    target.playallTitleLayout = Utils.findRequiredViewAsType(source, R.id.playall_title_layout, "field 'playallTitleLayout'", RelativeLayout.class);
    target.playallTv = Utils.findRequiredViewAsType(source, R.id.tv_op_tag, "field 'playallTv'", TextView.class);
    target.selectAllLayout = Utils.findRequiredViewAsType(source, R.id.select_all_layout, "field 'selectAllLayout'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    target.libMyfavouriteSongsLayout = Utils.findRequiredViewAsType(source, R.id.lib_myfavourites_longs_layout, "field 'libMyfavouriteSongsLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LibMyFavouritesSongsFragment target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references so the fragment no longer keeps the old view tree reachable.
    target.recyclerView = null;
    target.mTrackCouTextView = null;
    target.btnPlayAll = null;
    target.playallTitleLayout = null;
    target.playallTv = null;
    target.selectAllLayout = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.libMyfavouriteSongsLayout = null;
  }
}
