/*
 * Looks up eight views under a layout root, stores them into fields of a
 * TransactionRecordActivity, and later clears them. The constructor resolves each id and casts it
 * to the declared widget type. unbind sets every one of those fields to null and drops the stored
 * target, so a binding can be cleared only once.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class TransactionRecordActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind runs; null afterwards marks this binding as already cleared.
   */
  private TransactionRecordActivity target;

  public TransactionRecordActivity_ViewBinding(TransactionRecordActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is missing or the view is not
    // the given class, and names the quoted field in the message.
    target.noHistoryLayout = Utils.findRequiredViewAsType(source, R.id.no_history_layout, "field 'noHistoryLayout'", RelativeLayout.class);
    target.noLoginTx = Utils.findRequiredViewAsType(source, R.id.no_login_tx, "field 'noLoginTx'", TextView.class);
    target.record_select_tx = Utils.findRequiredViewAsType(source, R.id.record_select_tx, "field 'record_select_tx'", TextView.class);
    target.transactionTypeLayout = Utils.findRequiredViewAsType(source, R.id.transaction_type_layout, "field 'transactionTypeLayout'", RelativeLayout.class);
    target.received_coins_tx = Utils.findRequiredViewAsType(source, R.id.received_coins_tx, "field 'received_coins_tx'", TextView.class);
    target.send_coins_tx = Utils.findRequiredViewAsType(source, R.id.send_coins_tx, "field 'send_coins_tx'", TextView.class);
    target.calender_img = Utils.findRequiredViewAsType(source, R.id.calender_img, "field 'calender_img'", ImageView.class);
    // The view under transfer_result_layout must be a TextView, because that is the class
    // requested here.
    target.transfer_result_layout = Utils.findRequiredViewAsType(source, R.id.transfer_result_layout, "field 'transfer_result_layout'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionRecordActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noHistoryLayout = null;
    target.noLoginTx = null;
    target.record_select_tx = null;
    target.transactionTypeLayout = null;
    target.received_coins_tx = null;
    target.send_coins_tx = null;
    target.calender_img = null;
    target.transfer_result_layout = null;
  }
}
