/*
 * Binds TransferSuccessActivity's seven annotated view fields to its layout and releases them. The
 * constructor stores each view found by id in source into the target's field, and unbind sets them
 * back to null after dropping the target, so it works only once.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class TransferSuccessActivity_ViewBinding implements Unbinder {
    private TransferSuccessActivity target;

    /**
     * A missing id, or a view of another type, makes the lookup fail with a message naming the
     * field.
     */
    public TransferSuccessActivity_ViewBinding(TransferSuccessActivity target, View source) {
        this.target = target;

        target.exchangeCoinsTx = Utils.findRequiredViewAsType(source, R.id.exchange_coins_tx, "field 'exchangeCoinsTx'", TextView.class);
        target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_icon_layout, "field 'userLayout'", LinearLayout.class);
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.transferDscTv = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'transferDscTv'", TextView.class);
        target.tvPerCoin = Utils.findRequiredViewAsType(source, R.id.per_coin, "field 'tvPerCoin'", TextView.class);
        target.coins = Utils.findRequiredViewAsType(source, R.id.coins, "field 'coins'", TextView.class);
    }

    @Override
    public void unbind() {
        TransferSuccessActivity target = this.target;
        // Because target is cleared right after this check, a second unbind always throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exchangeCoinsTx = null;
        target.userLayout = null;
        target.btnOk = null;
        target.tvTitle = null;
        target.transferDscTv = null;
        target.tvPerCoin = null;
        target.coins = null;
    }
}
