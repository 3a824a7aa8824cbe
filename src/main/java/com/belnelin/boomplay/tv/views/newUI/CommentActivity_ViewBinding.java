/*
 * Binds thirteen views of a CommentActivity layout to its fields by id, checking each view's
 * class, and clears those fields again on unbind. Besides plain widgets it expects a RecyclerView,
 * a ProgressBar and a KPSwitchFSPanelLinearLayout from the kpswitch library. The lookups are
 * independent of each other, so their order has no effect. unbind works once: the first call
 * clears target, so a second call throws.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.belnelin.boomplay.tv.R;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  /**
   * A missing id or a view of the wrong class throws IllegalStateException naming the field, so
   * every id below must exist in the layout with the listed type; for example the view with id
   * progressBar_layout has to be a ProgressBar.
   */
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.tv_default_input, "field 'commentTextView'", TextView.class);
    target.bottomCommentLayout = Utils.findRequiredViewAsType(source, R.id.real_comment_buttons, "field 'bottomCommentLayout'", RelativeLayout.class);
    // panelRoot must be a KPSwitchFSPanelLinearLayout or a subclass of it, not a plain
    // LinearLayout, or the type check fails.
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchFSPanelLinearLayout.class);
    target.btnPost = Utils.findRequiredViewAsType(source, R.id.btn_post, "field 'btnPost'", Button.class);
    target.bottomShowCommentAccountLayout = Utils.findRequiredViewAsType(source, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'", RelativeLayout.class);
    target.bottomSoftShowLayout = Utils.findRequiredViewAsType(source, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'", RelativeLayout.class);
    target.commentCountLayout = Utils.findRequiredViewAsType(source, R.id.bottom_comment_count_layout, "field 'commentCountLayout'", RelativeLayout.class);
    target.commentRecycler = Utils.findRequiredViewAsType(source, R.id.comment_recycler, "field 'commentRecycler'", RecyclerView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBar_layout, "field 'progressBarLayout'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.playlistDeletelayout = Utils.findRequiredViewAsType(source, R.id.play_list_delete_layout, "field 'playlistDeletelayout'", RelativeLayout.class);
    target.tv_dec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tv_dec'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // Copying target to a local first lets the fields be cleared after this.target is nulled, and
    // that null is what makes a repeated unbind throw here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentTextView = null;
    target.bottomCommentLayout = null;
    target.panelRoot = null;
    target.btnPost = null;
    target.bottomShowCommentAccountLayout = null;
    target.bottomSoftShowLayout = null;
    target.commentCountLayout = null;
    target.commentRecycler = null;
    target.progressBarLayout = null;
    target.tvTitle = null;
    target.errorLayout = null;
    target.playlistDeletelayout = null;
    target.tv_dec = null;
  }
}
