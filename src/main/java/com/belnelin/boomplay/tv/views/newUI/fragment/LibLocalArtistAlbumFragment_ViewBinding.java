/*
 * Fills the eight view fields of a LibLocalArtistAlbumFragment from a root view and later clears
 * them. The constructor must run first, and unbind may be called only once.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.SlideView;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class LibLocalArtistAlbumFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private LibLocalArtistAlbumFragment target;

    public LibLocalArtistAlbumFragment_ViewBinding(LibLocalArtistAlbumFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the quoted field, when source has no
        // view with that id or the view is not the requested class. recycler and slideView need
        // the custom FastScrollRecyclerView and SlideView classes.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", FastScrollRecyclerView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
        target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
        target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
        target.slideView = Utils.findRequiredViewAsType(source, R.id.slideView, "field 'slideView'", SlideView.class);
    }

    @Override
    public void unbind() {
        LibLocalArtistAlbumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second call fails at the check above. Dropping the view
        // references lets them be collected while the fragment lives on.
        this.target = null;

        target.recycler = null;
        target.titleLayout = null;
        target.tvTitle = null;
        target.btnBack = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.slideView = null;
    }
}
