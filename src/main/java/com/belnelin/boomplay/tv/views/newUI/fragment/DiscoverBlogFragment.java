/*
 * Shows a pull-to-refresh list of blogs, loaded 18 at a time, with ad slots mixed in. On the first
 * lazy load it shows the cached blogs and also requests page 0 from the API. Each successful
 * response goes through onBlogsLoaded, which adds the page to blogPages and rebinds the adapter;
 * refreshAd then rebinds a copy of the list with ad placeholders. Page 0 responses are written
 * back to the cache. Pull-to-refresh, a tap on the error view and a "refresh.update.discover.data"
 * broadcast each restart from page 0, and the load-more footer asks for further pages until
 * blogPages reports its last page.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.BlogAdapter;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogHomeBean;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The root view, adapter and blogPages survive view recreation because onCreateView reuses
 * rootView; only the broadcast receiver is unregistered and registered again.
 */
public class DiscoverBlogFragment extends SwipeBackFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ViewStub loadingStub;
    ViewStub errorStub;

    private View rootView;
    private BlogAdapter adapter;
    private View loadingView;
    private View errorView;
    /**
     * Non-null only while registered with the activity: onDestroyView unregisters it and sets it
     * to null, and onCreateView registers it again when it finds null.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Set by the first onLazyLoad, so later calls neither reread the cache nor re-request page 0.
     */
    private boolean loaded;
    /**
     * Page size 18 is the same number passed to the API, to openLoadMore and used by refreshAd to
     * place ad slots.
     */
    PagedList<Blog> blogPages = new PagedList<>(18);
    View footView = null;
    /**
     * Used only to post load-more work, so that it runs after the adapter's load-more callback
     * returns.
     */
    Handler handler = new Handler();


    /**
     * Asks AdManager for the "discover-buzz-1" ad and maps each source key to a row layout. When
     * the ad loads, the adapter gets a copy of the blogs with placeholders inserted, while
     * blogPages itself stays free of ads.
     */
    private void refreshAd() {
        Log.v("AdManager", "DiscoverBlogFragment refreshAd");

        Map<String, Integer> layouts = new HashMap<>();
        layouts.put("GO", R.layout.ad_blog_go_item);
        layouts.put("FB", R.layout.ad_blog_fb_item);
        layouts.put("BP", R.layout.ad_blog_bp_item);

        AdManager.getInstance().loadAd(getActivity(), layouts, "discover-buzz-1", new AdManager.AdCallbackHolder(this) {
            @Override
            public void onAdLoaded(AdInfo adInfo, AdView ad) {
                // The fragment is reached through fragmentRef rather than the enclosing instance,
                // and nothing is done once it is no longer added.
                DiscoverBlogFragment fragment = (DiscoverBlogFragment) fragmentRef.get();
                if (!fragment.isAdded()) return;

                Log.v("AdManager", "DiscoverBlogFragment onAdViewLoaded");

                // A new list is built, so placeholders never enter blogPages; the next
                // onBlogsLoaded rebinds the list without them until refreshAd runs again.
                List<Blog> mixGroups = new ArrayList<>();
                mixGroups.addAll(fragment.blogPages.getItems());
                int start = 0;
                // Only full pages get an ad. For example, 40 blogs give pages = 2, so slots go in
                // at indices 3 and 22 of mixGroups, and the last 4 blogs get none. Fewer than 18
                // blogs means no ad.
                int pages = fragment.blogPages.size() / 18;
                // put an ad slot at position 3 of every full page of 18 blogs
                for (int i = start; i < pages; i++) {
                    Blog adGroup = new Blog();
                    adGroup.setAd(true);
                    if (fragment.blogPages.size() > i * 18 + 4) {
                        // Adding i skips the i placeholders already inserted for earlier pages, so
                        // each ad lands at offset 3 within its own page.
                        mixGroups.add(i * 18 + i + 3, adGroup);
                    }
                }
                fragment.adapter.setAdView(ad);
                fragment.adapter.setNewData(mixGroups);

            }

            @Override
            public void onFinished() {
                // Only logs; the list keeps whatever onBlogsLoaded last bound.
                Log.v("AdManager", "DiscoverBlogFragment onAdViewFailed");
            }
        });
    }


    @Override
    public void onRefresh() {
        requestBlogs(0);
    }

    public void showFooter() {
    }

    @Override
    public void onLazyLoad() {
        if (!loaded) {
            showLoading(true);
            loaded = true;
            loadCachedBlogs();
            requestBlogs(0);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and later calls only
     * toggle its visibility; INVISIBLE keeps its space in the layout.
     */
    private void showLoading(boolean visible) {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A fresh click listener is set each time the error is shown; a tap hides the error, shows the
     * spinner and requests page 0 again.
     */
    private void showError(boolean visible) {
        if (errorView == null) {
            errorView = errorStub.inflate();
        }
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    requestBlogs(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    private void addSpacerFooter() {
        // Adds an empty full-width footer, 50dp tall, below the blog rows.
        LinearLayout spacerFooterLayout = new LinearLayout(getActivity());
        spacerFooterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 50.0F)));
        adapter.addFooterView(spacerFooterLayout);
    }

    private void setupLoadMore() {
        // initViews has already inflated footView before calling this, so the null check only
        // matters if setupLoadMore is called on its own.
        if (footView == null) {
            footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        // The threshold 18 matches the page size used in requestBlogs.
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Once blogPages reports its last page, load-more is closed; otherwise the
                        // page number that blogPages.getPageCount() returns is requested.
                        if (blogPages.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            requestBlogs(blogPages.getPageCount());
                        }
                    }
                };
                // Posted rather than run inline, so the request starts after onLoadMoreRequested
                // has returned to the adapter.
                handler.post(r);

            }

        });
    }


    private void loadCachedBlogs() {
        // The cache is read on the io scheduler and delivered on the main thread; a null cache
        // becomes an empty list, so the emitter never sends null.
        Observable.create(new ObservableOnSubscribe<List<Blog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Blog>> emitter) {
                List<Blog> groups = CacheManager.getInstance().getBlogGroups();
                if (groups == null) groups = new ArrayList<Blog>();
                emitter.onNext(groups);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Blog>>() {
                    @Override
                    public void accept(List<Blog> groups) {
                        // A non-empty cache is shown as page 0; an empty one leaves the spinner up
                        // until the network answers.
                        if (groups != null && groups.size() > 0) {
                            onBlogsLoaded(groups,0);
                        } else {
                            showLoading(true);
                        }
                    }
                });

    }

    private void onBlogsLoaded(List<Blog> groups, int page) {
        // Page 0 replaces all blogs and any other page is appended. The adapter then gets
        // blogPages' items, and the load-more, loading, error and refresh indicators are all
        // cleared.
        adapter.loadComplete();
        if (page == 0) {
            blogPages.clear();
        }
        blogPages.appendPage(page, groups);
        adapter.setNewData(blogPages.getItems());

        showLoading(false);
        recyclerView.setVisibility(View.VISIBLE);
        showError(false);
        refreshLayout.setRefreshing(false);
    }


    private void cacheBlogs(BlogHomeBean homeBean) {

        List<Blog> blogs = homeBean.getBlogs();
        // Only a non-empty list overwrites the cache, so an empty page-0 response keeps the blogs
        // cached before.
        if (blogs != null && blogs.size() > 0) {
            CacheManager.getInstance().saveBlogGroups(blogs);
        }

    }

    private void requestBlogs(final int page) {
        // Fetches 18 blogs for the given page. doOnNext sits before observeOn, so page 0 is cached
        // before the result moves to the main thread.
        ApiClient.getApiService().getBlogs(18, page)
                .doOnNext(new Consumer<BlogHomeBean>() {
                    @Override
                    public void accept(BlogHomeBean blogHomeBean) {
                        if (page == 0) {
                            cacheBlogs(blogHomeBean);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<BlogHomeBean>() {
                    @Override
                    protected void onFailure(ResultException exception) {
                        // The response can arrive after the fragment has been removed, so view
                        // work is skipped then.
                        if (!isAdded()) return;
                        refreshLayout.setRefreshing(false);
                        showLoading(false);

                        // The error view appears only when no blogs are cached.
                        // Otherwise a failure only stops the spinners.
                        List<Blog> groups = CacheManager.getInstance().getBlogGroups();
                        if (groups == null || groups.size() == 0) {
                            showError(true);
                        }
                    }

                    @Override
                    protected void onSuccess(BlogHomeBean homeBean) {
                        if (!isAdded()) return;
                        onBlogsLoaded(homeBean.getBlogs(), page);
                        // An ad is requested once each page of blogs, including load-more, has
                        // arrived: its slots are computed from blogPages when the ad arrives.
                        refreshAd();
                    }
                });
    }


    private void registerRefreshReceiver() {
        // Every "refresh.update.discover.data" broadcast reloads from page 0. Registration goes
        // through getActivity, so the fragment must be attached when this runs.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestBlogs(0);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.update.discover.data");
        getActivity().registerReceiver(refreshReceiver, filter);
    }


    private void initViews(View view) {
        // Order matters: the stubs are found before showLoading inflates the loading stub, and the
        // adapter is built on blogPages' items before the footer and load-more are attached.
        refreshLayout = view.findViewById(R.id.lay_refresh);
        refreshLayout.setProgressBackgroundColor(R.color.white);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image requests pause only while the list settles after a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) { //滚动停止||拖拽
                    Glide.with(getContext()).resumeRequests();
                } else {
                    Glide.with(getContext()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        loadingStub = view.findViewById(R.id.loadding_progressbar_stub);
        errorStub = view.findViewById(R.id.error_layout_stub);
        // Stays hidden until onBlogsLoaded first makes it visible.
        recyclerView.setVisibility(View.GONE);
        showLoading(false);
        adapter = new BlogAdapter(getActivity(), R.layout.item_discovder_blog, blogPages.getItems());
        recyclerView.setAdapter(adapter);
        footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        addSpacerFooter();
        setupLoadMore();
        recyclerView.setAdapter(adapter);
        registerRefreshReceiver();
    }


    /**
     * The root view is built once. Later calls detach it from its old parent, because a view
     * cannot be added to two parents, and register the receiver that onDestroyView dropped. Lazy
     * loading starts here only when getRequestCode() returns 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_blog_fragment,
                    container, false);
            initViews(rootView);
            if (getRequestCode() == 0) {
                this.onLazyLoad();
            }

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            if (refreshReceiver == null) {
                registerRefreshReceiver();
            }
        }
        return rootView;


    }

    @Override
    public void onDestroyView() {
        // Only the receiver is released here; it is set to null so onCreateView knows to register
        // it again.
        super.onDestroyView();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
