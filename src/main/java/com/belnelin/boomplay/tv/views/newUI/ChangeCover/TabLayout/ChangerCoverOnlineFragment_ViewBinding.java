/*
 * Connects ChangerCoverOnlineFragment's annotated fields to views in an inflated layout and later
 * clears them. The constructor looks up each of the five ids in the given root view and assigns it
 * to the matching field, requiring that it exists and has the expected type; unbind sets those
 * fields back to null so the fragment no longer holds the views.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ChangerCoverOnlineFragment_ViewBinding implements Unbinder {
  private ChangerCoverOnlineFragment target;

  public ChangerCoverOnlineFragment_ViewBinding(ChangerCoverOnlineFragment target, View source) {
    this.target = target;

    target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mNoResultLayout'", TextView.class);
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadProgressBar'", ProgressBar.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.itemOkLayout = Utils.findRequiredViewAsType(source, R.id.item_ok_layout, "field 'itemOkLayout'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangerCoverOnlineFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoResultLayout = null;
    target.loadProgressBar = null;
    target.errorLayout = null;
    target.recycler = null;
    target.itemOkLayout = null;
  }
}
