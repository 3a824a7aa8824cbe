/*
 * Binds all ten view fields of LibArtistAlbumSongsFragment to views found under a given root view,
 * and nulls them again on unbind. The constructor does every lookup in one pass, so the fragment
 * sees either all fields set or a thrown exception. unbind clears the stored target before the
 * fields, so each binding can be released only once.
 */
package com.belnelin.boomplay.tv.views.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibArtistAlbumSongsFragment_ViewBinding implements Unbinder {

    private LibArtistAlbumSongsFragment target;

    /**
     * view is the root that is searched. Each lookup throws if its id is missing or holds another
     * view type, so a layout lacking any of these ten ids cannot be bound at all.
     */
    public LibArtistAlbumSongsFragment_ViewBinding(LibArtistAlbumSongsFragment target, View view) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler,  "field 'recyclerView'", RecyclerView.class);
        target.mTrackCouTextView = Utils.findRequiredViewAsType(view, R.id.edit_count_tx,  "field 'mTrackCouTextView'", TextView.class);
        target.btnPlayAll = Utils.findRequiredViewAsType(view, R.id.btn_play_all,  "field 'btnPlayAll'", ImageButton.class);
        target.selectAllLayout = Utils.findRequiredViewAsType(view, R.id.select_all_layout,  "field 'selectAllLayout'", ImageButton.class);
        target.titleLayout = Utils.findRequiredViewAsType(view, R.id.edit_title_layout,  "field 'titleLayout'", RelativeLayout.class);
        target.tvTrackCount= Utils.findRequiredViewAsType(view, R.id.tv_track_count,  "field 'tvTrackCount'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(view, R.id.btn_back,  "field 'btnBack'", ImageButton.class);
        target.playallTv = Utils.findRequiredViewAsType(view, R.id.tv_op_tag,  "field 'playallTv'", TextView.class);
        target.playallTitleLayout = Utils.findRequiredViewAsType(view, R.id.playall_title_layout,  "field 'playallTitleLayout'", RelativeLayout.class);
        target.libSongLayout = Utils.findRequiredViewAsType(view, R.id.lib_song_layout,  "field 'libSongLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LibArtistAlbumSongsFragment target = this.target;
        // Unbinding twice throws, since the first call sets target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing every field drops the fragment's references to the old views, so no stale view
        // is used after they are torn down.
        target.recyclerView = null;
        target.mTrackCouTextView = null;
        target.btnPlayAll = null;
        target.selectAllLayout = null;
        target.titleLayout = null;
        target.tvTrackCount = null;
        target.btnBack = null;
        target.playallTv = null;
        target.playallTitleLayout = null;
        target.libSongLayout =null;
    }
}
