/*
 * Fills the fragment's grid and progress bar from the inflated view by id and type, and sets both
 * back to null on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ChangerCoverFragment_ViewBinding implements Unbinder {
  private ChangerCoverFragment fragment;

  public ChangerCoverFragment_ViewBinding(ChangerCoverFragment fragment, View source) {
    this.fragment = fragment;
    fragment.recyclerViewAlbums = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerViewAlbums'", RecyclerView.class);
    fragment.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChangerCoverFragment target = fragment;
    // Bindings can be cleared only once: the fragment reference is nulled first, so the next
    // unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;
    target.recyclerViewAlbums = null;
    target.loadProgressBar = null;
  }
}
