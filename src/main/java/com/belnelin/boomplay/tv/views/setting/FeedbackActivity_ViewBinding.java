/*
 * Fills FeedbackActivity's two ImageButton fields by looking up btn_back and ib_search under the
 * given root view, and fails with a message naming the field if either view is missing or has
 * another type. unbind nulls both fields.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.commitButton = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'commitButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind call fail the check above.
        this.target = null;

        target.btnBack = null;
        target.commitButton = null;
    }
}
