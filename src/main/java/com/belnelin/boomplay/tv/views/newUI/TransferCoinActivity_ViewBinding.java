/*
 * Connects the activity's annotated view fields to views found by id under a given root, then
 * clears them again on unbind. Utils.findRequiredViewAsType throws if an id is missing or the view
 * has another type, naming the field in the message.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class TransferCoinActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks the bindings as cleared.
   */
  private TransferCoinActivity target;

  /**
   * Each lookup uses the same id as the field's BindView annotation, and the quoted field name is
   * used only in error messages.
   */
  public TransferCoinActivity_ViewBinding(TransferCoinActivity target, View source) {
    this.target = target;

    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_icon_layout, "field 'userLayout'", LinearLayout.class);
    target.loadProgressing = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadProgressing'", ProgressBar.class);
    target.userCount = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'userCount'", TextView.class);
    target.etTransferCoins = Utils.findRequiredViewAsType(source, R.id.et_transfer_coins, "field 'etTransferCoins'", EditText.class);
    target.computeCoin = Utils.findRequiredViewAsType(source, R.id.compute_coin, "field 'computeCoin'", TextView.class);
    target.commentTextCount = Utils.findRequiredViewAsType(source, R.id.edit_text_count, "field 'commentTextCount'", TextView.class);
    target.tranCoinMessage = Utils.findRequiredViewAsType(source, R.id.tran_message, "field 'tranCoinMessage'", EditText.class);
    target.deleteMessage = Utils.findRequiredViewAsType(source, R.id.delete_message, "field 'deleteMessage'", ImageButton.class);
    target.img_history = Utils.findRequiredViewAsType(source, R.id.img_history, "field 'img_history'", ImageView.class);
    target.btn_reg_singup_next = Utils.findRequiredViewAsType(source, R.id.btn_reg_singup_next, "field 'btn_reg_singup_next'", Button.class);
    target.imgTransferInfo = Utils.findRequiredViewAsType(source, R.id.img_transfer_info, "field 'imgTransferInfo'", ImageView.class);
    target.rlUserSelect = Utils.findRequiredViewAsType(source, R.id.tran_user_select, "field 'rlUserSelect'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TransferCoinActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field reads null, so code that runs later, such as the progress bar
    // check in the transfer failure callback, must allow for null views.
    target.userLayout = null;
    target.loadProgressing = null;
    target.userCount = null;
    target.etTransferCoins = null;
    target.computeCoin = null;
    target.commentTextCount = null;
    target.tranCoinMessage = null;
    target.deleteMessage = null;
    target.img_history = null;
    target.btn_reg_singup_next = null;
    target.imgTransferInfo = null;
    target.rlUserSelect = null;
  }
}
