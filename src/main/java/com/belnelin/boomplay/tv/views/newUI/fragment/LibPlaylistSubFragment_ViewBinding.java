/*
 * Binds LibPlaylistSubFragment's eight view fields by ID from the source view, casting each to its
 * field's type, and unbind releases them. Lookups run in this order rather than the order the
 * fields are declared, which does not change the result.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibPlaylistSubFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a repeated unbind throw.
   */
  private LibPlaylistSubFragment target;

  /**
   * Every view is required: if any ID is missing from the tree or has a different class,
   * construction fails with the field name in the message.
   */
  public LibPlaylistSubFragment_ViewBinding(LibPlaylistSubFragment target, View source) {
    this.target = target;

    target.create_playlist_layout = Utils.findRequiredViewAsType(source, R.id.create_playlist_layout, "field 'create_playlist_layout'", ImageView.class);
    target.playlist_layout = Utils.findRequiredViewAsType(source, R.id.playlist_layout, "field 'playlist_layout'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.playlistCount = Utils.findRequiredViewAsType(source, R.id.tv_playlsit_count, "field 'playlistCount'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.playListTopLayout = Utils.findRequiredViewAsType(source, R.id.create_play_list_top_layout, "field 'playListTopLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LibPlaylistSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding counts as released before its fields are nulled.
    this.target = null;

    // After these assignments the fragment holds no reference to the old view tree.
    target.create_playlist_layout = null;
    target.playlist_layout = null;
    target.recyclerView = null;
    target.playlistCount = null;
    target.emptyLayout = null;
    target.emptyTx = null;
    target.btEmptyTx = null;
    target.playListTopLayout = null;
  }
}
