/*
 * Attaches the history screen's annotated views: the constructor looks up each required view by id
 * in the given root and stores it in the target's field, and unbind sets those same fields to
 * null.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class RechargeHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; calling unbind a second time throws IllegalStateException.
   */
  private RechargeHistoryActivity target;

  public RechargeHistoryActivity_ViewBinding(RechargeHistoryActivity target, View source) {
    this.target = target;

    // Only the five annotated fields are set here; the activity finds recyclerView, progressBar
    // and errorLayout itself in initViews.
    target.noHistoryLayout = Utils.findRequiredViewAsType(source, R.id.no_history_layout, "field 'noHistoryLayout'", RelativeLayout.class);
    target.noLoginTx = Utils.findRequiredViewAsType(source, R.id.no_login_tx, "field 'noLoginTx'", TextView.class);
    target.received_coins_tx = Utils.findRequiredViewAsType(source, R.id.received_coins_tx, "field 'received_coins_tx'", TextView.class);
    target.calender_img = Utils.findRequiredViewAsType(source, R.id.calender_img, "field 'calender_img'", ImageView.class);
    target.transfer_result_layout = Utils.findRequiredViewAsType(source, R.id.transfer_result_layout, "field 'transfer_result_layout'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noHistoryLayout = null;
    target.noLoginTx = null;
    target.received_coins_tx = null;
    target.calender_img = null;
    target.transfer_result_layout = null;
  }
}
