/*
 * Binds LibOfflineMusicFragment's eleven view fields. The constructor finds each one by ID in the
 * source view and casts it to the field's type; unbind clears them and the target, and throws if
 * called twice.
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

public class LibOfflineMusicFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private LibOfflineMusicFragment target;

  /**
   * Must be given the root of the inflated layout. A missing or wrongly typed view throws, with
   * the field named in the message.
   */
  public LibOfflineMusicFragment_ViewBinding(LibOfflineMusicFragment target, View source) {
    this.target = target;

    // The recycler is requested as FastScrollRecyclerView, so a plain RecyclerView under this ID
    // would fail the type check.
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
    target.selectSortLayout = Utils.findRequiredViewAsType(source, R.id.select_sort_layout, "field 'selectSortLayout'", ImageButton.class);
  }

  @Override
  public void unbind() {
    LibOfflineMusicFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer keeps the old view tree reachable.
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
    target.selectSortLayout = null;
  }
}
