/*
 * Shows the user's coin transfer history for a date range and transaction type, fetched page by
 * page from the API into a recycler view. onCreate formats the default range, which is the last 30
 * days, builds the views and requests page 0, then wires load-more so that reaching the end of the
 * list requests the next page into the shared PagedList. Choosing a new type in the picker, or a
 * new range in UserTimePickerActivity, clears the pages and running totals, raises queryGeneration
 * and starts again from page 0, so responses to the older query are dropped. Each accepted
 * response appends its page, adds its received and sent totals to the summary texts and switches
 * between the empty, error and list views.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.adpter.RechargeHistoryAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.RecordHistoryTypeAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.RechargeHistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferCoinsHistoryListActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.no_history_layout)
    RelativeLayout noHistoryLayout;

    @BindView(R.id.no_login_tx)
    TextView noLoginTx;

    @BindView(R.id.record_select_tx)
    TextView record_select_tx;

    @BindView(R.id.transaction_type_layout)
    RelativeLayout transactionTypeLayout;

    @BindView(R.id.received_coins_tx)
    TextView received_coins_tx;
    @BindView(R.id.send_coins_tx)
    TextView send_coins_tx;

    /**
     * Holds every page fetched for the current query; its page size of 18 matches pageSize, which
     * is also passed to openLoadMore and to each request.
     */
    private PagedList<RechargeHistoryBean.TransRecordHistory> pagedHistory = new PagedList<>(18);

    /**
     * Only the adapter's initial, empty data; onSuccess replaces the adapter contents with
     * pagedHistory's items through setNewData.
     */
    private List<RechargeHistoryBean.TransRecordHistory> historyList = new ArrayList<>();
    //只保留3个类型
    private ArrayList<String> typeOptions = new ArrayList<>();
    /**
     * Maps each display label in typeOptions to the type value sent to the API, "Received" to
     * RECHARGE and "Send" to CONSUME; selectedType has to be one of these keys, since loadHistory
     * looks it up here.
     */
    private Map<String, String> typeValues = new HashMap<String, String>();
    /**
     * Display label of the current filter; it starts at "All", which is also typeAdapter's initial
     * selection.
     */
    private String selectedType = "All";

    @BindView(R.id.calender_img)
    ImageView calender_img;

    /**
     * 已收到金币总数
     */
    private int receivedTotal;
    /**
     * 已发送金币总数
     */
    private int sentTotal;
    /**
     * 历史数据
     */
    private RechargeHistoryBean rechargeHistory;

    @BindView(R.id.transfer_result_layout)
    TextView transfer_result_layout;

    /**
     * 历史记录列表
     */
    private RecyclerView recyclerView;
    /**
     * 类型列表
     */
    private RecyclerView typeRecyclerView;

    private RechargeHistoryAdapter historyAdapter;

    /**
     * Overwritten in the constructor with the date 30 days before endDate; together with endDate
     * it only feeds the first request, and later ranges arrive as strings in startTime and
     * endTime.
     */
    private Date startDate = new Date();
    private Date endDate;
    /**
     * The range sent with every request; formatted once in onCreate, then replaced in setDateRange
     * by the picker's strings as received.
     */
    private String startTime, endTime;

    private ProgressBar loadingProgressBar;
    private RelativeLayout errorLayout;
    private int pageSize = 18;
    /**
     * Retry footer, inflated once by showLoadFailed and reused; whether it has a parent tells
     * whether it is currently attached.
     */
    private View failedView = null;
    /**
     * Raised by each new query, so responses of earlier queries are ignored.
     */
    private int queryGeneration;
    /**
     * 日历
     */
    private Calendar calendar;

    /**
     * 底部loading
     */
    private View footerView;

    /**
     * 交易类型选择adapter
     */
    private RecordHistoryTypeAdapter typeAdapter;
    /**
     * 交易类型选择监听
     */
    private ObjectListener typeSelectCallback;

    /**
     * Builds the three filter options and the default range: endDate is now and startDate is the
     * calendar moved back 30 days, so a run on the 31st of March starts the range on the 1st of
     * March.
     */
    public TransferCoinsHistoryListActivity() {
        typeOptions.add("All");
        typeOptions.add("Received");
        typeOptions.add("Send");

        typeValues.put("All", "");
        typeValues.put("Received", "RECHARGE");
        typeValues.put("Send", "CONSUME");

        endDate = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DATE, -30);
        startDate = calendar.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_record_activity);
        ButterKnife.bind(this);
        //组装请求数据
        startTime = MediaUtils.formatDate(startDate.getTime(), getContentResolver());
        endTime = MediaUtils.formatDate(endDate.getTime(), getContentResolver());
        // initViews already sends the page-0 request, but its response is delivered through the
        // main-thread scheduler after onCreate returns, so setupLoadMore has attached the footer
        // and listener by then.
        initViews();
        setupLoadMore();
    }


    /**
     * Attaches the loading footer and the load-more listener to historyAdapter; it has to run
     * after initViews, which creates recyclerView and historyAdapter.
     */
    private void setupLoadMore() {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(),
                    false);
        }
        historyAdapter.setLoadingView(footerView);
        historyAdapter.openLoadMore(pageSize);
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting runs the check on a later main-thread pass instead of inside the
                // adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the load-more footer when the last page is already held; otherwise
                        // asks for the page whose index equals the current page count, the same
                        // index onSuccess passes to appendPage.
                        if (pagedHistory.isLastPageReached()) {
                            historyAdapter.loadComplete();
                        } else {
                            loadPage(pagedHistory.getPageCount());
                        }
                    }
                });
            }
        });
    }


    /**
     * Requests one page for the given display type and range on the io scheduler and handles the
     * result on the main thread. The generation captured here is compared with queryGeneration in
     * both callbacks, so only the latest query may touch the views or the shared paged data.
     */
    private void loadHistory(String type, String start, String end, int page, int pageSize) {
        String typeParam = typeValues.get(type);
        final int generation = queryGeneration;
        loadingProgressBar.setVisibility(View.VISIBLE);

        ApiClient.getApiService().getCoinTransHistory(typeParam, start, end, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<RechargeHistoryBean>() {
                    @Override
                    protected void onSuccess(RechargeHistoryBean result) {
                        Log.d("hggg", result.getConsumeTotal() + "");
                        // The response can arrive after the activity has started finishing; its
                        // views are then left alone, as they are for a response to an earlier
                        // query.
                        if (isFinishing() || generation != queryGeneration) {
                            return;
                        }
                        rechargeHistory = result;
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.INVISIBLE);
                        // The page is filed at the next index, and the adapter is then given the
                        // whole accumulated list, not just this page.
                        pagedHistory.appendPage(pagedHistory.getPageCount(),
                                rechargeHistory.getHistory());
                        historyAdapter.loadComplete();
                        historyAdapter.setNewData(pagedHistory.getItems());
                        if (pagedHistory.isLastPageReached()) {
                            historyAdapter.loadComplete();
                        }
                        historyAdapter.notifyDataSetChanged();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // When no page holds any item, the no-history layout is shown over the
                        // list.
                        if (pagedHistory.getItems().size() == 0) {
                            noHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            noHistoryLayout.setVisibility(View.GONE);
                        }
                        // Totals add up over every page response since the last reset in
                        // setDateRange or setTransactionType; responses reporting 40 and then 10
                        // received coins show 50.
                        receivedTotal += result.getRechargeTotal();
                        sentTotal += result.getConsumeTotal();

                        //交易统计显示
                        received_coins_tx.setText(MediaUtils.replaceInText("{$targetNumber}", receivedTotal + "", getResources().getString(R.string.received_coins)));
                        send_coins_tx.setText(MediaUtils.replaceInText("{$targetNumber}", sentTotal + "", getResources().getString(R.string.send_coins)));
                        // The type picker's list is refreshed along with the history list.
                        typeRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        Log.d("hggg", e.getDesc());


                        // A stale or late failure is ignored in the same way as a stale success.
                        if (isFinishing() || generation != queryGeneration) {
                            return;
                        }
                        showLoadFailed();
                        loadingProgressBar.setVisibility(View.GONE);
                        // With nothing shown yet, the list gives way to errorLayout, whose click
                        // retries page 0; once pages are shown, only the retry footer from
                        // showLoadFailed marks the failure.
                        if (rechargeHistory == null || pagedHistory.getItems().size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        // The range label starts at 30 days to match the default range set in the constructor;
        // formatTargetText receives both the singular and the plural string.
        transfer_result_layout.setText(MediaUtils.formatTargetText(30, getString(R.string.recent_number_day), getString(
                R.string.recent_number_days)));

        record_select_tx.setOnClickListener(this);
        Drawable nav_down_drawable = getResources().getDrawable(R.drawable.icon_lib_localmusic_arr);
        DrawableCompat.setTintList(nav_down_drawable, ColorStateList.valueOf(getResources().getColor(R.color.color_007AFF)));
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        nav_down_drawable.setBounds(0, 0, nav_down_drawable.getMinimumWidth(), nav_down_drawable.getMinimumHeight());
        record_select_tx.setCompoundDrawables(null, null, nav_down_drawable, null);

        calender_img.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycler_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        historyAdapter = new RechargeHistoryAdapter(TransferCoinsHistoryListActivity.this, historyList);
        recyclerView.setAdapter(historyAdapter);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.history);

        noLoginTx.setText(R.string.no_transfer_history);
        loadingProgressBar = findViewById(R.id.loadding_progressbar);
        errorLayout = findViewById(R.id.error_layout);
        loadingProgressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until the first successful response makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        // Sends the first request; see onCreate for why its result can't arrive before load-more
        // is wired.
        loadPage(0);
        errorLayout.setOnClickListener(this);
        transactionTypeLayout .setOnClickListener(this);
        calender_img.setOnClickListener(this);

        // Called by typeAdapter with the chosen label; a null choice is ignored. Otherwise
        // setTransactionType restarts the query and updates the adapter's selection, and the
        // picker is closed.
        typeSelectCallback = new ObjectListener() {
            @Override
            public void onResult(Object selectedType) {
                if (selectedType == null)
                    return;
                // 记录选择的交易类型
                TransferCoinsHistoryListActivity.this.setTransactionType((String) selectedType);
                TransferCoinsHistoryListActivity.this.selectedType = (String) selectedType;
                record_select_tx.setText(TransferCoinsHistoryListActivity.this.selectedType);
                transactionTypeLayout.setVisibility(View.GONE);

            }
        };
        //设置交易类型
        typeRecyclerView = findViewById(R.id.type_recycler);
        typeRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        // typeAdapter gets the same label list and starting selection; setTransactionType keeps
        // its selection in step afterwards.
        typeAdapter = new RecordHistoryTypeAdapter(this, typeOptions, selectedType, typeSelectCallback);
        typeRecyclerView.setAdapter(typeAdapter);


    }

    /**
     * Fetches one page with the current type and range; unlike setDateRange and setTransactionType
     * it leaves queryGeneration and the held pages as they are, so it continues the current query.
     */
    private void loadPage(int page) {
        loadHistory(selectedType, startTime, endTime, page, pageSize);
    }

    /**
     * Stops the load-more spinner and shows the retry footer; clicking the footer removes it and
     * reopens load-more with the same page size. The parent check keeps repeated failures from
     * adding the footer twice.
     */
    private void showLoadFailed() {
        historyAdapter.loadComplete();
        if (failedView == null) {
            failedView = View.inflate(TransferCoinsHistoryListActivity.this, R.layout.adpter_failed_view_layout, null);
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyAdapter.removeFooterView(failedView);
                    historyAdapter.openLoadMore(pageSize);
                }
            });
        }
        if (failedView.getParent() == null) {
            historyAdapter.loadMoreFail();
            historyAdapter.addFooterView(failedView);
        }
    }

    /**
     * 设置交易日期
     */
    public void setDateRange(String start, String end) {
        startTime = start;
        endTime = end;
        queryGeneration++;
        pagedHistory.clear();
        receivedTotal = 0;
        sentTotal = 0;
        loadHistory(selectedType, startTime, endTime, 0, pageSize);

    }

    /**
     * 设置交易类型
     */
    public void setTransactionType(String type) {
        selectedType = type;

        queryGeneration++;
        pagedHistory.clear();
        receivedTotal = 0;
        sentTotal = 0;
        typeAdapter.setSelectedType(type);
        loadHistory(selectedType, startTime, endTime, 0, pageSize);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23 && data != null) {
            Bundle extras = data.getExtras();
            String startDate = extras.getString("startTime");
            String endDate = extras.getString("endTime");
            // Both extras are parsed as yyyy-MM-dd dates.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");//格式化对象
            Date parsedStart = null;
            Date parsedEnd = null;
            try {
                parsedStart = sf.parse(startDate);
                parsedEnd = sf.parse(endDate);
                // MediaUtils.daysBetween returns a string, so a non-numeric value throws here and
                // is caught below before the label changes.
                int days = Integer.parseInt(MediaUtils.daysBetween(parsedStart, parsedEnd));
                transfer_result_layout.setText(MediaUtils.formatTargetText(days, getString(R.string.recent_number_day), getString(
                        R.string.recent_number_days)));

                // The earlier date is always passed as the start, so a range picked back to front
                // is swapped; equal dates pass through unchanged.
                if (parsedStart.before(parsedEnd)) {
                    setDateRange(startDate, endDate);
                } else {
                    setDateRange(endDate, startDate);
                }

            } catch (Exception e) {
                // Any failure while reading or parsing is only printed, and the range and list are
                // left as they were.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.calender_img:
                Intent intent = new Intent(this, UserTimePickerActivity.class);
                startActivityForResult(intent, 23);
                break;
            case R.id.error_layout:
                loadingProgressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadPage(0);
                break;
            // Opening the type picker hides the list behind it; a click on the picker's own layout
            // closes it and shows the list again.
            case R.id.record_select_tx:
                transactionTypeLayout .setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            case R.id.transaction_type_layout:

                transactionTypeLayout .setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Only defers to the base class; late network callbacks rely on their isFinishing check rather
     * than on any cleanup here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
