/*
 * Fills and clears the view fields of a ViewHolderEditFavouritesCreateList. The constructor looks
 * up each view by id inside source and stores it on the target; unbind drops every reference so
 * the holder no longer keeps the views alive. Each binding object serves one target and can be
 * unbound only once.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList_ViewBinding implements Unbinder {
  private EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList target;

  public EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList_ViewBinding(EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted text,
    // if the id is absent from source or the view has another type; the divider below uses
    // findRequiredView because it is kept as a plain View.
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.editSelectImg = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'editSelectImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.playlist_name, "field 'name'", TextView.class);
    target.favouriteCounts = Utils.findRequiredViewAsType(source, R.id.playlist_favourite_count, "field 'favouriteCounts'", TextView.class);
    target.listenerCounts = Utils.findRequiredViewAsType(source, R.id.playlist_listeners_count, "field 'listenerCounts'", TextView.class);
    target.favouriteImg = Utils.findRequiredViewAsType(source, R.id.playlist_favourite_img, "field 'favouriteImg'", ImageView.class);
    target.listenerImg = Utils.findRequiredViewAsType(source, R.id.playlist_listeners_img, "field 'listenerImg'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList target = this.target;
    // A second unbind call fails here instead of doing nothing, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.itemLayout = null;
    target.editSelectImg = null;
    target.name = null;
    target.favouriteCounts = null;
    target.listenerCounts = null;
    target.favouriteImg = null;
    target.listenerImg = null;
    target.divider = null;
  }
}
