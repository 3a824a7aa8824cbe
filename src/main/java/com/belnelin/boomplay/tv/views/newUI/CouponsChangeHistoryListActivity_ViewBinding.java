/*
 * Binds the no-history layout and the login button of a CouponsChangeHistoryListActivity by id,
 * and throws if either is missing or has another class. unbind nulls both fields, and a second
 * unbind throws because target was already cleared.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class CouponsChangeHistoryListActivity_ViewBinding implements Unbinder {
  private CouponsChangeHistoryListActivity target;

  /**
   * Only these two views are bound here; the activity looks up its other views itself with
   * findViewById in initViews.
   */
  public CouponsChangeHistoryListActivity_ViewBinding(CouponsChangeHistoryListActivity target,
      View source) {
    this.target = target;

    target.noHistoryLayout = Utils.findRequiredViewAsType(source, R.id.no_history_layout, "field 'noHistoryLayout'", RelativeLayout.class);
    target.noLoginBt = Utils.findRequiredViewAsType(source, R.id.no_login_bt, "field 'noLoginBt'", Button.class);
  }

  @Override
  public void unbind() {
    CouponsChangeHistoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noHistoryLayout = null;
    target.noLoginBt = null;
  }
}
