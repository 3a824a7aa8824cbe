/*
 * Connects the activity's annotated view fields to the views in a given source hierarchy, and
 * clears them again on unbind. The constructor looks up each id and casts the view to the field's
 * type. Utils.findRequiredViewAsType fails with an exception naming the field when a view is
 * missing or has the wrong type. unbind nulls every bound field so the activity no longer holds
 * the views, and it may run only once.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class GetBirthDayGiftActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are set; it becomes null once unbind has run, which is how a
     * second unbind is detected.
     */
    private GetBirthDayGiftActivity target;

    public GetBirthDayGiftActivity_ViewBinding(GetBirthDayGiftActivity target, View source) {
        this.target = target;

        target.loaddingLayout = Utils.findRequiredViewAsType(source, R.id.loadding_layout, "field 'loaddingLayout'", ProgressBar.class);
        target.tvContentShow = Utils.findRequiredViewAsType(source, R.id.tv_content_show, "field 'tvContentShow'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ImageView.class);
        target.okLayout = Utils.findRequiredViewAsType(source, R.id.ok_layout, "field 'okLayout'", Button.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout_stub, "field 'errorLayout'", ViewStub.class);
    }

    @Override
    public void unbind() {
        GetBirthDayGiftActivity target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing, because target
        // was already nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here; a newly bound field must be added to
        // both places.
        target.loaddingLayout = null;
        target.tvContentShow = null;
        target.tvName = null;
        target.shareLayout = null;
        target.okLayout = null;
        target.btnBack = null;
        target.tvTitle = null;
        target.contentLayout = null;
        target.errorLayout = null;
    }
}
