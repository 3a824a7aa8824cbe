/*
 * Binds the recycler view and the no-content text of ReceivedFileFragment from an inflated layout.
 * unbind clears both fields.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ReceivedFileFragment_ViewBinding implements Unbinder {
  private ReceivedFileFragment target;

  public ReceivedFileFragment_ViewBinding(ReceivedFileFragment target, View source) {
    this.target = target;

    // This throws if either id is missing or has the wrong class. The string names the field in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.noContent = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'noContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceivedFileFragment target = this.target;
    // A second unbind throws. target is nulled first so the binding releases the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noContent = null;
  }
}
