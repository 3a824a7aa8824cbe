/*
 * ButterKnife binder that copies five views from the inflated fragment layout into the fragment's
 * fields by ID and type, and clears them on unbind.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class AddmusicToPlaylistFragment_ViewBinding implements Unbinder {
  private AddmusicToPlaylistFragment target;

  public AddmusicToPlaylistFragment_ViewBinding(AddmusicToPlaylistFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the ID is missing from source or the
    // view has another type; the quoted text names the field in that message.
    target.bottomClose = Utils.findRequiredViewAsType(source, R.id.bottom_close, "field 'bottomClose'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.sonsCount = Utils.findRequiredViewAsType(source, R.id.tv_sons_count, "field 'sonsCount'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AddmusicToPlaylistFragment target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomClose = null;
    target.title = null;
    target.recycler = null;
    target.sonsCount = null;
    target.btnBack = null;
  }
}
