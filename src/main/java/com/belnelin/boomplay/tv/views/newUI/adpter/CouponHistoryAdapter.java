/*
 * Binds each coupon exchange history record to a list row, showing its formatted time, its task
 * name on one line and a signed coupon amount. The amount text comes from placing the coupon
 * number into the coupons_coins string resource at its {$targetNumber} placeholder.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newmodel.CouponExchangeHistory;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class CouponHistoryAdapter extends BaseQuickAdapter<CouponExchangeHistory> {

    private Activity activity;

    public CouponHistoryAdapter(Context context, List<CouponExchangeHistory> data) {
        super(R.layout.item_exchange_coupons_history, data);
        // Callers must pass an Activity, because the context is cast here; it later supplies the
        // content resolver and the string resource.
        activity = (Activity) context;
    }

    @Override
    public void convert(BaseViewHolder holder, CouponExchangeHistory couponExchangeHistory) {
        TextView timeView = holder.getView(R.id.time_tx);
        TextView nameView = holder.getView(R.id.history_task_name_tx);
        TextView couponChNameView = holder.getView(R.id.history_coupons_change_tx);
        TextView timeTx = holder.getView(R.id.time_tx);
        TextView history_task_name_tx = holder.getView(R.id.history_task_name_tx);
        TextView history_coupons_change_tx = holder.getView(R.id.history_coupons_change_tx);
        if (couponExchangeHistory == null) {
            return;
        }

        timeTx.setText(MediaUtils.formatDateTime(couponExchangeHistory.getData(), activity.getContentResolver()));
        history_task_name_tx.setText(couponExchangeHistory.getTaskName());
        history_task_name_tx.setSingleLine();
        // A transaction type of exactly CONSUME gets a minus sign and any other type a plus, so a
        // coupon of 5 shows "-" or "+" before the resource text with 5 in place of the
        // placeholder.
        if (couponExchangeHistory.getTransType().equals("CONSUME")) {
            history_coupons_change_tx.setText("-" + MediaUtils.replaceInText("{$targetNumber}",
                    "" + couponExchangeHistory.getCoupon(), activity.getString(R.string.coupons_coins)));
        } else {
            history_coupons_change_tx.setText("+" + MediaUtils.replaceInText("{$targetNumber}",
                    "" + couponExchangeHistory.getCoupon(), activity.getString(R.string.coupons_coins)));
        }
    }
}
