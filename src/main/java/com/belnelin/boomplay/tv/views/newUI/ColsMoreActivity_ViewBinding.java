/*
 * ButterKnife binding for ColsMoreActivity. The constructor looks up the two required ViewStubs in
 * source and assigns them to the activity's fields, and unbind clears those fields again.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class ColsMoreActivity_ViewBinding implements Unbinder {
    private ColsMoreActivity target;

    public ColsMoreActivity_ViewBinding(ColsMoreActivity target, View source) {
        this.target = target;

        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.network_error_layout_stub, "field 'errorLayout'", ViewStub.class);
        target.loadbar = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_stub, "field 'loadbar'", ViewStub.class);
    }

    @Override
    public void unbind() {
        ColsMoreActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorLayout = null;
        target.loadbar = null;
    }
}
