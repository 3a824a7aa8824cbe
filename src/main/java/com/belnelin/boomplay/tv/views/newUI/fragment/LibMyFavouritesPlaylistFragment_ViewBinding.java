/*
 * Assigns the twelve view fields of a LibMyFavouritesPlaylistFragment from its inflated layout and
 * nulls them on unbind. ButterKnife.bind in that fragment's onCreateView creates it by looking up
 * this class name.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibMyFavouritesPlaylistFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the binding is already released.
     */
    private LibMyFavouritesPlaylistFragment target;

    /**
     * Each id must be present in source with the matching class, or ButterKnife's Utils throws
     * IllegalStateException naming the field. The fragment's setup code reads most of these fields
     * right after binding.
     */
    public LibMyFavouritesPlaylistFragment_ViewBinding(LibMyFavouritesPlaylistFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.playlistCount = Utils.findRequiredViewAsType(source, R.id.tv_playlsit_count, "field 'playlistCount'", TextView.class);
        target.playlistImg = Utils.findRequiredViewAsType(source, R.id.playlist_img, "field 'playlistImg'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        // Bound from the rl_playcount_layout id; the fragment hides this view when its list is
        // empty.
        target.rl_empty_layout = Utils.findRequiredViewAsType(source, R.id.rl_playcount_layout, "field 'rl_empty_layout'", RelativeLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ProgressBar.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
        target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
        target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
        target.libFavouriteLayout = Utils.findRequiredViewAsType(source, R.id.lib_favourite_layout, "field 'libFavouriteLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LibMyFavouritesPlaylistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind throws at the check above rather than repeating the
        // work.
        this.target = null;

        target.recyclerView = null;
        target.playlistCount = null;
        target.playlistImg = null;
        target.tvTitle = null;
        target.btnBack = null;
        target.rl_empty_layout = null;
        target.loadingLayout = null;
        target.emptyLayout = null;
        target.errorLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.libFavouriteLayout = null;
    }
}
