/*
 * Shows the user's coupon exchange history in a one-column grid. initViews finds the views,
 * attaches a CouponHistoryAdapter over historyList and starts the first load. Every load fetches
 * the whole history and replaces the contents of historyList, so a reload is a full refresh. Both
 * the error view and the login button start a new load; the login button does so only through
 * checkLogin, and only when a user id is present. The load callbacks switch the spinner, list,
 * error and empty views on the main thread.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.adpter.CouponHistoryAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.CouponExchangeHistory;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsExchangeCoinBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CouponsChangeHistoryListActivity extends TransBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CouponHistoryAdapter adapter;
    private ProgressBar loadingBar;
    private RelativeLayout errorLayout;
    private String userId;
    /**
     * Only checkLogin sets this flag, and either load callback clears it; it keeps repeated
     * login-button taps from stacking requests while one is still out.
     */
    private boolean isRequesting;
    @BindView(R.id.no_history_layout)
    RelativeLayout noHistoryLayout;
    @BindView(R.id.no_login_bt)
    Button noLoginBt;

    private PagedList<CouponExchangeHistory> historyPages = new PagedList<>(18);
    /**
     * Backing list shared with the adapter. It is filled in place, so notifyDataSetChanged is
     * enough to show new data.
     */
    private List<CouponExchangeHistory> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_exchange_history);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        noLoginBt.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_layout);
        // A span count of 1 lays the items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        adapter = new CouponHistoryAdapter(this, historyList);
        recyclerView.setAdapter(adapter);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.coupons_transaction_history);
        loadingBar = findViewById(R.id.loadding_progressbar);
        errorLayout = findViewById(R.id.error_layout);
        // Until the first answer arrives, the list stays invisible and only the spinner shows.
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        loadHistory(0);
        // The listener is attached after the load starts, but the callbacks run later on the main
        // thread, so it is in place before the error view can appear.
        errorLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.error_layout:
                // Retry: the spinner takes the place of the error view and the history is loaded
                // again.
                loadingBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadHistory(0);
                break;
            case R.id.no_login_bt:
                // The spinner is shown first; if no user is signed in, ResultCallback hides it
                // again at once and the login prompt opens.
                loadingBar.setVisibility(View.VISIBLE);
                checkLogin(new ResultCallback());
                break;
        }
    }


    /**
     * Only checkLogin invokes it, and only with null, so each call hides the loading bar.
     */
    class ResultCallback {
        // Hides the loading bar unless the result reports a logged-in user
        public void onResult(Object data) {
            if (!Boolean.TRUE.equals(data)) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    private void loadHistory(int offset) {
        ApiClient.getApiService().getCouponHistory()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CouponsExchangeCoinBean>() {
                    @Override
                    protected void onFailure(ResultException rex) {
                        // The flag is cleared before the isFinishing check, so a later checkLogin
                        // is not blocked even when this result is dropped.
                        isRequesting = false;
                        if (isFinishing()) {
                            return;
                        }
                        loadingBar.setVisibility(View.GONE);
                        // The error view replaces the list only when historyList holds no items;
                        // otherwise the list is just refreshed.
                        if (!(historyList.size() > 0)) {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onSuccess(CouponsExchangeCoinBean data) {
                        isRequesting = false;
                        if (isFinishing()) {
                            return;
                        }
                        adapter.loadComplete();
                        loadingBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.INVISIBLE);
                        // Clearing before adding replaces the old entries instead of appending, so
                        // repeated loads never duplicate rows.
                        historyList.clear();
                        historyList.addAll(data.getHistorys());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // An empty answer leaves the now empty list visible and also shows
                        // noHistoryLayout; a non-empty answer hides noHistoryLayout again.
                        if (data.getHistorys().size() == 0) {
                            noHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            noHistoryLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void checkLogin(final ResultCallback callback) {
        // userId is read from UserSession again on every call; a null or empty value counts as
        // signed out.
        userId = UserSession.getInstance().getCurrentUid();

        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                // This runs before the prompt opens, so the spinner shown by the login button is
                // hidden first.
                callback.onResult(null);
            }
            LoginPrompt.show(this, null);
        } else {
            // While isRequesting is set, later calls with a uid return here without invoking the
            // callback; the history request's answer clears it and hides the spinner.
            if (isRequesting) {
                return;
            }
            isRequesting = true;
            loadHistory(0);
        }
    }
}
