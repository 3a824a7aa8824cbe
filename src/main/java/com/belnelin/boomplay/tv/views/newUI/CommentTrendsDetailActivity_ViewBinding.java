/*
 * Looks up the title text, back button, list and progress bar of a CommentTrendsDetailActivity by
 * id and stores them in its @BindView fields; unbind sets them back to null. Each lookup throws if
 * its id is missing or its view has a different class, so these four ids and types must match the
 * layout.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class CommentTrendsDetailActivity_ViewBinding implements Unbinder {
  private CommentTrendsDetailActivity target;

  public CommentTrendsDetailActivity_ViewBinding(CommentTrendsDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBar_layout, "field 'progressBarLayout'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CommentTrendsDetailActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnBack = null;
    target.recyclerView = null;
    target.progressBarLayout = null;
  }
}
