/*
 * Looks up the playlist dialog holder's image, name, row layout and background views by ID and
 * assigns them to its fields, then nulls all four on unbind. Each lookup is required, so a missing
 * view or a wrong type fails at bind time rather than later.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class DialogAddToPlaylistRecycleAdapter$ViewHolderAddToPlaylistDialog_ViewBinding implements Unbinder {
    private DialogAddToPlaylistRecycleAdapter.ViewHolderAddToPlaylistDialog target;

    public DialogAddToPlaylistRecycleAdapter$ViewHolderAddToPlaylistDialog_ViewBinding(DialogAddToPlaylistRecycleAdapter.ViewHolderAddToPlaylistDialog target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        // imgBg is bound as a plain View, so no type is checked for it.
        target.imgBg = Utils.findRequiredView(source, R.id.imgBg, "field 'imgBg'");
    }

    @Override
    public void unbind() {
        DialogAddToPlaylistRecycleAdapter.ViewHolderAddToPlaylistDialog target = this.target;
        // Throwing here makes a second unbind fail loudly instead of nulling an already released
        // holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.name = null;
        target.itemLayout = null;
        target.imgBg = null;
    }
}
