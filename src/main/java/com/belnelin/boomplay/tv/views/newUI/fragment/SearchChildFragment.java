/*
 * Shows one tab of online search results, picked by searchType as an index into an array of
 * PagedList caches that the parent search fragment shares with every tab. A first-page request
 * (offset 0) clears all caches and asks the search API with no type, then fills every tab's cache
 * from that one response. Later pages ask only for this tab's entry in types and append to this
 * tab's cache. After each response the parent's reloadChildren redraws the tabs through
 * reloadIfNeeded and updateView. Setup runs 100 ms after the view is created, and requests are
 * sent only while the tab is marked visible to the user.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.ValueHolder;
import com.belnelin.boomplay.tv.views.util.LogUtil;
import com.belnelin.boomplay.tv.views.newUI.adpter.BlogListAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColAdapter2;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColAdapter3;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter3;
import com.belnelin.boomplay.tv.views.newUI.adpter.PeopleAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoAdapter2;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.SearchResultBean;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchChildFragment extends SwipeBackFragment {

    @BindView(R.id.pull_to_refresh_listview)
    RecyclerView mRecyclerView;

    /**
     * Each stub is inflated by its setXxxVisible helper on first use; the matching View field
     * stays null until then.
     */
    private ViewStub noResultStub, loadingStub, networkErrorStub;

    private View noResultView, loadingView, networkErrorView;

    /**
     * Holds a copy of this tab's cache, in pages of 18, and seeds the adapter when initAdapter
     * creates it; updateView later gives the adapter currentCache's items instead.
     */
    private PagedList resultCache = new PagedList<JsonObject>(18);


    /**
     * Only the first element is sent as the query text.
     */
    private String[] keywords;
    private View footerView;
    /**
     * Index into caches and types: 0 album, 1 music, 2 artist, 3 video, 4 playlist, 5 user, 6
     * buzz, matching bindSearchResult and initAdapter.
     */
    int searchType;
    BaseQuickAdapter adapter;
    /**
     * Same object as caches[searchType], so appends made on behalf of any tab show up here.
     */
    private PagedList currentCache;
    private ValueHolder<JsonObject> artistHolder, userInfoHolder;
    private PagedList[] caches;
    private SearchMainFragment mainFragment;
    /**
     * Set by setUserVisibleHint; while false, loadData clears caches but sends no request.
     */
    boolean visibleToUser = false;
    /**
     * Returned by the list's touch listener, where true consumes every touch; it starts false.
     */
    private boolean touchBlocked = false;

    /**
     * Posted in onCreateView; onDestroy removes it from the handler if it has not run yet.
     */
    Runnable initRunnable;
    Handler handler = new Handler();

    /**
     * Wires the fragment to caches and holders shared with the parent instead of passing them as
     * arguments; searchType must be a valid index into caches.
     */
    public static SearchChildFragment newInstance(String[] keywords, int searchType,
                                                  ValueHolder<JsonObject> artistHolder,
                                                  ValueHolder<JsonObject> userInfoHolder,
                                                  PagedList[] caches,
                                                  SearchMainFragment mainFragment) {

        SearchChildFragment fragment = new SearchChildFragment();
        fragment.currentCache = caches[searchType];
        fragment.keywords = keywords;
        fragment.searchType = searchType;
        fragment.artistHolder = artistHolder;
        fragment.userInfoHolder = userInfoHolder;
        fragment.caches = caches;
        fragment.mainFragment = mainFragment;

        return fragment;
    }

    /**
     * Hiding uses INVISIBLE, so the loading view keeps its layout space.
     */
    private void setLoadingVisible(boolean visible) {

        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setNetworkErrorVisible(boolean visible) {

        if (networkErrorView == null) {
            networkErrorView = networkErrorStub.inflate();
        }

        if (visible) {
            networkErrorView.setVisibility(View.VISIBLE);
            // The retry listener is set each time the error view is shown; a click hides the
            // error, shows loading and restarts the search from the first page with the current
            // keywords.
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkErrorView.setVisibility(View.INVISIBLE);
                    setLoadingVisible(true);
                    loadData(0, keywords);
                }
            });
        } else {
            networkErrorView.setVisibility(View.INVISIBLE);
        }
    }

    private void setNoResultVisible(boolean visible) {

        if (noResultView == null) {
            noResultView = noResultStub.inflate();
        }

        if (visible) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until initAdapter has created an adapter. The load-more size of 18 matches the
     * page size sent to the API, and each request is posted to the handler rather than run inside
     * the adapter's callback.
     */
    private void setLoadMoreListener() {
        if (adapter == null) {
            return;
        }
        adapter.setLoadingView(footerView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!currentCache.isLastPageReached()) {
                            // The page count is passed as the offset, so offset counts pages:
                            // after two stored pages the next request uses 2.
                            loadData(currentCache.getPageCount(), keywords);
                        } else {
                            adapter.loadComplete();
                        }
                    }
                });
            }
        });
    }

    private void bindSearchResult(int offset, SearchResultBean result) {

        // offset 0 makes requestType null, so all seven lists are appended as page 0 of their
        // caches. A later page appends only the list for types[searchType]; for example,
        // searchType 3 with offset 2 appends only the videos, to caches[3].
        String requestType = offset == 0 ? null : types[searchType];
        Gson gson = new Gson();
        // Both holders are overwritten on every response, later pages included.
        artistHolder.setValue(result.getArtist());

        userInfoHolder.setValue(result.getUserInfo());

        // A null list from the response becomes an empty list, so appendPage never receives null.
        List<Music> musicList = result.getMusics() == null ? new ArrayList<Music>() : result.getMusics();
        if (requestType == null || "MUSIC".equals(requestType)) {
            caches[1].appendPage(offset, musicList);
        }

        List<Video> MVList = result.getVideos() == null ? new ArrayList<Video>() : result.getVideos();
        if (requestType == null || "VIDEO".equals(requestType)) {
            caches[3].appendPage(offset, MVList);
        }

        List<Col> albumList = result.getAlbums() == null ? new ArrayList<Col>() : result.getAlbums();
        if (requestType == null || "ALBUM".equals(requestType)) {
            caches[0].appendPage(offset, albumList);
        }

        List<Col> artistList = result.getArtists() == null ? new ArrayList<Col>() : result.getArtists();
        if (requestType == null || "ARTIST".equals(requestType)) {
            caches[2].appendPage(offset, artistList);
        }

        List<Col> playlistList = result.getPlaylists() == null ? new ArrayList<Col>() : result.getPlaylists();
        if (requestType == null || "PLAYLIST".equals(requestType)) {
            caches[4].appendPage(offset, playlistList);
        }

        List<People> peopleList = result.getUsers() == null ? new ArrayList<People>() : result.getUsers();
        if (requestType == null || "USER".equals(requestType)) {
            caches[5].appendPage(offset, peopleList);
        }

        List<Blog> blogList = result.getBuzzs() == null ? new ArrayList<Blog>() : result.getBuzzs();
        if (requestType == null || "BUZZ".equals(requestType)) {
            caches[6].appendPage(offset, blogList);
        }

        LogUtil.logError(keywords[0]);
        // The caches are already filled at this point; a detached fragment only skips the view
        // updates.
        if (!isAdded()) return;
        // Only a fresh search refreshes the parent's singer and user headers and closes the
        // keyboard.
        if (offset == 0) {
            mainFragment.updateSingerView();
            mainFragment.updateUserView();
            mainFragment.hideKeyboard();
        }
        // Redraws the sibling tabs, whose caches this response may also have filled.
        mainFragment.reloadChildren();
        updateView();
    }

    /**
     * Runs from initRunnable, after onCreateView has bound mRecyclerView. If currentCache is null
     * no adapter is made, and later calls guarded on adapter do nothing. Types 0 and 4 use the
     * same album adapter and layout.
     */
    private void initAdapter() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (currentCache != null) {

            // The cache's current items are copied as page 0 of resultCache to seed the new
            // adapter.
            resultCache.clear();
            resultCache.appendPage(0, currentCache.getItems());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            switch (searchType) {
                case 0:
                    adapter = new ColAdapter2(getActivity(), R.layout.newui_item_search_albums, resultCache.getItems());
                    break;
                case 1:
                    adapter = new MusicListAdapter3(getActivity(), R.layout.item_detail_song, resultCache.getItems());
                    ((MusicListAdapter3) adapter).setHideIndex(true);
                    break;
                case 2:
                    adapter = new ColAdapter3(getActivity(), R.layout.newui_item_search_artists, resultCache.getItems());
                    break;
                case 3:
                    adapter = new VideoAdapter2(getActivity(), R.layout.newui_item_videolist_layout, resultCache.getItems());
                    break;
                case 4:
                    adapter = new ColAdapter2(getActivity(), R.layout.newui_item_search_albums, resultCache.getItems());
                    break;
                case 5:
                    adapter = new PeopleAdapter(getActivity(), R.layout.recycle_more_item_recommended_listview, resultCache.getItems());
                    break;
                case 6:
                    adapter = new BlogListAdapter(getActivity(), R.layout.item_search_blog, resultCache.getItems());
                    break;
            }
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return touchBlocked;
                }
            });
        }
    }

    /**
     * Syncs the tab with currentCache: hides loading and error, shows the list, gives the adapter
     * the cache's items, and shows the no-result view when the cache is empty. loadComplete runs
     * first to end any pending load-more footer.
     */
    private void updateView() {
        setLoadingVisible(false);
        setNetworkErrorVisible(false);
        mRecyclerView.setVisibility(View.VISIBLE);

        if (adapter != null) {
            adapter.loadComplete();
            // The music adapter also keeps its own music list, set here to the same items.
            if (searchType == 1) {
                ((MusicListAdapter3) adapter).setMusicList(currentCache.getItems());
            }
            adapter.setNewData(currentCache.getItems());

            if (currentCache.isLastPageReached()) {
                adapter.loadComplete();
            }
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        // This check runs even without an adapter, because it reads currentCache directly.
        if (currentCache.size() == 0) {
            setNoResultVisible(true);
        } else {
            setNoResultVisible(false);
        }
    }

    /**
     * offset 0 starts a new search: the list is hidden, loading is shown, and every non-null cache
     * is cleared, which also empties sibling tabs. The keywords are stored before the visibility
     * check, so the retry click and later pages use the newest text.
     */
    public void loadData(int offset, String[] keywords) {

        if (offset == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            setLoadingVisible(true);

            for (int i = 0; i < caches.length; i++) {
                if (caches[i] == null)
                    continue;

                caches[i].clear();
            }

        }
        this.keywords = keywords;

        // A hidden tab only refreshes its adapter to show the cleared data, without a network
        // call.
        if (!visibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        setNoResultVisible(false);
        // A null type asks for every category; a later page asks only for this tab's category.
        String type = offset == 0 ? null : types[searchType];

        // The request runs on the RxJava io scheduler and its callbacks arrive on the Android main
        // thread, so they can update views.
        ApiClient.getApiService().search(this.keywords[0], offset, 18, type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {

                    @Override
                    protected void onFailure(ResultException e) {
                        if (!isAdded()) return;
                        CommonDialogs.showToast(SearchChildFragment.this.getActivity(), e.getDesc());
                        adapter.loadComplete();
                        updateView();
                        setLoadingVisible(false);

                        if (currentCache.size() == 0) {
                            setNetworkErrorVisible(true);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        } else {
                            setNetworkErrorVisible(false);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                        mainFragment.reloadChildren();

                        // This runs last so that it hides the no-result view updateView may have
                        // shown for an empty cache, leaving only the error view.
                        setNoResultVisible(false);
                    }

                    @Override
                    protected void onSuccess(SearchResultBean searchResultBean) {
                        if (!isAdded()) return;
                        // offset is the parameter captured by this callback, which picks
                        // first-page or single-type binding.
                        bindSearchResult(offset, searchResultBean);
                    }
                });
    }

    /**
     * Called through SearchMainFragment.reloadChildren after a first page filled every tab's cache:
     * redraws this tab from its cache once its view and adapter exist.
     */
    public void reloadIfNeeded() {
        if (mRecyclerView != null && adapter != null && isAdded()) {
            updateView();
        }
    }

    /**
     * Requests the next page when more remain, then redraws at once from the current cache without
     * waiting for the response.
     */
    public void loadMoreAndRefresh() {
        if (mRecyclerView != null) {
            PagedList cache = this.currentCache;
            if (cache != null) {
                if (!cache.isLastPageReached()) {
                    loadData(this.currentCache.getPageCount(), keywords);
                }
                updateView();
            }
        }
    }

    /**
     * Category names in the same order as the caches indices, so types[searchType] names this
     * tab's category.
     */
    String[] types = new String[]{"ALBUM", "MUSIC",
            "ARTIST", "VIDEO",
            "PLAYLIST", "USER", "BUZZ"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. ButterKnife must bind mRecyclerView before the footer inflation
        // below reads its parent.
        View view = inflater.inflate(R.layout.newui_fragment_search_child_layout, null);

        ButterKnife.bind(this, view);

        networkErrorStub = (ViewStub) view.findViewById(R.id.network_error_layout_stub);
        noResultStub = (ViewStub) view.findViewById(R.id.no_result_layout_stub);
        loadingStub = (ViewStub) view.findViewById(R.id.loadding_progressbar_stub);
        // The list's parent is used only for layout parameters; the footer is not attached here.
        footerView = inflater.inflate(R.layout.footview_loading,
                (ViewGroup) mRecyclerView.getParent(), false);

        // Creates the adapter and load-more listener, then runs the first request only if the tab
        // is visible by then.
        initRunnable = new Runnable() {
            @Override
            public void run() {
                initAdapter();
                setLoadMoreListener();

                if (visibleToUser) {
                    loadData(0, keywords);
                }
            }
        };

        // Handler Process this task in the Message Queue
        handler.postDelayed(initRunnable,100);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The music adapter's release runs only when this tab built that adapter type.
        if (adapter instanceof MusicListAdapter3) {
            ((MusicListAdapter3) adapter).release();
        }
        // Remove the initRunnable from queue
        if (handler!=null){
            // The null token removes every callback and message on this handler, including a
            // pending initRunnable and any posted load-more request.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The stored flag gates loadData. The method returns before touching views if the view is not
     * created yet, and shows loading when the parent marks a refresh as pending.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        if (mainFragment != null) {
            mainFragment.hideKeyboard();
            if (mRecyclerView == null)
                return;

            if (mainFragment.pendingRefresh) {
                setLoadingVisible(true);
            }
        }
    }
}
