/*
 * Shows a paged "more" list for one content group, chosen by the groupValue extra: Artists in a
 * three-column grid with a letter filter, Genres, Peoples and Charts in single-column lists, and
 * any other value as a two-column card grid. onCreate reads the extras, builds a PagedList of 18,
 * picks a layout manager and adapter, wires load-more, and requests page 0. Each loader (loadCols,
 * loadArtists, loadGenres) fetches on an IO thread and returns to the main thread, where it
 * appends the page to dataList, hands the items to the adapter and then calls loadAd. A loaded ad
 * rebuilds the adapter data from dataList with ad rows inserted, and failures go to showError,
 * which shows a retry layout only when nothing has been loaded.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColCircleAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.GenreAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.MoreChartsAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.PeopleListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ItemCallback;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.ArtistsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.ColMoreBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.GenresBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColsMoreActivity extends TransBaseActivity implements View.OnClickListener{
    @BindView(R.id.network_error_layout_stub)
    ViewStub errorLayout;
    @BindView(R.id.loadding_progressbar_stub)
    ViewStub loadbar;

    /**
     * The concrete type depends on groupValue (see setupAdapter). loadAd and loadGenres cast it
     * back to MoreChartsAdapter, ColAdapter or GenreAdapter, so each cast must match the group.
     */
    private BaseQuickAdapter adapter;
    private View loadMoreView;
    private RecyclerView recyclerView;
    private View loadingView, errorView;

    /**
     * Both come from the intent. loadGenres may overwrite groupId with the country group ID from
     * the server, and a non-null categoryId must parse as an integer in loadCols.
     */
    private String groupId, categoryId;
    private TextView azTextView, titleView;
    /**
     * Indexed by the letter picker's type: 0 gives "ALL", 1 to 26 give "A" to "Z", and 27 gives
     * "#".
     */
    String[] azLetters = {"ALL", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Null until a letter is picked. "ALL" means no filter: loadArtists turns it into an empty
     * string, and loadCols shows "AZ" for it.
     */
    private String azFilter;
    private PagedList dataList;
    private boolean showBottomBar = false;
    private String titleName;
    private String groupValue = "";
    /**
     * Time of the last accepted letter-filter tap, used to ignore taps that come within 1000 ms of
     * it.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        ButterKnife.bind(this);

        // Requires a "data" bundle extra, or the getString calls throw a NullPointerException.
        // groupVaue is read with that exact key and defaults to an empty string, which falls
        // through to the generic card grid.
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        groupId = data.getString("grpID");
        categoryId = data.getString("categoryID");
        titleName = data.getString("titleName");
        showBottomBar = data.getBoolean(PlayBarFragment.FRESH_SKIN_ARG_KEY, false);
        groupValue = data.getString("groupVaue", "");
        lastClickTime = 0;

        // Order matters. setupAdapter needs recyclerView from initViews and dataList from
        // initDataList, initLoadMore needs the adapter, and loadFirstPage comes last so its
        // results have an adapter to land in.
        initDataList();
        initViews();
        setupAdapter();
        initLoadMore();
        loadFirstPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the Artists grid is rebuilt, with a new ColCircleAdapter over dataList's items.
        // initLoadMore runs again so the footer and load-more listener attach to the new adapter;
        // other groups keep their adapter.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (groupValue.equals("Artists")) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
                adapter = new ColCircleAdapter(this, R.layout.recycle_item_artist_more, dataList.getItems());
                recyclerView.setAdapter(adapter);
                initLoadMore();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Rebinds every row so the list lays out again for the new window size.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void initViews() {
        azTextView = findViewById(R.id.artists_az_tv);
        ImageButton searchButton = findViewById(R.id.ib_search_follower);
        recyclerView = findViewById(R.id.recycler_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(titleName);

        // The letter filter is offered only for Artists, and the follower search only for Peoples.
        if (groupValue.equals("Artists")) {
            azTextView.setVisibility(View.VISIBLE);
        }else{
            azTextView.setVisibility(View.GONE);
        }

        if(groupValue.equals("Peoples")){
            searchButton.setVisibility(View.VISIBLE);
        }else{
            searchButton.setVisibility(View.GONE);
        }

        searchButton.setOnClickListener(this);

        azTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap counts only if more than 1000 ms have passed. lastClickTime is
                // updated only after the network check passes, so a tap while offline does not
                // start the window.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        CommonDialogs.showToastById(ColsMoreActivity.this, R.string.prompt_network_error);
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    CommonDialogs.showLetterPicker(ColsMoreActivity.this, new ItemCallback() {
                        @Override
                        public void onItemAction(Object item, int type) {
                            // type indexes azLetters. Clearing dataList before reloading restarts
                            // paging at page 0 under the new filter; for example, index 2 in the
                            // Artists group sets azFilter to "B" and calls loadArtists(0).
                            azFilter = getAzLetter(type);
                            showLoading(true);
                            recyclerView.setVisibility(View.INVISIBLE);
                            dataList.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();

                            if (groupValue.equals("Artists")) {
                                loadArtists(0);
                            } else if(groupValue.equals("Genres")){
                                loadGenres(0);
                            } else {
                                loadCols(0);
                            }
                        }
                    });

                }
            }
        });


        // The list stays hidden behind the loading indicator until the first page succeeds or
        // fails.
        showLoading(true);

        recyclerView.setVisibility(View.INVISIBLE);

        // Footer shown while the next page loads; initLoadMore inflates a new one only if this is
        // still null.
        loadMoreView = View.inflate(this, R.layout.footview_loading, null);


        // Puts a new PlayBarFragment in the play-bar container, passing the FRESH_SKIN_ARG_KEY
        // flag read from the extras.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(showBottomBar));
        ft.commit();
    }

    /**
     * Every group pages by 18. This must match the 18 sent to the loaders, adapter.openLoadMore(18), and the
     * 18-item page arithmetic in addAdItems.
     */
    private void initDataList() {
        if(groupValue.equals("Genres")){
            dataList = new PagedList<>(18);
        }else if(groupValue.equals("Peoples")){
            dataList = new PagedList<>(18);
        }else{
            dataList = new PagedList<>(18);
        }
    }

    /**
     * Picks the layout manager and adapter by groupValue, and builds every adapter from
     * dataList.getItems().
     */
    private void setupAdapter() {
        if(groupValue.equals("Genres")){
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new GenreAdapter(this, groupId, dataList.getItems());
        }else if(groupValue.equals("Peoples")){
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new PeopleListAdapter(this, R.layout.recycle_more_item_recommended, dataList.getItems());
        }else if(groupValue.equals("Charts")){
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new MoreChartsAdapter(this, dataList.getItems());
        }else if(groupValue.equals("Artists")){
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            adapter = new ColCircleAdapter(this, R.layout.recycle_item_artist_more, dataList.getItems());
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
            adapter = new ColAdapter(this, R.layout.cardview_big, dataList.getItems(), true);
        }

        recyclerView.setAdapter(adapter);
        // Caps the recycled-view pool at 6 views for the Artists grid's row type, taken from
        // position 0.
        if(groupValue.equals("Artists")) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 6);
        }
    }

    /**
     * Reuses the footer from initViews when there is one. Load-more opens with a page size of 18,
     * and each request is posted to handler. Once dataList reports its last page, the request ends
     * in loadComplete; otherwise it asks for page dataList.getPageCount(). Genres with a
     * categoryId page through loadCols, as in loadFirstPage.
     */
    private void initLoadMore() {
        if (loadMoreView == null) {
            loadMoreView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(loadMoreView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            if(groupValue.equals("Artists")) {
                                loadArtists(dataList.getPageCount());
                            }else if(groupValue.equals("Genres") && TextUtils.isEmpty(categoryId)) {
                                loadGenres(dataList.getPageCount());
                            } else {
                                loadCols(dataList.getPageCount());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a type outside 0 to 27.
     */
    public String getAzLetter(int type) {
        return azLetters[type];
    }

    /**
     * Genres without a categoryId lists genres; with one, it lists that category's collections
     * through loadCols.
     */
    public void loadFirstPage() {
        if (groupValue.equals("Artists")) {
            loadArtists(0);
        } else if(groupValue.equals("Genres")) {
            if (TextUtils.isEmpty(categoryId)) {
                loadGenres(0);
            }else{
                loadCols(0);
            }
        }else{
            loadCols(0);
        }
    }

    private void loadCols(final int offset) {
        // A null categoryId is sent as null, and a non-numeric one throws NumberFormatException
        // here. offset is 0 or dataList.getPageCount(), and it is sent with a page size of 18.
        Integer categoryIdInt = (categoryId == null) ? null : Integer.parseInt(categoryId);
        ApiClient.getApiService().getColsPaged(offset, 18, groupId, azFilter, categoryIdInt, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ColMoreBean>() {
                    @Override
                    protected void onFailure(ResultException result) {
                        showError(result);
                    }

                    @Override
                    protected void onSuccess(ColMoreBean bean) {
                        // Skips the update when the activity is finishing, so a late response does
                        // not touch a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showErrorLayout(false);

                        // loadComplete ends the footer's loading state. Then the page is appended
                        // and the adapter gets the full list, and loadAd may insert ad rows again.
                        adapter.loadComplete();
                        dataList.appendPage(offset, bean.getCols());
                        adapter.setNewData(dataList.getItems());
                        loadAd();

                        // The label changes only after a letter has been picked: "ALL" shows "AZ",
                        // and any other letter shows itself, because the else covers the following
                        // statement.
                        if(TextUtils.isEmpty(azFilter)){
                            return;
                        }
                        if (azFilter.equals("ALL")) {
                            azTextView.setText("AZ");
                        }else

                        azTextView.setText(azFilter);
                    }
                });
    }

    private void loadArtists(final int offset) {
        // The artists endpoint gets an empty string instead of "ALL". This rewrites azFilter
        // itself, so later pages and the label also see the empty value.
        azFilter = "ALL".equals(azFilter) ? "": azFilter;
        ApiClient.getApiService().getArtists(azFilter, offset, 18)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ArtistsBean>() {
                    @Override
                    protected void onFailure(ResultException result) {
                        showError(result);
                    }

                    @Override
                    protected void onSuccess(ArtistsBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showErrorLayout(false);

                        adapter.loadComplete();
                        dataList.appendPage(offset, bean.getArtists());
                        adapter.setNewData(dataList.getItems());
                        loadAd();

                        // An empty filter, including one that was "ALL", shows "AZ".
                        if (TextUtils.isEmpty(azFilter)) {
                            azTextView.setText("AZ");
                        } else {
                            azTextView.setText(azFilter);
                        }
                    }
                });
    }

    private void loadGenres(final int offset){
        ApiClient.getApiService().getGenres(offset, 18)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GenresBean>() {
                    @Override
                    protected void onFailure(ResultException result) {
                        showError(result);
                    }

                    @Override
                    protected void onSuccess(GenresBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showErrorLayout(false);

                        // When the server supplies a country group ID, it replaces groupId and is
                        // passed to the GenreAdapter; the cast requires that adapter to be the
                        // current one.
                        if(bean.getColgrpDetail() != null) {
                            groupId = String.valueOf(bean.getColgrpDetail().getCountryGrpID());
                        }
                        ((GenreAdapter) adapter).setGroupId(groupId);
                        dataList.appendPage(offset, bean.getGenres());
                        adapter.setNewData(dataList.getItems());
                        // Unlike the other loaders, this calls loadComplete only once the last
                        // page is reached.
                        if (dataList.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();

                        loadAd();

                        if (TextUtils.isEmpty(azFilter)) {
                            return;
                        }

                        if (azFilter.equals("ALL")) {
                            azTextView.setText("AZ");
                        } else {
                            azTextView.setText(azFilter);
                        }

                    }
                });

    }

    /**
     * Toasts the server's description, resets the adapter's loading state and shows the list
     * again. The retry layout appears only when dataList is empty, so a failed later page keeps
     * the rows already loaded.
     */
    private void showError(ResultException result) {
        if(isFinishing()){
            return;
        }
        CommonDialogs.showToast(this, result.getDesc());
        adapter.loadComplete();
        adapter.setNewData(adapter.getData());
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        showLoading(false);
        showErrorLayout(false);
        if (dataList.size() <= 0) {
            showErrorLayout(true);
        }
    }

    private void loadAd() {
        Log.v("AdManager", "ColsMoreActivity refreshAd");
        // Ads are requested only for Charts and the generic card groups. Charts uses chart-row ad
        // layouts with MoreChartsAdapter; the others use big-card layouts with ColAdapter.
        if (!groupValue.equals("Genres") && !groupValue.equals("Peoples") && !groupValue.equals("Artists")) {
            if (groupValue.equals("Charts")) {
                Map<String, Integer> layoutMap = new HashMap<>();
                layoutMap.put("GO", R.layout.ad_discover_music_more_charts_go_item);
                layoutMap.put("FB", R.layout.ad_discover_music_more_charts_fb_item);
                layoutMap.put("BP", R.layout.ad_discover_music_more_charts_bp_item);

                AdManager.getInstance().loadAd(this, layoutMap, "discover-music-more", new AdManager.AdCallbackHolder(this) {
                    @Override
                    public void onFinished() {
                        Log.v("AdManager", "ColsMoreActivity onAdViewFailed");
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, AdView adView) {
                        // The activity is read back through the holder's reference, and the ad is
                        // dropped if the activity is gone or finishing. Otherwise addAdItems
                        // rebuilds the rows, and then the adapter receives the ad view.
                        ColsMoreActivity colsMoreActivity = (ColsMoreActivity) activityRef.get();
                        if (colsMoreActivity == null || colsMoreActivity.isFinishing() ) {
                            return;
                        }
                        Log.v("AdManager", "ColsMoreActivity onAdViewLoaded");
                        addAdItems(colsMoreActivity);
                        ((MoreChartsAdapter) colsMoreActivity.adapter).setAdView(adView);
                    }
                });
            } else {
                Map<String, Integer> layoutMap = new HashMap<>();
                layoutMap.put("GO", R.layout.ad_discover_music_more_cardview_big_go_item);
                layoutMap.put("FB", R.layout.ad_discover_music_more_cardview_big_fb_item);
                layoutMap.put("BP", R.layout.ad_discover_music_more_cardview_big_bp_item);

                AdManager.getInstance().loadAd(this, layoutMap, "discover-music-more", new AdManager.AdCallbackHolder(this) {
                    @Override
                    public void onFinished() {
                        Log.v("AdManager", "ColsMoreActivity onAdViewFailed");
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, AdView adView) {
                        ColsMoreActivity colsMoreActivity = (ColsMoreActivity) activityRef.get();
                        if (colsMoreActivity == null || colsMoreActivity.isFinishing() ) {
                            return;
                        }
                        Log.v("AdManager", "ColsMoreActivity onAdViewLoaded");
                        addAdItems(colsMoreActivity);
                        ((ColAdapter) colsMoreActivity.adapter).setAdView(adView);
                    }
                });
            }
            // Runs right after the request is started, before any ad has arrived.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list from dataList's items plus ad placeholders and hands it to the adapter.
     * Because it starts from dataList each time, earlier ad rows are not carried over, and
     * dataList itself never gets ad rows.
     */
    private void addAdItems(ColsMoreActivity activity) {
        List<Object> items = new ArrayList<>();
        if (activity.dataList != null) {
            items.addAll(activity.dataList.getItems());
        }
        if (activity.dataList != null) {
            // Worked example with 40 items: pages = 2, and ads are inserted at 3 and 21, since 40 >
            // 4 and 40 > 22 but not 40 > 40. The first insert shifts later items by one, so the
            // second ad follows original item 19. With 3 to 17 items a single ad goes at index 3;
            // with fewer than 3 items there is none.
            int pages = activity.dataList.size() / 18;
            if (pages == 0 && items.size() >= 3) {
                // A fresh placeholder Col with type value 8 and ID "ad_more" is made for each
                // insert.
                Col ad = new Col("ad", 8);
                ad.setColID("ad_more");
                items.add(3, ad);
            } else {
                for (int i = 0; i <= pages; i++) {
                    Col ad = new Col("ad", 8);
                    ad.setColID("ad_more");
                    // one ad after the third item of each page that holds more than four items
                    if (activity.dataList.size() > 18 * i + 4) {
                        items.add(18 * i + 3, ad);
                    }
                }
            }
            activity.adapter.setNewData(items);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and only its visibility
     * changes afterwards.
     */
    private void showLoading(boolean show) {
        if (loadingView == null) {
            loadingView = loadbar.inflate();
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Uses the same one-time inflation as showLoading. When the layout is shown, a tap on it hides
     * it, shows loading and requests page 0 again.
     */
    private void showErrorLayout(boolean show) {
        if (errorView == null) {
            errorView = errorLayout.inflate();
        }
        if (show) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    // The retry calls loadGenres for any Genres group, whatever categoryId holds.
                    if (groupValue.equals("Artists")) {
                        loadArtists(0);
                    } else if(groupValue.equals("Genres")) {
                        loadGenres(0);
                    } else {
                        loadCols(0);
                    }
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // error_layout reloads page 0, the same way as the listener set in showErrorLayout.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.error_layout:
                showErrorLayout(false);
                showLoading(true);
                if (groupValue.equals("Artists")) {
                    loadArtists(0);
                } else if(groupValue.equals("Genres")){
                    loadGenres(0);
                }else {
                    loadCols(0);
                }
                break;
            case R.id.ib_search_follower:
                Intent intent = new Intent(this, FollowerSearchActivity.class);
                // A negative request code means no result is delivered back to this activity.
                startActivityForResult(intent, -1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataList = null;
        // Drops the list reference on destroy; System.gc only requests a collection.
        System.gc();
    }

}
