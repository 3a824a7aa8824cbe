/*
 * Finds each of the five annotated views of ForgotTransferPaypwActivity by id in the given root
 * view, checks its type, and stores it in the matching field. unbind nulls those fields and drops
 * the held activity.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ForgotTransferPaypwActivity_ViewBinding implements Unbinder {
  private ForgotTransferPaypwActivity target;

  public ForgotTransferPaypwActivity_ViewBinding(ForgotTransferPaypwActivity target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view has a
    // different type.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.mGetCodeButton = Utils.findRequiredViewAsType(source, R.id.btn_get_verify_code, "field 'mGetCodeButton'", Button.class);
    target.mVerifyCodeText = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mVerifyCodeText'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.loaddingProgressbarLayout = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_layout, "field 'loaddingProgressbarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ForgotTransferPaypwActivity target = this.target;
    // The first unbind nulls target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.mGetCodeButton = null;
    target.mVerifyCodeText = null;
    target.title = null;
    target.loaddingProgressbarLayout = null;
  }
}
