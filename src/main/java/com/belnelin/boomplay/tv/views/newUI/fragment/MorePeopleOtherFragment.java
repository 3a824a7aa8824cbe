/*
 * Shows a paged list of people for one group, fetched from getCols with type "N" in pages of 18.
 * The caller passes the PagedList and the group id through newInstance. onCreateView binds the
 * views, sets up the adapter and loads page 0. After that, the adapter's load-more callback asks
 * for the next page until the list reports its last page. Each response is appended to the shared
 * list and pushed into the adapter. Failures show a toast, and the error layout appears only when
 * nothing has loaded; tapping it restarts from page 0.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.PeopleListAdapter;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetColBean;

public class MorePeopleOtherFragment extends SwipeBackFragment
        implements View.OnClickListener {

    /**
     * This adapter is built in setupAdapter over the items of dataList. Each callback replaces its
     * data with the full list.
     */
    private PeopleListAdapter adapter;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    /**
     * Read from the "grpID" argument in onCreateView and passed to every getCols request.
     */
    private String groupId;
    @BindView(R.id.search_recycler)
    RecyclerView mRecyclerView;
    private TextView noResultText;
    private ProgressBar loadingProgress;
    View footerView = null;
    /**
     * Main-thread handler that defers load-more requests. onDestroy drops whatever it still has
     * queued.
     */
    Handler handler = new Handler();
    /**
     * Set only by newInstance and not stored in the arguments. It is held by reference, so pages
     * appended here also show in the caller's list.
     */
    private PagedList<People> dataList;

    /**
     * Needs mRecyclerView to be bound and dataList to be set, so onCreateView calls it after
     * ButterKnife.bind.
     */
    private void setupAdapter() {
        footerView = getActivity().getLayoutInflater().
                inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        adapter = new PeopleListAdapter(getActivity(), R.layout.recycle_more_item_recommended
                , dataList.getItems());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        if (footerView == null) {
            footerView = getActivity().getLayoutInflater()
                    .inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }

        adapter.setLoadingView(footerView);
        // 18 matches the page size that loadPage requests from the server.
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting moves the check and the request out of the adapter callback to a later
                // turn of the main loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (dataList.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The page count serves as the next zero-based index. For example,
                            // after pages 0 and 1 the count is 2, so page 2 is requested.
                            loadPage(dataList.getPageCount());
                        }
                    }
                });

            }
        });
    }

    /**
     * Shows the no-result text only when dataList holds no items.
     */
    private void updateEmptyView() {
        noResultText.setText(R.string.no_result);
        boolean hasData = dataList.size() > 0;
        if (hasData) {
            noResultText.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request runs on the io scheduler, and both callbacks run on the main thread, where views
     * may be touched.
     */
    private void loadPage(final int page) {

        ApiClient
                .getApiService()
                .getCols(groupId, "N", page, 18, null, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetColBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // The response can arrive after the fragment is detached, when getActivity
                        // and the views can no longer be used, so it is dropped.
                        if (!isAdded()) return;

                        CommonDialogs.showToast(getActivity(), e.getDesc());

                        // Ends the adapter's loading state and shows the pages already held again,
                        // so a failed later page keeps the earlier rows.
                        adapter.loadComplete();
                        adapter.setNewData(dataList.getItems());

                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);

                        loadingProgress.setVisibility(View.INVISIBLE);

                        // The error layout replaces the list only when no page has ever loaded.
                        // Otherwise the toast is the only sign of failure.
                        if (dataList.getItems().size() <= 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    protected void onSuccess(GetColBean getColBean) {
                        if (!isAdded()) return;

                        loadingProgress.setVisibility(View.INVISIBLE);

                        errorLayout.setVisibility(View.GONE);

                        adapter.loadComplete();

                        // Records the page under its index. isLastPageReached then decides whether
                        // more load-more requests follow.
                        dataList.appendPage(
                                page,
                                getColBean.getPeoples());

                        adapter.setNewData(dataList.getItems());
                        updateEmptyView();

                        if (dataList.isLastPageReached()) {
                            adapter.loadComplete();
                        }

                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Only the group id travels in the arguments. The list is attached directly to the new
     * instance.
     */
    public static MorePeopleOtherFragment newInstance(String grpId,
                                                      PagedList<People> peoplePagedList ) {
        MorePeopleOtherFragment fragment = new MorePeopleOtherFragment();
        Bundle args = new Bundle();
        args.putString("grpID", grpId);
        fragment.setArguments(args);
        fragment.dataList = peoplePagedList;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides the error layout, shows the spinner and starts again from page 0.
            case R.id.error_layout:
                errorLayout.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadPage(0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getString("grpID");
        }
        View view = inflater.inflate(R.layout.newui_fragment_artist_video_layout
                , null);
        ButterKnife.bind(this, view);

        // When the fragment is recreated with saved state, it returns no view and loads nothing.
        // This is because dataList is not restored from the arguments.
        if (savedInstanceState != null) {
            return null;
        }
        noResultText = view.findViewById(R.id.tv_no_result);
        loadingProgress = view.findViewById(R.id.loadding_progressbar);
        loadingProgress.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(this);
        setupAdapter();

        loadPage(0);

        return view;
    }

    /**
     * Removing every queued runnable keeps a posted load-more request from running after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && noResultText != null) {// only once the views have been created
            mRecyclerView.getAdapter().notifyDataSetChanged();
            updateEmptyView();
        }
    }
}
