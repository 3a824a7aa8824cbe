/*
 * Fills the three @BindView fields of UserTimePickerActivity from the given root view when
 * constructed, and clears them in unbind. A lookup fails when a required view is missing, and a
 * second unbind throws IllegalStateException because target is nulled on the first.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class UserTimePickerActivity_ViewBinding implements Unbinder {
  private UserTimePickerActivity target;

  public UserTimePickerActivity_ViewBinding(UserTimePickerActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.startViewTx = Utils.findRequiredView(source, R.id.start_view_tx, "field 'startViewTx'");
    target.endViewTx = Utils.findRequiredView(source, R.id.end_view_tx, "field 'endViewTx'");
  }

  @Override
  public void unbind() {
    UserTimePickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.startViewTx = null;
    target.endViewTx = null;
  }
}
