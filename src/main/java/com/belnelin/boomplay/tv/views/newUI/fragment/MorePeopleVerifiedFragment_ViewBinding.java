/*
 * Binds the recycler view and the error layout of MorePeopleVerifiedFragment from an inflated
 * layout. unbind nulls both fields.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class MorePeopleVerifiedFragment_ViewBinding implements Unbinder {
  private MorePeopleVerifiedFragment target;

  public MorePeopleVerifiedFragment_ViewBinding(MorePeopleVerifiedFragment target, View source) {
    this.target = target;

    // This throws if the id is absent or the view is of another class. The string names the field
    // in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MorePeopleVerifiedFragment target = this.target;
    // A second unbind throws. target is cleared first so the binding releases the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.errorLayout = null;
  }
}
