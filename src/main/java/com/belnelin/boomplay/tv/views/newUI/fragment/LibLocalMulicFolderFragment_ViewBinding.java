/*
 * Looks up five views in a root and stores them in a LibLocalMulicFolderFragment, then unbind
 * clears them once. A second unbind throws IllegalStateException.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class LibLocalMulicFolderFragment_ViewBinding implements Unbinder {
    private LibLocalMulicFolderFragment target;

    public LibLocalMulicFolderFragment_ViewBinding(LibLocalMulicFolderFragment target, View source) {
        this.target = target;

        // Fails with IllegalStateException, naming the quoted field, if an id is missing from
        // source or its view has another class, so binding stops at the first absent view.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.folderCountTx = Utils.findRequiredViewAsType(source, R.id.folder_count_tx, "field 'folderCountTx'", TextView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
        target.btEmptyTx = Utils.findRequiredViewAsType(source, R.id.bt_empty_tx, "field 'btEmptyTx'", TextView.class);
        target.emptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'emptyTx'", TextView.class);
    }

    @Override
    public void unbind() {
        LibLocalMulicFolderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Set to null first so a repeated unbind is caught by the check above.
        this.target = null;

        target.recyclerView = null;
        target.folderCountTx = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
    }
}
