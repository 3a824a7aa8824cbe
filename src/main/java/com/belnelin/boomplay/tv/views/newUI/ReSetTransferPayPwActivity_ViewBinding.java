/*
 * Attaches the PIN screen's annotated views: the constructor looks up each required view by id in
 * the given root and stores it in the matching field, and unbind clears those fields again.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ReSetTransferPayPwActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the target; null means the bindings were already cleared.
   */
  private ReSetTransferPayPwActivity activity;

  public ReSetTransferPayPwActivity_ViewBinding(ReSetTransferPayPwActivity target, View source) {
    this.activity = target;

    // Each lookup fails if the id is missing or the view is of another type; the quoted field name
    // goes into the error message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.et_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'et_confirm_pwd'", EditText.class);
    target.et_new_pwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'et_new_pwd'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.loaddingProgressbarLayout = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_layout, "field 'loaddingProgressbarLayout'", RelativeLayout.class);
    target.cb_hide_new_pwd = Utils.findRequiredViewAsType(source, R.id.cb_hide_new_pwd, "field 'cb_hide_new_pwd'", CheckBox.class);
    target.cb_hide_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.cb_hide_confirm_pwd, "field 'cb_hide_confirm_pwd'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ReSetTransferPayPwActivity target = this.activity;
    // A second unbind throws, because the first one set the reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.btnBack = null;
    target.et_confirm_pwd = null;
    target.et_new_pwd = null;
    target.title = null;
    target.loaddingProgressbarLayout = null;
    target.cb_hide_new_pwd = null;
    target.cb_hide_confirm_pwd = null;
  }
}
