/*
 * Binds the view with id pull_to_refresh_listview to the fragment's mRecyclerView, failing if it
 * is missing or of another type; unbind clears that field.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class SearchChildFragment_ViewBinding implements Unbinder {
  private SearchChildFragment target;

  public SearchChildFragment_ViewBinding(SearchChildFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_listview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchChildFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
