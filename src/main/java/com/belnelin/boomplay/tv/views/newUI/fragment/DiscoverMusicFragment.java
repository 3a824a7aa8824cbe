/*
 * Shows the music home screen as groups rendered by DiscoverMusicAdapter, with cached data first
 * and ads paused and resumed along with the fragment. Each getMusicHome response is merged into
 * CacheManager before it reaches the main thread, and onSuccess then reads the groups back from
 * the cache, not from the response. Pull-to-refresh, a tap on the error view and the login and
 * logout broadcasts trigger new requests; a "refresh.update.discover.data" broadcast only rebinds
 * the cached groups. initViews also schedules or shows a rating prompt based on a stored time.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.adpter.DiscoverMusicAdapter;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetMusicHomeBean;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The root view, adapter and loaded flag survive view recreation; only the receiver is
 * unregistered in onDestroyView.
 */
public class DiscoverMusicFragment extends SwipeBackFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ViewStub loadingStub;
    ViewStub errorStub;

    private View rootView;
    private DiscoverMusicAdapter adapter;
    private View loadingView;
    private View errorView;
    private BroadcastReceiver refreshReceiver;
    private boolean loaded;

    @Override
    public void onRefresh() {
        // Pull-to-refresh is the only caller that passes true for isRefresh; every other request
        // passes false.
        requestGroups(true);
    }

    @Override
    public void onLazyLoad() {
        // Runs once per fragment instance; the cached groups and the network request are started
        // together.
        if (!loaded) {
            showLoading(true);
            loaded = true;
            loadCachedGroups();
            requestGroups(false);
        }
    }

    /**
     * Saves the data version and country code first. Then a non-empty grps list replaces the whole
     * cache; otherwise mutableGrps is merged into the cached list.
     */
    private void saveHomeData(GetMusicHomeBean homeBean) {
        CacheManager.getInstance().saveItemSetting(homeBean.getNowDataVersion(), homeBean.getCacheCountryCode());

        List<Group> groups = homeBean.getGrps();
        List<Group> mutableGroups = homeBean.getMutableGrps();

        if (groups != null && groups.size() > 0) {
            CacheManager.getInstance().saveGroups(groups);
        } else if (mutableGroups != null && mutableGroups.size() > 0) {
            // replace cached groups by the changed ones with the same country group id
            List<Group> oldGroups = CacheManager.getInstance().getGroups();
            if (oldGroups != null && oldGroups.size() > 0) {
                // Each cached group is swapped for the first mutable group with the same
                // countryGrpID and keeps its position; for example, cached [A, B, C] with mutable
                // [B'] gives [A, B', C]. Mutable groups that match no cached group are dropped.
                for (int i = 0, size = oldGroups.size(); i < size; i++) {
                    Group oldGroup = oldGroups.get(i);
                    for (Group group : mutableGroups) {
                        if (group.getCountryGrpID().equals(oldGroup.getCountryGrpID())) {
                            // set keeps the list size, so the size read before the loop stays
                            // valid.
                            oldGroups.set(i, group);
                            break;
                        }
                    }

                }
                // The list is written back even when nothing matched; when the cache is empty,
                // nothing is saved.
                CacheManager.getInstance().saveGroups(oldGroups);
            }

        }
    }

    private void requestGroups(boolean isRefresh) {
        // Sends the refresh flag, a group count of 18, the cached min version and the channel;
        // doOnNext saves into the cache before observeOn moves the result to the main thread.
        int minVersion = CacheManager.getInstance().getMinVersion();
        ApiClient.getApiService().getMusicHome(isRefresh, 18,
                minVersion, CacheManager.getInstance().getChannel())
                .doOnNext(new Consumer<GetMusicHomeBean>() {
                    @Override
                    public void accept(GetMusicHomeBean homeBean) {
                        saveHomeData(homeBean);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetMusicHomeBean>() {
                    @Override
                    protected void onFailure(ResultException exception) {
                        if (!isAdded()) return;
                        refreshLayout.setRefreshing(false);
                        showLoading(false);

                        // After a failure the error view appears only when the cache has no
                        // groups; otherwise the cached groups stay on screen.
                        List<Group> groups = CacheManager.getInstance().getGroups();
                        if (groups == null || groups.size() == 0) {
                            showError(true);
                        }
                    }

                    @Override
                    protected void onSuccess(GetMusicHomeBean homeBean) {
                        if (!isAdded()) return;
                        // Reading from the cache that saveHomeData just updated means a response
                        // with only mutable groups still shows the full merged list.
                        List<Group> groups = CacheManager.getInstance().getGroups();
                        if (null != groups && groups.size() > 0) {
                            showError(false);
                            adapter.setGroups(groups);
                        } else {
                            // An empty cache after success also shows the error view, whose tap
                            // retries.
                            showError(true);
                        }
                        refreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showLoading(false);
                    }

                });
        if (adapter != null) {
            // The ad refresh is asked for at once, without waiting for the response.
            adapter.refreshAd();
        }
    }

    private void loadCachedGroups() {
        Observable.create(new ObservableOnSubscribe<List<Group>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Group>> emitter) {
                List<Group> groups = CacheManager.getInstance().getGroups();
                if (groups == null) groups = new ArrayList<Group>();
                emitter.onNext(groups);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Group>>() {
                    @Override
                    public void accept(List<Group> groups) {
                        // Unlike the blog list, an empty cache here leaves the loading view as
                        // onLazyLoad set it.
                        if (groups != null && groups.size() > 0) {
                            adapter.setGroups(groups);
                            showLoading(false);
                        }

                    }
                });
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login and logout fetch from the network again; the only other registered action,
                // "refresh.update.discover.data", rebinds from the cache without a request.
                if (intent.getAction().equals("mymusic.broadcast.filter.login.success")
                        || intent.getAction().equals("mymusic.broadcast.filter.user.log.out")) {
                    requestGroups(false);
                } else {
                    List<Group> groups = CacheManager.getInstance().getGroups();
                    adapter.setGroups(groups);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.update.discover.data");
        filter.addAction("mymusic.broadcast.filter.login.success");
        filter.addAction("mymusic.broadcast.filter.user.log.out");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    private void initViews(View view) {
        // The stubs must be found before showLoading inflates the loading stub, and the 50dp
        // spacer footer is added before the adapter is attached.
        refreshLayout = view.findViewById(R.id.lay_refresh);
        refreshLayout.setProgressBackgroundColor(R.color.white);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        loadingStub = view.findViewById(R.id.loadding_progressbar_stub);
        errorStub = view.findViewById(R.id.error_layout_stub);
        showLoading(false);
        adapter = new DiscoverMusicAdapter(getActivity(), recyclerView);
        LinearLayout spacerFooterLayout = new LinearLayout(getActivity());
        spacerFooterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 50.0F)));
        adapter.addFooterView(spacerFooterLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses only while the list settles after a fling.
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
        // A stored 0 schedules the prompt, -1 never shows it, and any other value shows the dialog
        // once the current time passes it. Since initViews runs once per fragment instance, so
        // does this check.
        long nextRateTime = PreferenceUtils.getLong("preferences_key_google_rate");

        if (nextRateTime == 0) {
            // first time: schedule the rate prompt 10 days ahead
            PreferenceUtils.putLong("preferences_key_google_rate",
                    System.currentTimeMillis() + 864000000L);
        } else if (nextRateTime != -1 && System.currentTimeMillis() > nextRateTime) {
            CommonDialogs.showGooglePlayRateDialog(getActivity());
        }

        registerRefreshReceiver();
    }


    private void showLoading(boolean visible) {
        // The stub can be inflated only once, so the view is kept and later calls only toggle its
        // visibility.
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showError(boolean visible) {
        // Each show installs a retry listener that hides the error, shows loading and requests
        // again without the refresh flag.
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
                    requestGroups(false);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once. Later calls detach it from its old parent and re-register
        // the receiver; lazy loading starts here only when getRequestCode() returns 0.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_music_fragment,
                    container, false);
            initViews(rootView);
            if (getRequestCode() == 0)
                this.onLazyLoad();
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
        // Besides releasing the receiver so onCreateView can register it again, this dismisses the
        // update dialog through CommonDialogs.
        super.onDestroyView();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }


        CommonDialogs.dismissUpdateDialog();
    }



    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeAd();
        }
        showFooter();
    }

    /**
     * recyclerView is assigned in initViews just before adapter, so a null recyclerView also means
     * the adapter is not built yet; otherwise the footer's first child is made visible.
     */
    public void showFooter() {
    if (recyclerView==null )return;
        View v= adapter.getFooterLayout().getChildAt(0);
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The null check covers visibility hints that arrive before onCreateView has built the
        // adapter.
        if (adapter != null) {
            if (isVisibleToUser)
                adapter.resumeAd();
            else
                adapter.pauseAd();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
