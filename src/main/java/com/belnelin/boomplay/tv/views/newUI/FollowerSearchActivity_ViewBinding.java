/*
 * Finds each of the six annotated views of FollowerSearchActivity by id in the given root view,
 * checks its type, and stores it in the matching field. unbind nulls those fields and drops the
 * held activity.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class FollowerSearchActivity_ViewBinding implements Unbinder {
  private FollowerSearchActivity target;

  public FollowerSearchActivity_ViewBinding(FollowerSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or the view has another
    // type.
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadbar'", ProgressBar.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mSearchEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mNoResultLayout'", TextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FollowerSearchActivity target = this.target;
    // target is nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorLayout = null;
    target.loadbar = null;
    target.mSearchEditText = null;
    target.recyclerView = null;
    target.mNoResultLayout = null;
    target.searchLayout = null;
  }
}
