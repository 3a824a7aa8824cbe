/*
 * Shows a vertical list of video groups with pull-to-refresh, a loading indicator, a tap-to-retry
 * error view and one ad slot. On first lazy load it shows the loading view and starts two reads at
 * once: cached groups from CacheManager on an io thread, and the network request. Each network
 * result is saved to the cache before it reaches the main thread. Whichever result arrives first
 * with data builds the adapter, and the cached result is dropped once an adapter exists. The error
 * view appears only when both the response and the cache are empty.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.os.Bundle;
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
import com.belnelin.boomplay.tv.views.newUI.adpter.DiscoverVideoAdapter;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoGroupListBean;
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

public class DiscoverVideoFragment extends SwipeBackFragment implements SwipeRefreshLayout.OnRefreshListener {

    private DiscoverVideoAdapter adapter;

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stubs are inflated on first use by setLoadingVisible and setErrorVisible. The inflated views
     * are kept in loadingView and errorView, because a ViewStub can be inflated only once.
     */
    private ViewStub loadingStub;
    private ViewStub errorStub;
    private View loadingView;
    private View errorView;

    /**
     * Set on the first onLazyLoad so that later calls do not start a second initial load.
     */
    private boolean dataLoaded;

    private void setLoadingVisible(boolean visible) {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Showing the error view also sets a click listener that hides the error, shows the loading
     * view and requests the groups again. Hiding it only changes its visibility.
     */
    private void setErrorVisible(boolean visible) {
        if (errorView == null) {
            errorView = errorStub.inflate();
        }
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    setLoadingVisible(true);
                    loadVideoGroups();
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends a 50dp empty row as the adapter's footer. It is called each time a new adapter is
     * built, since the footer belongs to that adapter.
     */
    private void addSpacerFooter() {
        LinearLayout spacerView = new LinearLayout(getActivity());
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(getContext(), 50.0F)));
        adapter.addFooterView(spacerView);
    }

    /**
     * Runs inside doOnNext, so the cache is written on the io thread before the result is handed
     * to the main thread. A null group list leaves the existing cache unchanged.
     */
    private void cacheVideoGroups(VideoGroupListBean bean) {
        if (bean.getGrps() != null) {
            CacheManager.getInstance().saveVideoGroups(bean.getGrps());
        }
    }

    /**
     * Shared by the cached and network paths. It returns if the fragment is detached, because the
     * views may not be usable then. An empty or null list does not clear the screen when the cache
     * has groups, so the current list stays.
     */
    private void showVideoGroups(final List<VideoGroup> groups) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        setLoadingVisible(false);
        setErrorVisible(false);
        recyclerView.setVisibility(View.VISIBLE);
        // Example: the network returns no groups and the cache holds 3. The method returns with
        // the list still visible. With an empty cache it shows the error view and hides the list.
        if (groups == null || groups.size() == 0) {
            List<VideoGroup> videoGroups = CacheManager.getInstance().getVideoGroups();
            if (videoGroups != null && videoGroups.size() > 0) {
                return;
            }
            setErrorVisible(true);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Each non-empty result replaces the adapter, so a refresh rebuilds the list and drops any
        // ad view set on the previous adapter.
        adapter = new DiscoverVideoAdapter(getActivity(), groups);
        addSpacerFooter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        loadingStub = view.findViewById(R.id.loadding_progressbar_stub);
        errorStub = view.findViewById(R.id.error_layout_stub);
        refreshLayout = view.findViewById(R.id.lay_refresh);
        // Keeps five off-screen item views for reuse without rebinding.
        refreshLayout.setProgressBackgroundColor(R.color.white);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setItemViewCacheSize(5);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 惯性滚动时暂停图片加载，静止或拖动时恢复
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SETTLING, the fling state, is the only other case, and it pauses Glide requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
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

        setLoadingVisible(false);
    }

    /**
     * The lambda falls back to an empty list so the subscriber always receives a value. The result
     * is shown only when it has groups and no adapter exists yet, meaning the network response has
     * not been displayed.
     */
    private void loadCachedGroups() {
        Observable.create(new ObservableOnSubscribe<List<VideoGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoGroup>> emitter) {
                List<VideoGroup> groups = CacheManager.getInstance().getVideoGroups();
                if (groups == null) {
                    groups = new ArrayList<>();
                }
                emitter.onNext(groups);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoGroup>>() {
                    @Override
                    public void accept(List<VideoGroup> videoGroups) {
                        if (videoGroups != null && videoGroups.size() > 0 && adapter == null) {
                            showVideoGroups(videoGroups);
                        }
                    }
                });
    }

    /**
     * Called for the first load, for pull-to-refresh and for error-view retries. It also reloads
     * the ad each time.
     */
    private void loadVideoGroups() {
        ApiClient.getApiService().getVideoHome(18, CacheManager.getInstance().getMinVersion(), CacheManager.getInstance().getChannel())
                .doOnNext(new Consumer<VideoGroupListBean>() {
                    @Override
                    public void accept(VideoGroupListBean bean) {
                        cacheVideoGroups(bean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<VideoGroupListBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // On failure it stops the refresh spinner and hides loading. The error
                        // view is shown only when the cache is empty, so cached groups stay on
                        // screen.
                        if(!isAdded()){
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        setLoadingVisible(false);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        if (CacheManager.getInstance().getVideoGroups() == null || CacheManager.getInstance().getVideoGroups().size() == 0) {
                            setErrorVisible(true);
                        }
                    }

                    @Override
                    protected void onSuccess(VideoGroupListBean videoGroupListBean) {
                        showVideoGroups(videoGroupListBean.getGrps());
                    }
                });
        loadAd();
    }

    /**
     * The map links each ad system key to the layout it is drawn with, and the placement is
     * requested under "discover-video-1".
     */
    private void loadAd() {
        Log.v("AdManager", "DiscoverVideoMainFragment refreshAd");
        Map<String, Integer> adSystemContentMap = new HashMap<>();
        adSystemContentMap.put("GO", R.layout.ad_library_go_item);
        adSystemContentMap.put("FB", R.layout.ad_library_fb_item);
        adSystemContentMap.put("BP",  R.layout.ad_library_bp_item);

        AdManager.getInstance().loadAd(getActivity(), adSystemContentMap, "discover-video-1", new AdManager.AdCallbackHolder(this) {

            @Override
            public void onFinished() {
                // Each callback gets the fragment from the holder's fragmentRef and returns if it
                // is null or detached. If no adapter has been built yet, the ad result is ignored.
                DiscoverVideoFragment fragment = (DiscoverVideoFragment) fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                Log.v("AdManager", "DiscoverVideoMainFragment onAdViewFailed");
                if (fragment.adapter != null) {
                    // onFinished clears the ad slot, while onAdLoaded below passes the loaded
                    // view.
                    fragment.adapter.setAdView(null, false);
                }
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdView adView) {
                DiscoverVideoFragment fragment = (DiscoverVideoFragment) fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                Log.v("AdManager", "DiscoverVideoMainFragment onAdViewLoaded");
                if (fragment.adapter != null) {
                    fragment.adapter.setAdView(adView, true);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        loadVideoGroups();
    }

    @Override
    public void onLazyLoad() {
        if (!dataLoaded) {
            dataLoaded = true;
            setLoadingVisible(true);
            loadCachedGroups();
            loadVideoGroups();
        }
    }

    @Override
    public void onVisible() {
        // 重新显示footer中的第一个child
        if (adapter != null) {
            // Calls getChildAt(0) on the adapter's footer layout, whose first child is the spacer
            // added by addSpacerFooter.
            adapter.getFooterLayout().getChildAt(0).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. On later calls it is detached from its
        // previous parent, because a View can have only one parent before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_video_main_layout, container, false);
            initViews(rootView);
            // When getRequestCode() returns 0, loading starts as soon as the view is created
            // instead of waiting for a lazy-load call.
            if (getRequestCode() == 0) {
                onLazyLoad();
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-shows the footer's first child through onVisible.
        onVisible();
    }
}
