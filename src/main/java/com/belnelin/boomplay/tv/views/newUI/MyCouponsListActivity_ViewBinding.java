/*
 * Binds the coupon activity's annotated view fields by looking up each id in the source view and
 * checking its type. unbind nulls the same fields and clears the target, so bindings can be
 * cleared once per construction.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class MyCouponsListActivity_ViewBinding implements Unbinder {
    private MyCouponsListActivity target;

    public MyCouponsListActivity_ViewBinding(MyCouponsListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
        target.myCouponsInfoLayout = Utils.findRequiredViewAsType(source, R.id.my_coupons_info_layout, "field 'myCouponsInfoLayout'", RelativeLayout.class);
        target.myCouponsTx = Utils.findRequiredViewAsType(source, R.id.my_coupons_tx, "field 'myCouponsTx'", TextView.class);
        target.noLoginBt = Utils.findRequiredViewAsType(source, R.id.no_login_bt, "field 'noLoginBt'", Button.class);
        target.historyTx = Utils.findRequiredViewAsType(source, R.id.history_tx, "field 'historyTx'", TextView.class);
        target.winCouponsBt = Utils.findRequiredViewAsType(source, R.id.win_coupons_bt, "field 'winCouponsBt'", TextView.class);
        target.updateImg = Utils.findRequiredViewAsType(source, R.id.update_img, "field 'updateImg'", ImageView.class);
        target.mProgressbarUpdateMyCoupons = Utils.findRequiredViewAsType(source, R.id.progressbar_update_my_coupons, "field 'mProgressbarUpdateMyCoupons'", ProgressBar.class);
        target.couponsInfoImg = Utils.findRequiredViewAsType(source, R.id.coupons_info_img, "field 'couponsInfoImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyCouponsListActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are nulled, so this binding no longer holds the
        // activity.
        this.target = null;

        target.loginLayout = null;
        target.myCouponsInfoLayout = null;
        target.myCouponsTx = null;
        target.noLoginBt = null;
        target.historyTx = null;
        target.winCouponsBt = null;
        target.updateImg = null;
        target.mProgressbarUpdateMyCoupons = null;
        target.couponsInfoImg = null;
    }
}
