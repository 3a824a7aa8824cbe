/*
 * Looks up the five views of a ViewHolderEditPlaylistDownload by id within source and assigns them
 * to the target, then clears them all on unbind. Every lookup is required, so a layout that lacks
 * any of these ids or gives one of them another view type fails at construction.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload_ViewBinding implements Unbinder {
  private EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload target;

  public EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload_ViewBinding(EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.editSelectImg = Utils.findRequiredViewAsType(source, R.id.edit_select_img, "field 'editSelectImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.playlist_name, "field 'name'", TextView.class);
    target.downloadFromOwnerTx = Utils.findRequiredViewAsType(source, R.id.download_from_owner_tx, "field 'downloadFromOwnerTx'", TextView.class);
  }

  @Override
  public void unbind() {
    EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload target = this.target;
    // Unbinding twice throws, since the first call nulls target; after that the holder's view
    // fields are all null and must not be read.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.itemLayout = null;
    target.editSelectImg = null;
    target.name = null;
    target.downloadFromOwnerTx = null;
  }
}
