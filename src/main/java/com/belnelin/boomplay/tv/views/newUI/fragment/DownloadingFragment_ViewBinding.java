/*
 * Assigns DownloadingFragment's ten bound view fields from the inflated layout in the constructor
 * and nulls all of them in unbind. Every lookup is required, so the layout must contain each id,
 * and unbind may run only once per binding.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which is how a repeated unbind is detected.
   */
  private DownloadingFragment target;

  @UiThread
  public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, naming the
    // field in the message. No assignment depends on another, so their order carries no meaning.
    target.pauseAllLayout = Utils.findRequiredViewAsType(source, R.id.download_pause_switch_layout, "field 'pauseAllLayout'", RelativeLayout.class);
    target.delAllLayout = Utils.findRequiredViewAsType(source, R.id.download_del_layout, "field 'delAllLayout'", RelativeLayout.class);
    target.switchPauseAllimg = Utils.findRequiredViewAsType(source, R.id.download_pause_switch_img, "field 'switchPauseAllimg'", ImageView.class);
    target.mOpTagTV = Utils.findRequiredViewAsType(source, R.id.tv_op_tag, "field 'mOpTagTV'", TextView.class);
    target.downloadTotalTv = Utils.findRequiredViewAsType(source, R.id.download_total_tv, "field 'downloadTotalTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.downloading_recycler, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    // A second unbind throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not use these fields after this point unless it is bound again.
    target.pauseAllLayout = null;
    target.delAllLayout = null;
    target.switchPauseAllimg = null;
    target.mOpTagTV = null;
    target.downloadTotalTv = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.topLayout = null;
  }
}
