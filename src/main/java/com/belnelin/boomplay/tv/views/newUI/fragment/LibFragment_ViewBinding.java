/*
 * Binds LibFragment.libRecycler to the lib_recycler view of the given root, failing if that view
 * is missing or not a RecyclerView. unbind clears it once; a second unbind throws
 * IllegalStateException.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibFragment_ViewBinding implements Unbinder {
    private LibFragment target;

    public LibFragment_ViewBinding(LibFragment target, View source) {
        this.target = target;

        target.libRecycler = Utils.findRequiredViewAsType(source, R.id.lib_recycler, "field 'libRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LibFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.libRecycler = null;
    }
}
