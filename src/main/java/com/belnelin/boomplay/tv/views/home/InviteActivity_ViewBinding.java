/*
 * Assigns InviteActivity's three view fields from the views in the given layout, and nulls them on
 * unbind. Each lookup is required, so a missing id or a wrong view type makes the constructor
 * throw instead of leaving a null field.
 */
package com.belnelin.boomplay.tv.views.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;

public class InviteActivity_ViewBinding implements Unbinder {

    private InviteActivity target;

    public InviteActivity_ViewBinding(InviteActivity target, View view) {
        this.target = target;

		target.btn_invite = Utils.findRequiredViewAsType(view, R.id.btn_invite,  "field 'btn_invite'", Button.class);
		target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title,  "field 'tvTitle'", AlwaysMarqueeTextView.class);
		target.btn_back = Utils.findRequiredViewAsType(view, R.id.btn_back,  "field 'btn_back'", ImageButton.class);
    }

    @Override
    public void unbind() {
        InviteActivity target = this.target;
        // Guards against a second unbind: the first call clears target, so a repeat call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

		target.btn_invite = null;
		target.tvTitle = null;
		target.btn_back = null;
    }
}
