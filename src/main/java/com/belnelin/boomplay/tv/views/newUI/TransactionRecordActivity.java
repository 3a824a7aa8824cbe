/*
 * Shows the user's coin transaction history, filtered by transaction type and by date range, with
 * totals for coins received and sent. onCreate sets a default range covering the last thirty days,
 * and initViews builds the lists and requests page 0. setupLoadMore hooks up paging of 18 rows,
 * and loadRechargeKeys adds the type names from the server, then reloads. Changing the type or the
 * dates increments requestGeneration, clears the stored pages and reloads from page 0. A
 * successful response whose generation no longer matches is dropped. Failures show either a
 * full-screen error layout or a retry footer, depending on whether any rows are already loaded.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.belnelin.boomplay.tv.views.newUI.adpter.CoinHistoryAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.RecordHistoryTypeAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CoinHistory;
import com.belnelin.boomplay.tv.views.renetwork.bean.RechargeKey;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionRecordActivity extends TransBaseActivity implements View.OnClickListener{

    private CoinHistory history;
    private RecyclerView recordList;
    private RecyclerView typeList;
    private CoinHistoryAdapter recordAdapter;
    /**
     * Stores pages by index, 18 rows per page. The adapter receives its item list through
     * setNewData.
     */
    private PagedList<CoinHistory.TransRecordHistory> pagedHistory = new PagedList(18);
    /**
     * Only the adapter's first, empty data set; setNewData replaces it after each successful load.
     */
    private List<CoinHistory.TransRecordHistory> records = new ArrayList<>();
    private int pageIndex, pageSize = 18, rechargeTotal, consumeTotal;
    /**
     * Type names shown in the type picker. The constructor adds "All", and loadRechargeKeys
     * appends the server's names.
     */
    private ArrayList<String> typeNames = new ArrayList();
    private String currentType = "All";
    /**
     * Maps a shown type name to the key sent to the API. A name that is not in the map sends a
     * null type.
     */
    private Map<String, String> typeKeyMap = new HashMap<>();
    private RecordHistoryTypeAdapter typeAdapter;
    private ObjectListener typeCallback;
    private String startDate, endDate;
    private ProgressBar loadingBar;
    private RelativeLayout errorLayout;
    private Date today,thirtyDaysAgo = new Date();
    private Calendar calendar;
    private View footView;

    @BindView(R.id.record_select_tx)
    TextView record_select_tx;
    @BindView(R.id.calender_img)
    ImageView calender_img;
    @BindView(R.id.received_coins_tx)
    TextView received_coins_tx;
    @BindView(R.id.send_coins_tx)
    TextView send_coins_tx;
    @BindView(R.id.no_login_tx)
    TextView noLoginTx;
    @BindView(R.id.no_history_layout)
    RelativeLayout noHistoryLayout;
    @BindView(R.id.transfer_result_layout)
    TextView transfer_result_layout;
    @BindView(R.id.transaction_type_layout)
    RelativeLayout transactionTypeLayout;

    /**
     * Works out the default range: thirtyDaysAgo is today minus 30 days through Calendar, which
     * rolls back across month boundaries, so day 10 of a month lands in the month before.
     */
    public TransactionRecordActivity() {
        typeNames.add("All");
        typeKeyMap.put("All", "");
        today = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        thirtyDaysAgo = calendar.getTime();
    }

    private void placeholder(){
    }

    /**
     * Not null only while the retry footer is attached to the record list.
     */
    private View failedView = null;
    /**
     * Each filter change increments this number. Every request captures it so that a late response
     * from an earlier filter can be recognised and ignored.
     */
    private int requestGeneration;

    /**
     * The loading footer is inflated once and reused. When the user scrolls to the end, the
     * request is posted to recordList so the adapter is not changed inside the scroll callback. It
     * then stops if the last page has been reached, or else requests the next index, which equals
     * the number of stored pages: two pages loaded means page 2 is requested.
     */
    private void setupLoadMore(){
        if(footView == null){
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recordList.getParent(), false);
        }
        recordAdapter.setLoadingView(footView);
        recordAdapter.openLoadMore(pageSize);
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recordList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pagedHistory.isLastPageReached()) {
                            recordAdapter.loadComplete();
                        } else {
                              loadPage(pagedHistory.getPageCount());
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the shown type name into its API key and captures the current generation. The network
     * call runs on the io scheduler, and its callbacks run on the main thread.
     */
    private void loadHistory(String type, String startTime, String endTime, int pageIndex, int pageSize){

        String theType = typeKeyMap.get(type);
        final int generation = requestGeneration;
        loadingBar.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getCoinTrans(theType, startTime, endTime, pageIndex, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CoinHistory>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        Log.d("hggg",e.getDesc());
                        if (isFinishing()) return;
                        showError();
                        loadingBar.setVisibility(View.GONE);
                        // If no rows have been loaded yet, the list is replaced by the error
                        // layout, and tapping that layout reloads page 0. Otherwise the loaded
                        // rows stay visible and showError adds the retry footer.
                        if(history == null || pagedHistory.getItems().size()<=0) {
                            recordList.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        recordList.getAdapter().notifyDataSetChanged();
                    }
                    @Override
                    protected void onSuccess(CoinHistory c) {
                        Log.d("hggg",""+c.getConsumeTotal());
                        if (isFinishing()) return;
                        // For example, the user picks a new type while page 0 for "All" is still
                        // loading. setType raises the generation from 0 to 1, so the old response,
                        // which captured 0, stops here.
                        if (generation != requestGeneration) return;

                            history = c;

                            loadingBar.setVisibility(View.INVISIBLE);
                            recordList.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.INVISIBLE);
                            transactionTypeLayout.setVisibility(View.INVISIBLE);

                        // The page is stored at the requested pageIndex, so a repeated page is
                        // not added twice.
                        pagedHistory.appendPage(pageIndex, history.getHistorys());
                        recordAdapter.loadComplete();
                        // The adapter always gets the full list built up from all stored pages,
                        // not just the new page.
                        recordAdapter.setNewData(pagedHistory.getItems());
                        if (pagedHistory.isLastPageReached()) {
                            recordAdapter.loadComplete();
                        }
                        recordAdapter.notifyDataSetChanged();
                        recordList.getAdapter().notifyDataSetChanged();

                            // The empty state depends on the total number of stored rows, so a
                            // later empty page does not hide rows that are already shown.
                            if(pagedHistory.getItems().size() == 0)
                                noHistoryLayout.setVisibility(View.VISIBLE);
                            else
                                noHistoryLayout.setVisibility(View.GONE);

                            rechargeTotal = c.getRechargeTotal();
                            consumeTotal =  c.getConsumeTotal();
                        // Only counts above 1 use the plural string: 5 selects received_coins,
                        // while 0 and 1 select received_coins_single. The sent label follows the
                        // same rule.
                        received_coins_tx.setText(MediaUtils.replaceInText("{$targetNumber}", rechargeTotal + "", getResources().getString(rechargeTotal > 1 ? R.string.received_coins : R.string.received_coins_single)));
                            send_coins_tx.setText(MediaUtils.replaceInText("{$targetNumber}", consumeTotal + "", getResources().getString(consumeTotal > 1 ? R.string.send_coins : R.string.send_coins_single)));
                            // Refreshes the type list so names added by loadRechargeKeys appear.
                            // The callback runs on the main thread after onCreate has finished, so
                            // typeList is already set by then.
                            typeList.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * Adds a map entry and a list entry for each key. A repeated name overwrites its key in the
     * map but appears twice in the list. The reload afterwards does not increment the generation,
     * so it and the first page-0 load from initViews both write page index 0. If this request
     * fails, only "All" is offered.
     */
    private void loadRechargeKeys(){

            ApiClient.getApiService().getRechargeKeys().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<RechargeKey>() {
                        @Override
                        protected void onSuccess(RechargeKey c) {
                                ArrayList<RechargeKey.KeyBean> keys = c.getKeys();

                                for(int i=0; i<keys.size(); i++){
                                    RechargeKey.KeyBean b = keys.get(i);
                                    typeKeyMap.put(b.getName(), b.getKey());
                                    typeNames.add(b.getName());
                                }

                            loadHistory(currentType, startDate, endDate, pageIndex, pageSize);
                        }
                        @Override
                        protected void onFailure(ResultException e) {

                        }

                    });
    }

    /**
     * Must run after ButterKnife.bind and after startDate and endDate are set, because it starts
     * the first load.
     */
    private void initViews(){
        // The label starts as thirty days, to match the default range set in onCreate.
        transfer_result_layout.setText(MediaUtils.formatTargetText(30, getString(R.string.recent_number_day), getString(R.string.recent_number_days)));
        android.view.View btnBack =findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        record_select_tx.setOnClickListener(this);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_lib_localmusic_arr);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        record_select_tx.setCompoundDrawables(null, null, arrowDrawable, null);
        calender_img.setVisibility(View.VISIBLE);

        recordList = (RecyclerView) findViewById(R.id.recycler_layout);
        final GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layout);
        recordAdapter = new CoinHistoryAdapter(this, R.layout.item_record_history, records);
        recordList.setAdapter(recordAdapter);

        TextView txTitle = (TextView) findViewById(R.id.tv_title);
        txTitle.setText(R.string.record_coin_history);

        noLoginTx.setText(R.string.no_record);
        loadingBar = findViewById(R.id.loadding_progressbar);
        errorLayout = findViewById(R.id.error_layout);
        loadingBar.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.INVISIBLE);
        loadPage(0);
        errorLayout.setOnClickListener(this);
        transactionTypeLayout.setOnClickListener(this);
        calender_img.setOnClickListener(this);

        // Ignores null. Otherwise setType resets the paging and reloads, then the label is updated
        // and the type panel closes.
        typeCallback = new ObjectListener() {
            @Override
            public void onResult(Object data) {
                if(data == null) return;
                String clicked = (String) data;
                setType(clicked);
                currentType = clicked;
                record_select_tx.setText(currentType);
                transactionTypeLayout.setVisibility(View.GONE);

            }
        };
        typeList = (RecyclerView) findViewById(R.id.type_recycler);
        GridLayoutManager layoutTypes = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        typeList.setLayoutManager(layoutTypes);
        typeAdapter = new RecordHistoryTypeAdapter(this, typeNames, currentType, typeCallback);
        typeList.setAdapter(typeAdapter);

    }

    private void loadPage(int page) {
        loadHistory(currentType, startDate, endDate, page, pageSize);
    }

    /**
     * Stops the loading footer. While failedView is attached no second footer is added. Tapping
     * the footer removes it and turns load-more back on, so the next scroll to the end requests
     * the next page again.
     */
    private void showError(){
        recordAdapter.loadComplete();

        // The failure footer is attached once per failure; a retry tap removes it.
        if (failedView == null) {
            failedView = View.inflate(this, R.layout.adpter_failed_view_layout, null);
            failedView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    recordAdapter.removeFooterView(failedView);
                    failedView = null;
                    recordAdapter.openLoadMore(pageSize);
                }
            });
            recordAdapter.loadMoreFail();
            recordAdapter.addFooterView(failedView);
        }
    }

    /**
     * Increments the generation, clears the pages and totals, and reloads page 0. The total labels
     * keep their old text until the next successful load.
     */
    public void setDateRange(String start, String end){
        requestGeneration++;
        pageIndex = 0;
        startDate = start;
        endDate = end;
        pagedHistory.clear();
        rechargeTotal = 0;
        consumeTotal = 0;
        loadHistory(currentType, startDate, endDate, pageIndex, pageSize);

    }
    /**
     * Same reset as setDateRange, and it also moves the highlight in the type list to the chosen
     * name.
     */
    public void setType(String s){
        requestGeneration++;
        pageIndex = 0;
        currentType = s;
        pagedHistory.clear();
        rechargeTotal = 0;
        consumeTotal = 0;
        typeAdapter.setSelectedType(s);
        loadHistory(currentType, startDate, endDate, pageIndex, pageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 23 is the time picker started from onClick. The times come in as yyyy-MM-dd
        // and are shown as yyyy/MM/dd. If the start is not before the end, for example when both
        // are the same day or the start is later, the two are swapped so the earlier date comes
        // first. A missing or unparsable time is caught, and nothing changes.
        if(requestCode == 23 && data!=null){
            Bundle bundle = data.getExtras();
            String start = bundle.getString("startTime");
            String end = bundle.getString("endTime");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date date_start = simpleDateFormat.parse(start);
                Date date_end = simpleDateFormat.parse(end);
                String startText = dateFormat.format(date_start);
                String endText = dateFormat.format(date_end);
                if(date_start.before(date_end)){
                    transfer_result_layout.setText(startText + " - " + endText);
                    setDateRange(start, end);
                }else {
                    transfer_result_layout.setText(endText + " - " + startText);
                    setDateRange(end, start);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_select_tx:
                // The type panel does not open while a load is in progress.
                if(loadingBar.getVisibility() == View.VISIBLE)
                    break;
                transactionTypeLayout.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.INVISIBLE);
                break;
            case R.id.transaction_type_layout:
                transactionTypeLayout.setVisibility(View.GONE);
                recordList.setVisibility(View.VISIBLE);
                break;
            case R.id.calender_img:
                Intent intent = new Intent(TransactionRecordActivity.this, UserTimePickerActivity.class);
                startActivityForResult(intent, 23);
                break;
            case R.id.btn_back:
                finish();
                break;
            // Retries from page 0 after a full-screen failure.
            case R.id.error_layout:
                loadingBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadPage( 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_record_activity);
        ButterKnife.bind(this);
        // Both bounds must be set before initViews, because it sends them with the first request.
        startDate = MediaUtils.formatDate(thirtyDaysAgo.getTime(), getContentResolver());
        endDate =  MediaUtils.formatDate(today.getTime(), getContentResolver());
        initViews();
        placeholder();
        setupLoadMore();
        // Runs last. Its reload uses the type and dates set up above.
        loadRechargeKeys();
    }


}
