/*
 * Shows the signed-in user's coupon count and a two-column grid of coupons from a single list
 * request. loadCouponList fetches the whole list and writes the count into UserSession on the io
 * thread. Back on the main thread it replaces couponPager's items and the adapter's backing list,
 * then updates the count text. refreshViews switches between the login prompt and the coupon panel
 * based on UserSession, and a receiver for login and logout broadcasts reloads and refreshes.
 * onResume reloads user info for logged-in users, and the adapter's three callbacks report a new
 * count, ask for a reload and toggle the spinner.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.home.CouponInfoActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.CouponExchangeAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Coupon;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.MutabUserInfoBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.UserInfoLoader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyCouponsListActivity extends TransBaseActivity implements View.OnClickListener {
    @BindView(R.id.login_layout)
    RelativeLayout loginLayout;
    @BindView(R.id.my_coupons_info_layout)
    RelativeLayout myCouponsInfoLayout;
    @BindView(R.id.my_coupons_tx)
    TextView myCouponsTx;
    @BindView(R.id.no_login_bt)
    Button noLoginBt;
    @BindView(R.id.history_tx)
    TextView historyTx;
    @BindView(R.id.win_coupons_bt)
    TextView winCouponsBt;
    @BindView(R.id.update_img)
    ImageView updateImg;
    @BindView(R.id.progressbar_update_my_coupons)
    ProgressBar mProgressbarUpdateMyCoupons;
    @BindView(R.id.coupons_info_img)
    ImageView couponsInfoImg;
    /**
     * These four views are looked up in initViews rather than bound, so they are null until
     * initViews runs.
     */
    private ProgressBar loadingProgress;
    private RelativeLayout errorLayout;
    private RecyclerView recyclerView;
    private CouponExchangeAdapter adapter;

    /**
     * couponPager holds each successful response's list. coupons is the adapter's list and is
     * replaced with the pager's items on each success.
     */
    private PagedList<Coupon> couponPager = new PagedList<>(18);
    /**
     * This same list object is handed to the adapter, so it is only ever mutated in place (clear
     * then addAll) and never reassigned.
     */
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * Only loadCoupons checks this flag; the direct loadCouponList calls in initViews and the
     * error-layout click neither check nor set it, though either callback clears it.
     */
    private boolean isLoading;

    private String userId;
    /**
     * Last known remaining-coupon count, set from the list answer or from the adapter's count
     * callback.
     */
    private int couponCount;
    BroadcastReceiver receiver;

    /**
     * Without a current uid, this hides the spinner through hider (when one is given) and shows
     * the login prompt. Otherwise it starts a list request unless one started here is still in
     * flight.
     */
    private void loadCoupons(final ProgressHider hider) {
        userId = UserSession.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(userId)) {
            if (hider != null) {
                hider.hideProgress(null);
            }
            LoginPrompt.show(this, null);
            return;
        }

        if (isLoading) return;
        isLoading = true;
        // The coupon list request; its answer hides the spinner and clears isLoading.
        loadCouponList(0);
    }

    /**
     * Uses the ButterKnife-bound fields, so it must run after ButterKnife.bind in onCreate.
     */
    private void initViews() {
        couponsInfoImg.setOnClickListener(this);
        updateImg.setOnClickListener(this);
        noLoginBt.setOnClickListener(this);
        historyTx.setOnClickListener(this);
        winCouponsBt.setOnClickListener(this);
        historyTx.setText(getString(R.string.history) + ">");
        historyTx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.btn_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_layout);
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        // Adapter callbacks in order: a new remaining count (an Integer), a request to reload the
        // list, and a Boolean to show or hide the loading spinner.
        adapter = new CouponExchangeAdapter(this, coupons,
                new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        if (object == null) return;
                        int count = (int) object;
                        myCouponsTx.setText(count + "");
                        couponCount = count;
                    }
                },
                new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        // loadingProgress is assigned further down in initViews; these listeners
                        // read the field only when invoked.
                        loadingProgress.setVisibility(View.VISIBLE);
                        loadCoupons(new ProgressHider());
                    }
                },
                new ObjectListener() {
                    @Override
                    public void onResult(Object object) {
                        if (object == null) return;
                        boolean isShow = (boolean) object;
                        if (isShow) {
                            loadingProgress.setVisibility(View.VISIBLE);
                        } else {
                            loadingProgress.setVisibility(View.GONE);
                        }

                    }
                });
        recyclerView.setAdapter(adapter);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_coupon);

        loadingProgress = (ProgressBar) findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // This request runs whether or not a user is logged in, and without touching isLoading.
        loadCouponList(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The error layout doubles as a retry button; see the error_layout case in onClick.
        errorLayout.setOnClickListener(this);

    }

    /**
     * 获取并刷新用户资料
     */
    private void updateUserInfo() {
        // The refresh icon is swapped for a small spinner until either callback swaps them back.
        updateImg.setVisibility(View.GONE);
        mProgressbarUpdateMyCoupons.setVisibility(View.VISIBLE);
        UserInfoLoader.loadUserInfo(new ApiCallback<MutabUserInfoBean>() {
            @Override
            protected void onFailure(ResultException e) {
                // Both callbacks re-read the session into the views and restore the icon, but only
                // while the activity is not finishing. The failure toast is shown either way.
                if (!isFinishing()) {
                    try {
                        refreshViews();
                        updateImg.setVisibility(View.VISIBLE);
                        mProgressbarUpdateMyCoupons.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
                CommonDialogs.showToast(MyCouponsListActivity.this, e.getDesc());
            }

            @Override
            protected void onSuccess(MutabUserInfoBean mutabUserInfoBean) {
                if (!isFinishing()) {
                    try {
                        refreshViews();
                        updateImg.setVisibility(View.VISIBLE);
                        mProgressbarUpdateMyCoupons.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * 加载优惠券列表
     */
    private void loadCouponList(int lastCouponId) {

        // lastCouponId is not passed on; the request takes no arguments, so each call fetches the
        // whole list.
        ApiClient.getApiService().getCouponsList()
                .doOnNext(new Consumer<CouponsListBean>() {
                    @Override
                    public void accept(CouponsListBean couponsListBean) {
                        // doOnNext sits before observeOn, so this runs on the io thread and stores
                        // the count in both the user copy and the session before the UI callback
                        // reads them.
                        UserSession.getInstance().getUserCopy().setCoupons(couponsListBean.getCoupons());
                        UserSession.getInstance().setCoupons(couponsListBean.getCoupons());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CouponsListBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // The flag is cleared before the finishing check, so a later loadCoupons
                        // is not blocked even if this answer is dropped.
                        isLoading = false;
                        if (isFinishing()) return;
                        mProgressbarUpdateMyCoupons.setVisibility(View.GONE);
                        updateImg.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                        // If an earlier success left items, the grid stays visible; otherwise the
                        // grid is hidden and the clickable error layout is shown.
                        if (couponPager.getItems().size() > 0) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected void onSuccess(CouponsListBean couponsListBean) {
                        isLoading = false;
                        if (isFinishing()) return;
                        // The adapter is reset before its backing list is swapped. Each answer
                        // holds the whole list, so it replaces the pager's items.
                        adapter.reset();
                        couponPager.clear();
                        couponPager.addItems(couponsListBean.getCouponsList());
                        loadingProgress.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.INVISIBLE);
                        coupons.clear();
                        coupons.addAll(couponPager.getItems());
                        // getCoupons is the remaining count, while getCouponsList holds the coupon
                        // items themselves.
                        couponCount = couponsListBean.getCoupons();
                        adapter.setRemainCoupons(couponCount);
                        myCouponsTx.setText(couponCount + "");
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    private void registerLoginReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A login success triggers a reload; both login and logout then refresh the panel.
                if (intent.getAction().equals("mymusic.broadcast.filter.login.success")) {
                    loadCoupons(null);
                }

                refreshViews();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("mymusic.broadcast.filter.login.success");
        filter.addAction("mymusic.broadcast.filter.user.log.out");

        registerReceiver(receiver, filter);
    }

    /**
     * When logged out, this shows the login layout and a count of "0". When logged in, it shows
     * the coupon panel and reads the count from the user copy that loadCouponList's doOnNext keeps
     * current.
     */
    private void refreshViews() {
        if (!UserSession.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            myCouponsInfoLayout.setVisibility(View.GONE);
            myCouponsTx.setText("0");
        } else {
            loginLayout.setVisibility(View.GONE);
            myCouponsInfoLayout.setVisibility(View.VISIBLE);
            myCouponsTx.setText(UserSession.getInstance().getUserCopy().getCoupons() + "");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry goes straight to loadCouponList, skipping loadCoupons' login check and
            // isLoading guard.
            case R.id.error_layout:
                loadingProgress.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadCouponList(0);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.no_login_bt:
                LoginPrompt.show(this, null);
                break;
            case R.id.win_coupons_bt:
                // The spinner is shown first; if no one is logged in, loadCoupons hides it again
                // through the ProgressHider.
                loadingProgress.setVisibility(View.VISIBLE);
                loadCoupons(new ProgressHider());
                break;
            case R.id.history_tx:
                startActivity(new Intent(this, CouponsChangeHistoryListActivity.class));
                break;
            case R.id.update_img:
                updateUserInfo();
                break;
            case R.id.coupons_info_img:
                startActivity(new Intent(this, CouponInfoActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        ButterKnife.bind(this);
        initViews();
        // initViews has already sent one list request; this adds another through loadCoupons only
        // for a logged-in user.
        if (UserSession.getInstance().isLoggedIn()) {
            loadCoupons(null);
        }
        refreshViews();
        // Registered last and unregistered in onDestroy, so login changes are handled for the
        // activity's whole lifetime.
        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getInstance().isLoggedIn()) {//登陆了
            //更新用户的coupons
            updateUserInfo();
        }
    }

    /**
     * hideProgress hides the spinner for a null or false argument; a true argument leaves it as it
     * is.
     */
    class ProgressHider {
        public void hideProgress(Object o) {
            if (o == null || !(Boolean) o) {
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }
}
