/*
 * Connects MediaCoverActivity's three annotated view fields to views found by id in the given root
 * and clears them again on unbind. Each lookup requires the view to exist with the expected type.
 * unbind nulls the fields and the stored target, so a second call throws IllegalStateException.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class MediaCoverActivity_ViewBinding implements Unbinder {
  private MediaCoverActivity target;

  public MediaCoverActivity_ViewBinding(MediaCoverActivity target, View source) {
    this.target = target;

    target.recyclerViewMedia = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerViewMedia'", RecyclerView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MediaCoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMedia = null;
    target.btnBack = null;
    target.tvTitle = null;
  }
}
