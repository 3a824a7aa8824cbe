/*
 * Fills LibOfflineVideoFragment's seven view fields from the source view by ID and clears them
 * again in unbind, which may run only once per instance.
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

public class LibOfflineVideoFragment_ViewBinding implements Unbinder {
  private LibOfflineVideoFragment target;

  public LibOfflineVideoFragment_ViewBinding(LibOfflineVideoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
    target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    target.tvPlaylsitCount = Utils.findRequiredViewAsType(source, R.id.tv_playlsit_count, "field 'tvPlaylsitCount'", TextView.class);
    target.playlistImg = Utils.findRequiredViewAsType(source, R.id.playlist_img, "field 'playlistImg'", ImageView.class);
    // This lookup has no type check because the field is a plain View. The other lookups are
    // checked against their field types and fail if the view differs.
    target.rl_playcount_layout = Utils.findRequiredView(source, R.id.rl_playcount_layout, "field 'rl_playcount_layout'");
  }

  @Override
  public void unbind() {
    LibOfflineVideoFragment target = this.target;
    // A cleared binding throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.tvPlaylsitCount = null;
    target.playlistImg = null;
    target.rl_playcount_layout = null;
  }
}
