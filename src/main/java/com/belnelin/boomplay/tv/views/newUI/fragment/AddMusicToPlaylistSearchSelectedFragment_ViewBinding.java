/*
 * Looks up four views in a root view and stores them on an
 * AddMusicToPlaylistSearchSelectedFragment, then clears those fields on unbind. The constructor
 * fills each field by id and expected type. unbind sets the same four fields to null, and a second
 * call on the same binding throws.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class AddMusicToPlaylistSearchSelectedFragment_ViewBinding implements Unbinder {
    private AddMusicToPlaylistSearchSelectedFragment fragment;

    public AddMusicToPlaylistSearchSelectedFragment_ViewBinding(AddMusicToPlaylistSearchSelectedFragment target, View source) {
        this.fragment = target;
        // Each lookup fails if the id is missing or the view has another type; the quoted string
        // names the field in that failure message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        // The field mNoResultLayout is filled from the content_layout id and must be a TextView.
        target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mNoResultLayout'", TextView.class);
        target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar, "field 'loadProgressBar'", ProgressBar.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // this.fragment is cleared before the fields, so any later unbind call finds null and
        // reaches the exception.
        AddMusicToPlaylistSearchSelectedFragment addMusicToPlaylistSearchSelectedFragment = this.fragment;
        if (addMusicToPlaylistSearchSelectedFragment != null) {
            this.fragment = null;
            addMusicToPlaylistSearchSelectedFragment.recyclerView = null;
            addMusicToPlaylistSearchSelectedFragment.mNoResultLayout = null;
            addMusicToPlaylistSearchSelectedFragment.loadProgressBar = null;
            addMusicToPlaylistSearchSelectedFragment.errorLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
