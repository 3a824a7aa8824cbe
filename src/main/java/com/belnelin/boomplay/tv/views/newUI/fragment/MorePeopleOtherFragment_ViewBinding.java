/*
 * Binds the error layout and the recycler view of MorePeopleOtherFragment from an inflated layout.
 * unbind sets both fields back to null.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class MorePeopleOtherFragment_ViewBinding implements Unbinder {
  private MorePeopleOtherFragment target;

  public MorePeopleOtherFragment_ViewBinding(MorePeopleOtherFragment target, View source) {
    this.target = target;

    // This throws if the id is missing or the view is of another class. The string names the field
    // in that error.
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MorePeopleOtherFragment target = this.target;
    // A second unbind throws. target is cleared first so the binding stops holding the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorLayout = null;
    target.mRecyclerView = null;
  }
}
