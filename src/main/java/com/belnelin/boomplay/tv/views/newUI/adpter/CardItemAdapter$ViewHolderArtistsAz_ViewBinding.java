/*
 * Wires the letter holder's name field to its tv_name TextView and clears that field again on
 * unbind, which may run only once.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class CardItemAdapter$ViewHolderArtistsAz_ViewBinding implements Unbinder {
    private CardItemAdapter.ViewHolderArtistsAz target;

    public CardItemAdapter$ViewHolderArtistsAz_ViewBinding(CardItemAdapter.ViewHolderArtistsAz target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        CardItemAdapter.ViewHolderArtistsAz target = this.target;
        // A second unbind finds the target already nulled and throws instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
    }
}
