/*
 * Shows the subscription status and coin balance, then loads the plans from getSub and adds one
 * clickable row per plan, focusing the first. A signed-out user who picks a row gets the login
 * prompt. A signed-in one confirms the coin price in a yes/no dialog, then getUserSub is called
 * with the plan's subType. On success the remaining coins and subscription info go back into
 * UserSession and the status lines are redrawn. Every callback returns early when the activity is
 * finishing, since results can arrive after the user has left.
 */
package com.belnelin.boomplay.tv.views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.JsonConverter;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.SubBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Premium plans: lists the plans from item/getSub with their coin prices and the user's coins;
 * picking one (signed in) asks for confirmation and buys it with coins through user/sub. Error
 * 2001 is the app's not-enough-coins prompt; other errors show the server's description.
 */
public class PremiumActivity extends TransBaseActivity {

    private TextView statusText;
    private TextView coinsText;
    private View loadingView;
    private ViewGroup plansLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_layout);
        statusText = findViewById(R.id.tv_premium_status);
        coinsText = findViewById(R.id.tv_premium_coins);
        loadingView = findViewById(R.id.loadding_layout);
        plansLayout = findViewById(R.id.premium_plans_layout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showStatus();
        loadPlans();
    }

    /**
     * Reads UserSession afresh on each call, so calling it again after a purchase shows the new
     * state.
     */
    private void showStatus() {
        statusText.setText(UserSession.getInstance().isUserDirectoryReady()
                ? R.string.premium_status_active : R.string.premium_status_none);
        // The balance is set only when signed in; otherwise the text stays as the layout has it.
        if (UserSession.getInstance().isLoggedIn()) {
            coinsText.setText(getString(R.string.premium_coin_balance, UserSession.getInstance().getUserCopy().getCoin()));
        }
    }

    private void loadPlans() {
        // Covers the list until the request ends, whether it succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getSub().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<SubBean>() {
            @Override
            protected void onSuccess(SubBean bean) {
                // A result arriving after finish() is ignored, so a closing screen's views are not
                // touched.
                if (isFinishing()) return;
                loadingView.setVisibility(View.GONE);
                // Clearing first means the rows are replaced, never added to old ones.
                plansLayout.removeAllViews();
                // A response without a plan list leaves the area empty, with the loading view
                // already hidden.
                if (bean.getSubProducts() == null) return;
                for (SubBean.SubProductsBean plan : bean.getSubProducts()) {
                    addPlanRow(plan);
                }
                // Focusing the first row gives D-pad navigation a starting point.
                if (plansLayout.getChildCount() > 0) plansLayout.getChildAt(0).requestFocus();
            }

            @Override
            protected void onFailure(ResultException e) {
                if (isFinishing()) return;
                loadingView.setVisibility(View.GONE);
                CommonDialogs.showToast(PremiumActivity.this, e.getDesc());
            }
        });
    }

    private void addPlanRow(final SubBean.SubProductsBean plan) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_premium_plan, plansLayout, false);
        // Cast to int once and used both in the row text and in the confirmation title.
        final int coins = (int) plan.getCoin();
        ((TextView) row.findViewById(R.id.tv_plan_name)).setText(plan.getDescr());
        ((TextView) row.findViewById(R.id.tv_plan_coins)).setText(getString(R.string.premium_plan_coins, coins));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get the login prompt instead of the purchase.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(PremiumActivity.this, null);
                    return;
                }
                // The "{$targetNumber}" placeholder of the confirmation text is filled with the
                // price, e.g. 50 for a 50-coin plan.
                String title = MediaUtils.replaceInText("{$targetNumber}", "" + coins, getString(R.string.premium_comfirm));
                CommonDialogs.showYesNoDialogCancelable(PremiumActivity.this, title, new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        // The purchase request is sent only after the user confirms.
                        subscribe(plan.getSubType());
                    }
                }, null);
            }
        });
        plansLayout.addView(row);
    }

    private void subscribe(int subType) {
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getUserSub(subType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<SubBean>() {
            @Override
            protected void onSuccess(SubBean bean) {
                if (isFinishing()) return;
                loadingView.setVisibility(View.GONE);
                // The balance the server reports after the charge replaces the local coin count.
                UserSession.getInstance().setCoin(bean.getRemainCoin());
                RemainTimeManager manager = UserSession.getInstance().getUserDirectory();
                // Subscription info is applied only when the session has a RemainTimeManager and
                // the response carries it; it is turned into a JSONObject for updateFromJson.
                if (manager != null && bean.getSubInfo() != null) {
                    manager.updateFromJson(JsonConverter.toJSONObject(bean.getSubInfo()));
                }
                CommonDialogs.showToast(PremiumActivity.this, getString(R.string.premium_subscribed));
                // Redraws the status and balance so the new subscription and coin count show at
                // once.
                showStatus();
            }

            @Override
            protected void onFailure(ResultException e) {
                if (isFinishing()) return;
                loadingView.setVisibility(View.GONE);
                if (e.getCode() == 2001) {
                    DownloadActions.showNotEnoughCoins(PremiumActivity.this);
                } else {
                    CommonDialogs.showToast(PremiumActivity.this, e.getDesc());
                }
            }
        });
    }
}
