/*
 * Connects CouponInfoActivity's two view fields to the views in a given layout, and nulls them
 * again on unbind. The constructor fills both fields, and unbind clears the stored target first,
 * so each binding can be released only once.
 */
package com.belnelin.boomplay.tv.views.home;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;

public class CouponInfoActivity_ViewBinding implements Unbinder {

    private CouponInfoActivity target;

    public CouponInfoActivity_ViewBinding(CouponInfoActivity target, View view) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title,  "field 'tvTitle'", AlwaysMarqueeTextView.class);
        target.btn_back = Utils.findRequiredViewAsType(view, R.id.btn_back,  "field 'btn_back'", ImageButton.class);
    }

    @Override
    public void unbind() {
        CouponInfoActivity target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.btn_back = null;
    }
}
