/*
 * Shows one channel's video playlists in a two-column grid, fetched page by page from the channel
 * API using the id and name passed in the launching Intent. onCreate builds the views, which
 * starts the request for page 0, and then wires the adapter's load-more listener to request
 * further pages as the user scrolls. Each successful response is appended to the shared pagingData
 * list and pushed back into the adapter, while showLoading and showError switch lazily inflated
 * overlay views on and off. A play bar fragment fills the bottom container.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.custom.ExpandableTextView;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoPlaylistAdapter2;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.WrapContentGridLayoutManager;
import com.belnelin.boomplay.tv.views.newUI.util.GridSpacingItemDecoration;
import com.belnelin.boomplay.tv.views.newmodel.VideoPlaylist;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.ChannelBean;

public class ChannelActivity extends TransBaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private AlwaysMarqueeTextView tvTitle;
    private ViewStub loadingStub;
    private ViewStub errorStub;
    private View loadingView;
    private View errorView;

    private VideoPlaylistAdapter2 adapter;
    /**
     * Holds every playlist loaded so far across pages, and the adapter is built on its item list;
     * the page size 18 here is the same value passed to openLoadMore and to the API request, so
     * the three must change together.
     */
    private PagedList<VideoPlaylist> pagingData = new PagedList<>(18);

    private String channelName;
    private String channelId;
    private ExpandableTextView descTextView;
    private ImageButton expandCollapseButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        ButterKnife.bind(this);
        // initViews must run first because initLoadMore uses the recycler view and adapter that
        // initViews creates.
        initViews();
        initLoadMore();

        // replace puts a single play bar in the container even if a fragment is already there.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        fm.commit();

    }

    /**
     * Kept in a field so the footer is inflated only once; it is inflated against the recycler
     * view's parent without being attached, which gives it that parent's layout params.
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
                // Posting defers the page request to a later main-thread pass instead of running
                // it inside the adapter's load-more callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pagingData.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The page count serves as the next zero-based page index, for example
                            // a count of 2 after pages 0 and 1 requests page 2.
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
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 23, 23, false));
        // The adapter starts on pagingData's list, which is empty until the first page arrives.
        adapter = new VideoPlaylistAdapter2(this,R.layout.video_channel_item,pagingData.getItems());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        descTextView = findViewById(R.id.expand_text_view);
        // A missing or empty name hides the description view and leaves the title unset.
        if (TextUtils.isEmpty(channelName)){
            descTextView.setVisibility(View.GONE);
        }else{
            descTextView.setVisibility(View.VISIBLE);
            tvTitle = findViewById(R.id.tv_title);
            // A repeat limit of 0 with end ellipsizing shows a long name cut off with an ellipsis
            // rather than scrolling.
            tvTitle.setMarqueeRepeatLimit(0);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setText(channelName);
        }
        expandCollapseButton = findViewById(R.id.expand_collapse);
        // Stays hidden until the first page has filled in the description.
        expandCollapseButton.setVisibility(View.GONE);
        loadingStub = findViewById(R.id.loadding_progressbar_stub);
        errorStub = findViewById(R.id.network_error_layout_stub);
        // The grid stays invisible behind the loading overlay until onSuccess reveals it.
        showLoading(true);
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
     * Requests one page of 18 playlists for channelId on the io scheduler and handles the result
     * on the main thread. onSuccess appends the page, resets the adapter data to the full list and
     * fills in the description only for page 0. onFailure on any page hides the loading view and
     * shows the error view, whose retry starts again from page 0.
     */
    private void loadChannelPage(final int page) {
        ApiClient.getApiService().getChannel(channelId, page, 18)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ChannelBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // A response can arrive after the activity has begun finishing, so the
                        // views are left alone then.
                        if (isFinishing()) return;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        showLoading(false);
                        showError(true);
                    }
                    @Override
                    protected void onSuccess(ChannelBean data) {
                        if (isFinishing()) return;
                        adapter.loadComplete();
                        pagingData.appendPage(page, data.getChannel().getPlaylists());
                        adapter.setNewData(pagingData.getItems());

                        // When the channel detail is null the description text is left as it was,
                        // but the expand button is still shown.
                        if (page == 0) {
                            if (data.getChannel().getChannelDetail()!=null) {
                                descTextView.setText(data.getChannel().getChannelDetail().getDesc());
                                descTextView.requestLayout();
                            }
                            expandCollapseButton.setVisibility(View.VISIBLE);
                        }

                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showError(false);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }
    /**
     * A ViewStub can be inflated only once because it removes itself from its parent, so the
     * inflated view is cached and later calls only change its visibility; INVISIBLE keeps its
     * layout space.
     */
    private void showLoading(boolean loading) {
        if (loadingView == null) loadingView = loadingStub.inflate();
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Inflates the error view once in the same way; each time it is shown, a click listener is set
     * that hides it, shows loading and reloads page 0, while hiding it leaves that listener in
     * place.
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
