/*
 * Looks up seven views in a root view and stores them on an AddMusicToPlaylistSelectedFragment,
 * then clears those fields on unbind. The constructor fills each field by id and expected type,
 * which are the ids the fragment's @BindView fields name. unbind sets the same seven fields to
 * null, and a second call on the same binding throws.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class AddMusicToPlaylistSelectedFragment_ViewBinding implements Unbinder {
    private AddMusicToPlaylistSelectedFragment fragment;

    public AddMusicToPlaylistSelectedFragment_ViewBinding(AddMusicToPlaylistSelectedFragment target, View source) {
        this.fragment = target;
        // Each lookup fails if the id is missing or the view has another type; the quoted string
        // names the field in that failure message.
        target.bottomClose = Utils.findRequiredViewAsType(source, R.id.bottom_close, "field 'bottomClose'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.addedCounts = Utils.findRequiredViewAsType(source, R.id.sons_count_tx, "field 'addedCounts'", TextView.class);
        target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // this.fragment is cleared before the fields, so any later unbind call finds null and
        // reaches the exception.
        AddMusicToPlaylistSelectedFragment addMusicToPlaylistSelectedFragment = this.fragment;
        if (addMusicToPlaylistSelectedFragment != null) {
            this.fragment = null;
            // After this the fragment's view fields are null, and code that touches them, such as
            // the loader callbacks, would fail if it ran later.
            addMusicToPlaylistSelectedFragment.bottomClose = null;
            addMusicToPlaylistSelectedFragment.mRecyclerView = null;
            addMusicToPlaylistSelectedFragment.errorLayout = null;
            addMusicToPlaylistSelectedFragment.btnBack = null;
            addMusicToPlaylistSelectedFragment.title = null;
            addMusicToPlaylistSelectedFragment.addedCounts = null;
            addMusicToPlaylistSelectedFragment.loadbar = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
