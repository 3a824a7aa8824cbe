/*
 * Shows a paged list of a user's followers or followed accounts, fetching 18 per page, with a
 * load-more footer, a loading view, an error view that retries, and an empty message. onCreate
 * reads the "followType" and "afid" extras, and a missing user id falls back to the session's
 * current uid. initViews then builds the adapter over pagingHelper's item list and requests page
 * 0, and setupLoadMore wires later pages. Each request runs on the io scheduler and reports on the
 * main thread: it appends the page to pagingHelper and passes the item list to the adapter again.
 * A failed request shows a toast and either keeps the existing rows or shows the error view.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.adpter.FollowsAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowingListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FollowMoreActivity extends TransBaseActivity implements View.OnClickListener {

    TextView titleView;
    View footerView = null;
    /**
     * Load-more requests go through this handler; onDestroy removes its pending callbacks.
     */
    Handler uiHandler = new Handler();
    private RecyclerView recyclerView;
    /**
     * Page size 18 must match the 18 passed to both API calls and to openLoadMore; change all of
     * them together.
     */
    private PagedList<People> pagingHelper = new PagedList<>(18);
    BaseQuickAdapter adapter;
    /**
     * onCreate overwrites this with the "followType" extra. loadList treats any value except
     * "followers" as following, while initViews treats any value except "following" as followers.
     */
    private String followType = "followers";
    private String userId;
    private TextView emptyView;
    private View loadingView;
    private ViewStub loadingStub;
    private View errorView;
    private ViewStub errorStub;

    /**
     * Must run after initViews, because the adapter and recyclerView are created there. The footer
     * is inflated only once, using the list's parent for layout parameters without attaching to
     * it.
     */
    private void setupLoadMore() {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footerView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Posting moves the request out of the adapter's callback and onto a later turn of
                // the main loop.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once pagingHelper reports the last page, the footer is ended. Otherwise
                        // the helper's page count is used as the next page index; the first
                        // request, from initViews, is page 0.
                        if (pagingHelper.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            loadList(pagingHelper.getPageCount());
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        emptyView = findViewById(R.id.no_content);
        recyclerView = findViewById(R.id.recycler_layout);
        // A span count of 1 makes the grid a single-column list.
        int spanCount = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts on the helper's item list, and each response passes that list to it
        // again through setNewData.
        adapter = new FollowsAdapter(this, pagingHelper.getItems());
        recyclerView.setAdapter(adapter);
        titleView=findViewById(R.id.tv_title);
        if (followType.equals("following")) {
            titleView.setText(R.string.profile_following);
            // Comparing userId with the signed-in uid decides whether the empty message speaks of
            // the viewer's own list or of another user's.
            if (userId.equals(UserSession.getInstance().getCurrentUid())) {
                emptyView.setText(R.string.no_following_me);
            } else {
                emptyView.setText(R.string.no_following_other);
            }
        } else {
            titleView.setText(R.string.followers);
            if (userId.equals(UserSession.getInstance().getCurrentUid())) {
                emptyView.setText(R.string.no_followers_me);
            } else {
                emptyView.setText(R.string.no_followers_other);
            }
        }
        loadingStub = findViewById(R.id.loadding_progressbar_stub);
        errorStub = findViewById(R.id.network_error_layout_stub);
        // Until the first response, the loading view is shown and the list stays invisible.
        showLoading(true);
        recyclerView.setVisibility(View.INVISIBLE);
        loadList(0);
    }

    /**
     * page is final so the response callbacks can use it when appending that page.
     */
    private void loadList(final int page) {
        if (followType.equals("followers"))
            loadFollowers(page);
        else
            loadFollowing(page);
    }

    private void loadFollowing(int page) {
        ApiClient.getApiService().getFollowing(page, 18, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FollowingListBean>() {
                    @Override
                    protected void onFailure(ResultException res) {
                        // Does nothing once the activity is closing, so no views are touched after
                        // the user has left.
                        if (isFinishing())
                            return;
                        showLoading(false);
                        CommonDialogs.showToast(FollowMoreActivity.this, res.getDesc());
                        // The rows already loaded stay on screen, and only the load-more footer is
                        // ended.
                        if (pagingHelper.getItems().size() > 0) {//如果之前有数据
                            adapter.loadComplete();
                            adapter.setNewData(pagingHelper.getItems());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {//如果之前无数据
                            recyclerView.setVisibility(View.GONE);
                            showError(true);
                        }
                    }

                    @Override
                    protected void onSuccess(FollowingListBean data) {
                        if (isFinishing())
                            return;
                        adapter.loadComplete();
                        // Stores the response under its page index before the adapter reads the
                        // list; loadComplete is called again here if this was the last page.
                        pagingHelper.appendPage(page, data.getFollowing());
                        adapter.setNewData(pagingHelper.getItems());
                        if (pagingHelper.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        showLoading(false);
                        showError(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        // An empty result keeps the list visible but shows the empty message above
                        // it.
                        if (pagingHelper.getItems() == null || pagingHelper.getItems().size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Works the same way as loadFollowing, but calls getFollowers and reads the followers list
     * from the response.
     */
    private void loadFollowers(int page) {
        ApiClient.getApiService().getFollowers(page, 18, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FollowListBean>() {
                    @Override
                    protected void onFailure(ResultException res) {
                        if (isFinishing())
                            return;
                        showLoading(false);
                        CommonDialogs.showToast(FollowMoreActivity.this, res.getDesc());
                        if (pagingHelper.getItems().size() > 0) {//如果之前有数据
                            adapter.loadComplete();
                            adapter.setNewData(pagingHelper.getItems());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {//如果之前无数据
                            recyclerView.setVisibility(View.GONE);
                            showError(true);
                        }
                    }

                    @Override
                    protected void onSuccess(FollowListBean data) {
                        if (isFinishing())
                            return;
                        adapter.loadComplete();
                        pagingHelper.appendPage(page, data.getFollowers());
                        adapter.setNewData(pagingHelper.getItems());
                        if (pagingHelper.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        showLoading(false);
                        showError(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (pagingHelper.getItems() == null || pagingHelper.getItems().size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and reused. INVISIBLE
     * hides it but keeps its space in the layout.
     */
    private void showLoading(boolean visible) {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showError(boolean visible) {
        if (errorView == null) {
            errorView = errorStub.inflate();
        }
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            // Tapping the error view hides it, shows the loading view and requests page 0 again.
            // The listener is set again each time the error view is shown.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadList(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the back button and an error_layout click are routed here. An error_layout click
        // shows the loading view, hides the error view and reloads page 0.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.error_layout:
                showLoading(true);
                showError(false);
                loadList(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        followType = getIntent().getStringExtra("followType");
        userId = getIntent().getStringExtra("afid");
        // Without an "afid" extra the list is for the signed-in user.
        if (userId == null) {
            userId = UserSession.getInstance().getCurrentUid();
        }
        initViews();
        setupLoadMore();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops load-more runnables that are still queued, so none of them runs after the activity
        // is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }
}
