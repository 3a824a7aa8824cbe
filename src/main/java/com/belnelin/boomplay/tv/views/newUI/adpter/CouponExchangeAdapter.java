/*
 * Shows one row per coupon-for-coins exchange offer and runs the exchange when a row is clicked.
 * convert fills the row texts and attaches a click listener that calls onExchangeClick, which
 * checks network, login and the cached coupon balance before asking for confirmation. Confirming
 * calls requestExchange, which sends the exchange request on an IO thread and handles the reply on
 * the main thread. The remainCoupons balance is written by setRemainCoupons, reset and a
 * successful reply, and is read by the balance check. The three ObjectListener callbacks report
 * the loading state, the new balance and the insufficient-coupons case back to the host.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Coupon;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsExchangeBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class CouponExchangeAdapter extends BaseQuickAdapter<Coupon> {

    private Activity activity;
    private ObjectListener couponsCallback;
    private ObjectListener insufficientCallback;
    private ObjectListener loadingCallback;
    /**
     * Cached coupon balance that each offer's coupon price is compared against. It starts at 0, so
     * any offer with a positive price counts as unaffordable until setRemainCoupons or a
     * successful exchange sets it.
     */
    private int remainCoupons;

    public CouponExchangeAdapter(Context context, List<Coupon> data, ObjectListener couponsCallback, ObjectListener insufficientCallback,
                                 ObjectListener loadingCallback) {
        super(R.layout.item_exchange_coupons, data);
        // The context is cast to Activity, so the adapter must be built with an Activity. It is
        // used for strings, dialogs and the isFinishing checks in the reply handlers.
        this.activity = (Activity) context;
        this.couponsCallback = couponsCallback;
        this.insufficientCallback = insufficientCallback;
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void convert(BaseViewHolder helper, Coupon item) {
        TextView exchangeCouponTx = helper.getView(R.id.exchange_coupon_tx);
        TextView exchangeCoinsTx = helper.getView(R.id.exchange_coins_tx);

        // A null item returns before any text is set or any listener is attached.
        if (item == null) {
            return;
        }

        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExchangeClick(item);
            }
        });

        // Fills the {$targetNumber} placeholder of the coupons_for_coins string with the offer's
        // coupon count. The coin count goes to the second text view as plain digits.
        String couponsStr = MediaUtils.replaceInText("{$targetNumber}", item.getExchangeCoupins() + "", activity.getString(R.string.coupons_for_coins));
        exchangeCouponTx.setText(couponsStr);
        exchangeCoinsTx.setText(item.getExchangeCoins() + "");
    }

    /**
     * Checks run in the order network, login, balance. An offline user therefore sees the
     * no-network toast even when not logged in, and the balance is only compared for logged-in
     * users.
     */
    private void onExchangeClick(Coupon item) {
        if (item == null) return;
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }
        // Equal counts pass: with remainCoupons at 50, a 50-coupon offer goes on to the confirm
        // dialog, while a 51-coupon offer opens the insufficient-coupons dialog, whose listener
        // forwards null to insufficientCallback.
        if (item.getExchangeCoupins() > remainCoupons) {
            CommonDialogs.showConfirmDialogWithOptions(activity, activity.getString(R.string.insufficient_coupons), activity.getString(R.string.ok), activity.getString(R.string.win_free_coin), null,
                    new ObjectListener() {
                        @Override
                        public void onResult(Object obj) {
                            insufficientCallback.onResult(null);
                        }
                    }, null, false, true, false, true);
            return;
        }
        // Two substitutions build the confirm text: {$targetName} gets the coupon count and
        // {$targetName1} gets the coin count.
        String str = MediaUtils.replaceInText("{$targetName}", item.getExchangeCoupins() + "", activity.getString(R.string.coupons_exchange_for_coins));
        str = MediaUtils.replaceInText("{$targetName1}", item.getExchangeCoins() + "", str);

        CommonDialogs.showConfirmDialogWithOptions(activity, str, activity.getString(R.string.yes), activity.getString(R.string.cancel), new ObjectListener() {
            @Override
            public void onResult(Object obj) {
                // loadingCallback gets true before the request starts. It gets false again from
                // onFailure or from a reply with code 0.
                loadingCallback.onResult(true);
                requestExchange(item);
            }
        }, null, null, true, true, false, false);
    }

    /**
     * Sends the offer's coupon count, coin count and transaction id. subscribeOn and observeOn run
     * the call on an IO thread and deliver both callbacks on the Android main thread, so the
     * dialog and callback calls inside them run there.
     */
    private void requestExchange(Coupon item) {
        ApiClient.getApiService().exchangeCoupons(item.getExchangeCoupins(), item.getExchangeCoins(), item.getExchangeTransID())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CouponsExchangeBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // When the activity is finishing, the handler returns before touching
                        // dialogs or callbacks.
                        if (activity.isFinishing()) {
                            return;
                        }
                        loadingCallback.onResult(false);
                        // Only error codes -1 and 1 show the server's description as a toast. Any
                        // other code only clears the loading state.
                        if (e.getCode() == -1 || e.getCode() == 1){
                            CommonDialogs.showToast(activity, e.getDesc());
                        }
                    }

                    @Override
                    protected void onSuccess(CouponsExchangeBean bean) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Only code 0 counts as success. The balance from the reply replaces
                        // remainCoupons, so the next balance check uses it, and the same balance
                        // is passed to couponsCallback.
                        if (bean.getCode() == 0) {
                            CommonDialogs.showToast(activity, bean.getDesc());
                            remainCoupons = bean.getRemainCoupons();
                            couponsCallback.onResult(bean.getRemainCoupons());
                            loadingCallback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Sets the balance that onExchangeClick compares offer prices against.
     */
    public void setRemainCoupons(int remainCoupons) {
        this.remainCoupons = remainCoupons;
    }

    /** Forgets the balance of the previous load until setRemainCoupons gives the new one. */
    public void reset() {
        remainCoupons = 0;
    }
}
