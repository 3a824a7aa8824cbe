/*
 * Connects the activity's three bound fields to views in its layout and clears them again. The
 * constructor looks up each id and casts it to the field's type, failing with a message naming the
 * field if the view is absent.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class RecommendColsMoreActivity_ViewBinding implements Unbinder {
    private RecommendColsMoreActivity target;

    public RecommendColsMoreActivity_ViewBinding(RecommendColsMoreActivity target, View source) {
        this.target = target;

        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.network_error_layout_stub, "field 'errorLayout'", ViewStub.class);
        target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_stub, "field 'loadbar'", ViewStub.class);
        target.noContent = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'noContent'", TextView.class);
    }

    @Override
    public void unbind() {
        RecommendColsMoreActivity target = this.target;
        // unbind may run only once; a second call finds no target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorLayout = null;
        target.loadbar = null;
        target.noContent = null;
    }
}
