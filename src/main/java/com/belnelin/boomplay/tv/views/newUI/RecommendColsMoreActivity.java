/*
 * Shows a three-column grid of recommended collections for the id passed in the "colID" intent
 * extra, with an optional first-letter filter. onCreate builds the data manager, views, adapter
 * and load-more hook in that order, then requests page 0. Each request goes through loadCols. It
 * fetches 18 items on an IO thread and appends them to the PagedList on the main thread. It then
 * refreshes the adapter and the loading, error and empty-state views. Reaching the list end asks
 * for the next page until the PagedList reports its last page, and picking a letter clears the
 * list and restarts at page 0.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColCircleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ItemCallback;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CollistBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecommendColsMoreActivity extends TransBaseActivity implements View.OnClickListener {
    /**
     * Sent unchanged with every page request.
     */
    private String colId;
    /**
     * Source of the adapter's items; every adapter built here, and every setNewData call, is given
     * its item list.
     */
    private PagedList dataManager;
    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Time of the last accepted tap on the letter label, used to ignore repeat taps within 1000
     * ms.
     */
    private long lastClickTime;

    @BindView(R.id.network_error_layout_stub)
    ViewStub errorLayout;
    @BindView(R.id.loadding_progressbar_stub)
    ViewStub loadbar;
    private View errorView;
    private View loadingView;
    /**
     * While true, the list's touch listener consumes every event so the grid cannot be scrolled or
     * tapped.
     */
    private boolean touchLocked;
    @BindView(R.id.no_content)
    TextView noContent;
    private TextView azLabel;
    /**
     * Picker positions index this array directly: position 0 is "ALL" (no filter), 1 to 26 are A
     * to Z, and 27 is "#".
     */
    String[] letters = new String[]{"ALL", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Starts as "ALL", but the first loadCols call stores it as the empty string, so both values
     * mean no filter.
     */
    private String selectedLetter = "ALL";
    /**
     * Main-thread handler for deferred load-more requests; its queue is cleared in onDestroy.
     */
    Handler loadMoreHandler = new Handler();
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        ButterKnife.bind(this);
        colId = getIntent().getStringExtra("colID");
        lastClickTime = 0;
        // Order matters: initViews assigns recyclerView, initRecyclerView needs it and the data
        // manager to build the adapter, and setupLoadMore needs that adapter.
        initDataManager();
        initViews();
        initRecyclerView();
        setupLoadMore();
        loadFirstPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Rebuilds the layout manager and adapter over the same item list, so nothing is
            // refetched. Load-more must be attached again because the footer and listener belonged
            // to the old adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            adapter = new ColCircleAdapter(this, R.layout.recycle_item_artist_more, dataManager.getItems());
            recyclerView.setAdapter(adapter);
            setupLoadMore();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setupLoadMore() {
        // initViews already inflates footerView, so this branch only runs if it is still null.
        if (footerView == null)
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingView(footerView);
        // 18 matches the PagedList page size and the count sent with each request.
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request runs on a later main-thread turn instead of inside the adapter's
                // callback; queued posts are removed in onDestroy.
                loadMoreHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataManager.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The PagedList's page count is passed as the index of the page to
                            // fetch next.
                            loadCols(dataManager.getPageCount());
                        }
                    }
                });

            }
        });
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        adapter = new ColCircleAdapter(this, R.layout.recycle_item_artist_more, dataManager.getItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list ignores it.
                return touchLocked;
            }
        });
        // Keeps up to six spare views of the first item's view type in the pool for reuse while
        // scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 6);
    }

    private void initViews() {
        noContent.setText(R.string.no_artists_found);
        azLabel = findViewById(R.id.artists_az_tv);
        ImageButton searchBtn = findViewById(R.id.ib_search_follower);
        recyclerView = findViewById(R.id.recycler_layout);
        ImageButton backImg = findViewById(R.id.btn_back);
        backImg.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.suggested_artists));
        azLabel.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(this);
        azLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is recorded only after the network check passes, so an offline tap does
                // not start the 1000 ms window.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        CommonDialogs.showToastById(RecommendColsMoreActivity.this, R.string.prompt_network_error);
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    CommonDialogs.showLetterPicker(RecommendColsMoreActivity.this, new ItemCallback() {
                        @Override
                        public void onItemAction(Object obj, int position) {
                            selectedLetter = getLetter(position);
                            showLoading(true);
                            recyclerView.setVisibility(View.INVISIBLE);
                            // Clearing first makes page 0 start a new list instead of adding to
                            // the previous letter's results. The grid stays hidden behind the
                            // spinner until a response arrives.
                            dataManager.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            loadCols(0);
                        }
                    });
                }
            }
        });
        showLoading(true);
        recyclerView.setVisibility(View.INVISIBLE);
        // Inflated without a parent and later attached by setupLoadMore as the adapter's loading
        // view.
        footerView = View.inflate(this, R.layout.footview_loading, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        transaction.commit();
    }

    private void initDataManager() {
        dataManager = new PagedList<>(18);
    }

    private void loadCols(int pageIndex) {
        // "ALL" means no letter filter
        selectedLetter = "ALL".equals(selectedLetter) ? "" : selectedLetter;
        ApiClient.getApiService().getRecommendCols(18, pageIndex, "COL", colId, selectedLetter)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CollistBean>() {
                    @Override
                    protected void onFailure(ResultException ex) {
                        // Responses that arrive after the activity starts finishing are dropped
                        // without touching any view.
                        if (isFinishing()) return;
                        adapter.loadComplete();
                        CommonDialogs.showToast(RecommendColsMoreActivity.this, ex.getDesc());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        showError(false);
                        showLoading(false);
                        // The error view stays up only when nothing is loaded. A failed later page
                        // keeps the existing items and only shows the toast.
                        if (dataManager.size() <= 0) showError(true);
                        if (dataManager.getItems().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noContent.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onSuccess(CollistBean result) {
                        if (isFinishing())
                            return;
                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showError(false);
                        adapter.loadComplete();
                        // Stores the page under the index it was requested with, then hands the
                        // whole list to the adapter.
                        dataManager.appendPage(pageIndex, result.getCols());
                        adapter.setNewData(dataManager.getItems());
                        if (dataManager.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // With no filter the label reads "AZ"; otherwise it shows the chosen
                        // letter.
                        if ("ALL".equals(selectedLetter) || "".equals(selectedLetter)) {
                            azLabel.setText("AZ");
                        } else {
                            azLabel.setText(selectedLetter);
                        }

                        // With no items, the grid is hidden and the empty-state text is shown
                        // instead.
                        if (dataManager.getItems().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noContent.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showLoading(boolean show) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // calls.
        if (loadingView == null) loadingView = loadbar.inflate();
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showError(boolean show) {
        if (errorView == null) {
            errorView = errorLayout.inflate();
        }
        if (show) {
            errorView.setVisibility(View.VISIBLE);
            // Each tap retries from page 0 and keeps the current letter. The listener is set again
            // every time the error is shown.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadCols(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    public String getLetter(int pos) {
        // pos must be between 0 and 27; any other value throws ArrayIndexOutOfBoundsException.
        return letters[pos];
    }

    public void loadFirstPage() {
        loadCols(0);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.ib_search_follower:
                Intent intent = new Intent(this, FollowerSearchActivity.class);
                // A negative request code means no result is delivered back to this activity.
                startActivityForResult(intent, -1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued load-more runnables so none runs after dataManager is set to null below.
        loadMoreHandler.removeCallbacksAndMessages(null);
        dataManager = null;
        System.gc();
    }
}
