/*
 * Generated ButterKnife binder for MyProfileQrCodeActivity. The constructor looks up each id under
 * the source view and stores the view in the matching activity field. unbind clears those fields
 * and the stored target.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class MyProfileQrCodeActivity_ViewBinding implements Unbinder {
  private MyProfileQrCodeActivity target;

  public MyProfileQrCodeActivity_ViewBinding(MyProfileQrCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
    target.progressBar_layout = Utils.findRequiredViewAsType(source, R.id.progressBar_layout, "field 'progressBar_layout'", ProgressBar.class);
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bg_img, "field 'bgImg'", ImageView.class);
    target.scanLayout = Utils.findRequiredViewAsType(source, R.id.scan_layout, "field 'scanLayout'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvScanDes = Utils.findRequiredViewAsType(source, R.id.scan_des, "field 'tvScanDes'", TextView.class);
  }

  @Override
  public void unbind() {
    MyProfileQrCodeActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binder can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_qr_code = null;
    target.progressBar_layout = null;
    target.bgImg = null;
    target.scanLayout = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.tvScanDes = null;
  }
}
