/*
 * ButterKnife binder for ArtistDetailChildFragment that looks up search_recycler as a
 * RecyclerView, throwing if it is absent or of another type, and clears the field on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ArtistDetailChildFragment_ViewBinding implements Unbinder {
  private ArtistDetailChildFragment target;

  public ArtistDetailChildFragment_ViewBinding(ArtistDetailChildFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArtistDetailChildFragment target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
