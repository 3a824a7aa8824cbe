/*
 * Looks up the activity's back button, album grid and progress bar by id in the given view and
 * stores them in its fields, failing if a view is missing or of the wrong type. unbind sets those
 * fields back to null and forgets the activity.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class OnlineChangeCoverActivity_ViewBinding implements Unbinder {
  private OnlineChangeCoverActivity target;

  public OnlineChangeCoverActivity_ViewBinding(OnlineChangeCoverActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view cannot be found.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.recyclerViewAlbums = Utils.findRequiredViewAsType(source, R.id.recycler_album, "field 'recyclerViewAlbums'", RecyclerView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBar_layout, "field 'progressBarLayout'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OnlineChangeCoverActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.recyclerViewAlbums = null;
    target.progressBarLayout = null;
  }
}
