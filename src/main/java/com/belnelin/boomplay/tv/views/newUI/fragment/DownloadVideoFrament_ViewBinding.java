/*
 * Fills DownloadVideoFrament's seven view fields by id and type from an inflated view and sets
 * them back to null in unbind; it attaches no listeners, since the fragment sets its own in
 * initViews.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class DownloadVideoFrament_ViewBinding implements Unbinder {
  private DownloadVideoFrament target;

  @UiThread
  public DownloadVideoFrament_ViewBinding(DownloadVideoFrament target, View source) {
    this.target = target;

    // Each lookup throws when an id is missing or the class differs, so the layout must contain
    // all seven views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.downloaded_recycler, "field 'recyclerView'", RecyclerView.class);
    target.mSongsCount = Utils.findRequiredViewAsType(source, R.id.tv_track_count, "field 'mSongsCount'", TextView.class);
    target.history_del_all_layout = Utils.findRequiredViewAsType(source, R.id.history_del_all_layout, "field 'history_del_all_layout'", ImageView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadVideoFrament target = this.target;
    // Only one unbind is allowed; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSongsCount = null;
    target.history_del_all_layout = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.topLayout = null;
  }
}
