/*
 * Fills LeftMenuFragment's five view fields from its layout and clears them in unbind; every view
 * is required, and unbind may run only once.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LeftMenuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private LeftMenuFragment target;

  @UiThread
  public LeftMenuFragment_ViewBinding(LeftMenuFragment target, View source) {
    this.target = target;

    target.leftRecycleListView = Utils.findRequiredViewAsType(source, R.id.leftRecycleListView, "field 'leftRecycleListView'", RecyclerView.class);
    target.downloadDot = Utils.findRequiredViewAsType(source, R.id.download_dot, "field 'downloadDot'", ImageView.class);
    // Looked up with findRequiredView, without a class check, unlike the other four fields.
    target.leftMenuDownload = Utils.findRequiredView(source, R.id.left_menu_download, "field 'leftMenuDownload'");
    target.leftMenuSetting = Utils.findRequiredViewAsType(source, R.id.left_menu_setting, "field 'leftMenuSetting'", ImageView.class);
    target.imgEQ = Utils.findRequiredViewAsType(source, R.id.left_menu_eq, "field 'imgEQ'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftMenuFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the fragment's code must not use these fields until a new binding assigns
    // them.
    target.leftRecycleListView = null;
    target.downloadDot = null;
    target.leftMenuDownload = null;
    target.leftMenuSetting = null;
    target.imgEQ = null;
  }
}
