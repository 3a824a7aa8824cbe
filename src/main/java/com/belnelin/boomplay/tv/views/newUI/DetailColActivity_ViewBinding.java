/*
 * Fills the view fields of a DetailColActivity from the given root and clears them on unbind. Four
 * of the twelve fields receive ViewStub placeholders instead of the views they stand for: loadbar,
 * playlistDeletelayout, emptyLayout and editBottomLayout take the ids ending in _stub.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class DetailColActivity_ViewBinding implements Unbinder {
  private DetailColActivity target;

  public DetailColActivity_ViewBinding(DetailColActivity target, View source) {
    this.target = target;

    // ViewStub.inflate() removes the stub from its parent and returns the new view, so this field
    // keeps pointing at the stub. Code that needs the inflated view must keep the return value of
    // inflate(), and a second inflate() on the same stub throws.
    target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_stub, "field 'loadbar'", ViewStub.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.more_img, "field 'moreImg'", ImageView.class);
    // titleImg is paired with the back_img id, so a change to either name must keep this pairing.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'titleImg'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.noSongsText = Utils.findRequiredViewAsType(source, R.id.no_songs, "field 'noSongsText'", TextView.class);
    target.editDone = Utils.findRequiredViewAsType(source, R.id.tv_edit_done, "field 'editDone'", TextView.class);
    target.playlistDeletelayout = Utils.findRequiredViewAsType(source, R.id.play_list_delete_layout_stub, "field 'playlistDeletelayout'", ViewStub.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout_stub, "field 'emptyLayout'", ViewStub.class);
    // containerPlayCtrlBar must be a FrameLayout or a subclass of it for the type check to pass.
    target.containerPlayCtrlBar = Utils.findRequiredViewAsType(source, R.id.container_play_ctrl_bar, "field 'containerPlayCtrlBar'", FrameLayout.class);
    target.editBottomLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_layout_stub, "field 'editBottomLayout'", ViewStub.class);
    target.editImg = Utils.findRequiredViewAsType(source, R.id.edit_img, "field 'editImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailColActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadbar = null;
    target.moreImg = null;
    target.titleImg = null;
    target.titleLayout = null;
    target.titleText = null;
    target.noSongsText = null;
    target.editDone = null;
    target.playlistDeletelayout = null;
    target.emptyLayout = null;
    target.containerPlayCtrlBar = null;
    target.editBottomLayout = null;
    target.editImg = null;
  }
}
