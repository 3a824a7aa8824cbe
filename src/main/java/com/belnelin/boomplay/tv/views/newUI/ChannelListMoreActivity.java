/*
 * Lists the channels of one category in a vertical list, fetched page by page from the category
 * API with the id and name passed in the launching Intent. onCreate builds the views, which
 * requests page 0, and then wires the adapter's load-more listener to fetch later pages on scroll.
 * Every successful page is appended to pagingData and the adapter is reset to its full item list,
 * while lazily inflated loading and error overlays cover the list until data arrives or a request
 * fails. A play bar fragment fills the bottom container.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoChannelAdapter2;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.WrapContentLinearLayoutManager;
import com.belnelin.boomplay.tv.views.newmodel.VideoChannel;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.ChannelListBean;

public class ChannelListMoreActivity extends TransBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    TextView tvTitle;
    private ViewStub loadingStub;
    private ViewStub errorStub;
    private View loadingView;
    private View errorView;

    private VideoChannelAdapter2 adapter;
    /**
     * Accumulates channels from all loaded pages; its size of 18 matches the load-more threshold
     * and the request's page size.
     */
    private PagedList<VideoChannel> pagingData = new PagedList<>(18);
    private String channelName;
    private String channelId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        ButterKnife.bind(this);
        // initLoadMore needs the adapter and recycler view that initViews sets up.
        initViews();
        initLoadMore();

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        fm.commit();

    }

    /**
     * Inflated once against the recycler view's parent without attaching it, so it takes that
     * parent's layout params.
     */
    View footView = null;
    private void initLoadMore() {
        if (footView == null) {
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        // Loads the next page, or stops loading once the last page was reached
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting to the recycler view's queue runs the check after the current load-more
                // callback has returned.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pagingData.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The current page count is used as the next zero-based page, so a
                            // count of 1 after page 0 requests page 1.
                            loadChannelPage(pagingData.getPageCount());
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        channelId = getIntent().getStringExtra("id_str");
        channelName = getIntent().getStringExtra("name_str");
        recyclerView = findViewById(R.id.recycler_layout);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter shares pagingData's item list, empty until the first response.
        adapter = new VideoChannelAdapter2(this,R.layout.video_channel_list_more_item,pagingData.getItems());
        recyclerView.setAdapter(adapter);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // A null name leaves the title empty, since TextView shows null text as empty.
        tvTitle.setText(channelName);
        loadingStub = findViewById(R.id.loadding_progressbar_stub);
        errorStub = findViewById(R.id.network_error_layout_stub);
        showLoading(true);
        // The list stays hidden behind the loading overlay until the first onSuccess.
        recyclerView.setVisibility(View.INVISIBLE);
        loadChannelPage(0);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }


    /**
     * Fetches one page of 18 channels for channelId off the main thread and delivers it on the
     * main thread. Success appends the page, resets the adapter data and reveals the list; failure
     * on any page shows the error view, whose retry reloads page 0.
     */
    private void loadChannelPage(final int page) {
            ApiClient.getApiService().getChannelCategories(channelId, page, 18)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<ChannelListBean>() {
                        @Override
                        protected void onFailure(ResultException e) {
                            // Skips view updates when the response arrives after the activity has
                            // begun finishing.
                            if (isFinishing()) return;
                            recyclerView.getAdapter().notifyDataSetChanged();
                            showLoading(false);
                            showError(true);
                        }
                        @Override
                        protected void onSuccess(ChannelListBean data) {
                            if (isFinishing()) return;
                            adapter.loadComplete();
                            pagingData.appendPage(page, data.getChannels());
                            adapter.setNewData(pagingData.getItems());

                            showLoading(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            showError(false);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });
    }

    /**
     * Inflates the stub only on the first call, since a ViewStub cannot be inflated twice, then
     * just toggles visibility.
     */
    private void showLoading(boolean loading) {
        if (loadingView == null) loadingView = loadingStub.inflate();
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shares the lazy inflation rule of showLoading; showing the error installs a retry listener
     * that hides it, shows loading and requests page 0 again.
     */
    private void showError(boolean error) {
        if (errorView == null) errorView = errorStub.inflate();
        if (error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadChannelPage(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }
}
