/*
 * Binds DownloadedFragment's nine view fields from an inflated layout and clears them again. The
 * constructor looks up each view by id, checks its type and assigns it. unbind nulls the same
 * fields and may be called only once.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  private DownloadedFragment target;

  @UiThread
  public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, quoting the
    // field name in the message. A layout missing any of these ids therefore fails at bind time
    // rather than later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.downloaded_recycler, "field 'recyclerView'", RecyclerView.class);
    target.playDeleteLayout = Utils.findRequiredViewAsType(source, R.id.play_delete_layout, "field 'playDeleteLayout'", RelativeLayout.class);
    target.mSongsCount = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'mSongsCount'", TextView.class);
    target.mTvPlayAll = Utils.findRequiredViewAsType(source, R.id.tv_op_tag, "field 'mTvPlayAll'", TextView.class);
    target.mBtnPlayAll = Utils.findRequiredViewAsType(source, R.id.btn_play_all, "field 'mBtnPlayAll'", ImageButton.class);
    target.history_del_all_layout = Utils.findRequiredViewAsType(source, R.id.history_del_all_layout, "field 'history_del_all_layout'", ImageView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's code must not touch these fields until it is bound again.
    target.recyclerView = null;
    target.playDeleteLayout = null;
    target.mSongsCount = null;
    target.mTvPlayAll = null;
    target.mBtnPlayAll = null;
    target.history_del_all_layout = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
  }
}
