/*
 * Shows a paged list of recharge coin records for a date range, which defaults to the last 30
 * days. initViews works out the default range and requests page 0; after that, the adapter's
 * load-more hook asks for further pages until pagedRecords reports the last page. requestHistory
 * is the only network path: each reply is added to pagedRecords, handed to the adapter and added
 * to the running recharge total. A range picked in the time picker arrives in onActivityResult and
 * goes to reloadByDateRange, which bumps requestGeneration so replies for the old range are
 * ignored, clears the pages and totals, and starts again from page 0.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.adpter.CoinHistoryAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CoinHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RechargeHistoryActivity extends TransBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CoinHistoryAdapter adapter;
    /**
     * Holds every page received for the current range; after each reply the adapter gets these
     * items in place of the initial empty records list.
     */
    private PagedList<CoinHistory.TransRecordHistory> pagedRecords = new PagedList<>(18);
    private List<CoinHistory.TransRecordHistory> records = new ArrayList<>();
    /**
     * Page size sent with each request; the same 18 is passed to PagedList and to openLoadMore.
     */
    private int pageSize = 18;
    private View footerView;
    private View failedFooterView = null;
    private CoinHistory coinHistory;
    @BindView(R.id.no_login_tx)
    TextView noLoginTx;
    private ProgressBar progressBar;
    @BindView(R.id.received_coins_tx)
    TextView received_coins_tx;
    @BindView(R.id.calender_img)
    ImageView calender_img;
    @BindView(R.id.transfer_result_layout)
    TextView transfer_result_layout;
    @BindView(R.id.no_history_layout)
    RelativeLayout noHistoryLayout;
    /**
     * Sums of the per-page totals from every reply for the current range; they are reset only in
     * reloadByDateRange.
     */
    private int totalRecharge;
    private int totalConsume;

    private RelativeLayout errorLayout;
    private Date startDate;
    private Date endDate;

    private String startDateText, endDateText;
    /**
     * Each request captures this value; a reply whose captured value no longer matches belongs to
     * an older date range and is dropped.
     */
    private int requestGeneration;


    /**
     * Must run after initViews, because it uses the adapter and recyclerView created there.
     */
    private void initLoadMore() {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footerView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting moves the request out of the adapter callback and onto the view's
                // message queue.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (pagedRecords.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The page count held by pagedRecords is passed as the next page
                            // index.
                            loadPage(pagedRecords.getPageCount());
                        }
                    }
                });
            }
        });
    }


    private void requestHistory(String startTime, String endTime, int pageIndex, int size) {
        progressBar.setVisibility(View.VISIBLE);
        final int generation = requestGeneration;
        ApiClient.getApiService().getCoinTrans("RECHARGE",startTime,endTime, pageIndex, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CoinHistory>() {
                    @Override
                    protected void onFailure(ResultException exception) {
                        Log.d("hggg", exception.getDesc());
                        // Checked before any view is touched: if the screen is closing or the
                        // range has been replaced, the UI is left alone.
                        if (isFinishing() || generation != requestGeneration) return;

                        showFailedFooter();
                        progressBar.setVisibility(View.GONE);
                        // If nothing has loaded yet, the list is swapped for the tappable error
                        // layout; otherwise the records already loaded stay visible.
                        if (coinHistory == null || pagedRecords.getItems().size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onSuccess(CoinHistory response) {
                        Log.d("hggg", ""+response.getConsumeTotal());
                        if (isFinishing() || generation != requestGeneration) return;
                        coinHistory = response;
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.INVISIBLE);
                        pagedRecords.appendPage(pagedRecords.getPageCount(), coinHistory.getHistorys());
                        adapter.loadComplete();
                        // The adapter receives the whole accumulated list, not just the new page.
                        adapter.setNewData(pagedRecords.getItems());
                        if (pagedRecords.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // An empty range shows the no-history layout instead of a blank list.
                        if (pagedRecords.getItems().size() == 0) {
                            noHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            noHistoryLayout.setVisibility(View.GONE);
                        }

                        // The totals grow with each page, so the received-coins text shows the sum
                        // over all pages loaded so far; for example, replies with 50 and 30 show
                        // 80.
                        totalRecharge += response.getRechargeTotal();
                        totalConsume += response.getConsumeTotal();
                        // Puts the total in place of the {$targetNumber} placeholder in the
                        // received_coins string.
                        received_coins_tx.setText(MediaUtils.replaceInText("{$targetNumber}", ""+totalRecharge, getResources().getString(R.string.received_coins)));
                    }
                });
    }

    private void initViews() {
        transfer_result_layout.setText(MediaUtils.formatTargetText(30, getString(R.string.recent_number_day), getString(R.string.recent_number_days)));
         endDate = new Date();
         // Thirty days in milliseconds is 30*24*60*60*1000 = 2,592,000,000, which is above
         // Integer.MAX_VALUE (2,147,483,647); the long cast makes the product be computed in long
         // so it does not overflow.
         startDate = new Date(endDate.getTime() - (long) 30 * 24 * 60 * 60 * 1000);
        // requestHistory sends these formatted strings, not the Date objects.
        startDateText = MediaUtils.formatDate(startDate.getTime(), getContentResolver());
        endDateText = MediaUtils.formatDate(endDate.getTime(), getContentResolver());

        findViewById(R.id.btn_back).setOnClickListener(this);
        calender_img.setVisibility(View.VISIBLE);
        ( recyclerView = findViewById(R.id.recycler_layout ) ).setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        adapter = new CoinHistoryAdapter(this, R.layout.item_record_history2, records);
        recyclerView.setAdapter(adapter);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.history);
        noLoginTx.setText(R.string.no_transfer_history);
        progressBar = findViewById(R.id.loadding_progressbar);
        errorLayout = findViewById(R.id.error_layout);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // The first request starts with the list hidden behind the progress bar; onSuccess makes
        // the list visible.
        loadPage(0);
        errorLayout.setOnClickListener(this);
        calender_img.setOnClickListener(this);
    }


    private void loadPage(int pageIndex) {
        requestHistory(startDateText, endDateText, pageIndex, pageSize);
    }

    private void initListeners() {
    }

    private void initExtra() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_record_recharge_history_activity);
        ButterKnife.bind(this);
        initViews();
        initLoadMore();
        initListeners();
        initExtra();
    }

    /**
     * The failed footer is inflated once and attached on any failure where it is not already
     * shown.
     */
    private void showFailedFooter() {
        adapter.loadComplete();
        if (failedFooterView == null) {
            failedFooterView = View.inflate(this, R.layout.adpter_failed_view_layout, null);
            failedFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer removes it and turns load-more back on with a page size
                    // of 18, so the adapter can ask for the page again.
                    adapter.removeFooterView(failedFooterView);
                    adapter.openLoadMore(18);
                }
            });
        }
        if (failedFooterView.getParent() == null) {
            adapter.loadMoreFail();
            adapter.addFooterView(failedFooterView);
        }
    }

    /**
     * Resets all per-range state and then requests page 0; bumping requestGeneration first means
     * replies still in flight for the old range fail the generation check and are dropped.
     */
    public void reloadByDateRange(String startDate, String endDate) {
        startDateText = startDate;
        endDateText = endDate;
        requestGeneration++;
        pagedRecords.clear();
        totalRecharge = 0;
        totalConsume = 0;
        requestHistory(startDateText, endDateText, 0, pageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 is the request code used in onClick when UserTimePickerActivity is opened.
        if (requestCode == 23) {
            if (data != null) {
                Bundle extras = data.getExtras();
                String startTime = extras.getString("startTime");
                String endTime = extras.getString("endTime");
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                Date sTime = null;
                Date eTime = null;
                try {
                    sTime = simpleDate.parse(startTime);
                    eTime = simpleDate.parse(endTime);
                    // The day count only updates the label, which is set before the new range is
                    // applied.
                    int days = Integer.parseInt(MediaUtils.daysBetween(sTime, eTime));
                    transfer_result_layout.setText(MediaUtils.formatTargetText(days, getString(R.string.recent_number_day), getString(R.string.recent_number_days)));
                    // The dates are ordered so the earlier one is sent as the start; equal dates
                    // take the else branch, which passes the same value twice.
                    if (sTime.before(eTime)) {
                        reloadByDateRange(startTime, endTime);
                    } else {
                        reloadByDateRange(endTime, startTime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.calender_img:
                Intent intent = new Intent(this, UserTimePickerActivity.class);
                startActivityForResult(intent, 23);
                break;
            // Retry from the error layout, which is shown when nothing has loaded; it requests
            // page 0 for the current range.
            case R.id.error_layout:
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadPage(0);
                break;
        }
    }
}
