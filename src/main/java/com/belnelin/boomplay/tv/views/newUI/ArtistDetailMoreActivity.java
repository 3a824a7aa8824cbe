/*
 * Shows a paged list of one collection's albums (itemType 0 or 2, in a two-column grid) or videos
 * (itemType 3), chosen from the intent extras, with a play bar fragment docked at the bottom.
 * onCreate fires loadData and loadMore for page 0, and the adapter's load-more callback requests
 * later pages until the matching PagedList reports its last page. Every successful answer passes
 * through onDataLoaded into appendData, which fills the PagedList and resets the adapter, then
 * asks AdManager for an ad. When an ad arrives, AdLoadCallback copies the current items, inserts
 * placeholder entries at fixed offsets and gives that copy to the adapter.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter2;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.WrapContentLinearLayoutManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ArtistDetailMoreActivity extends TransBaseActivity {

    /**
     * Page size 18 is the same number passed to openLoadMore, to the server request and to the ad
     * offset arithmetic, so these must change together.
     */
    PagedList<Col> albumList = new PagedList<>(18);

    PagedList<Video> videoList = new PagedList<>(18);

    /**
     * Stays null until the first showLoading call inflates loadingStub; a ViewStub can be inflated
     * only once, so the inflated view is kept here.
     */
    private View loadingView;

    private ViewStub loadingStub;

    private RecyclerView recyclerView;
    BaseQuickAdapter adapter;
    private String colId;
    /**
     * Only 0, 2 and 3 are handled by the switches below; the intent default is 0.
     */
    private int itemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        initViews();
        // Hidden again by either success callback and by loadMore's failure callback.
        showLoading(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(false));
        transaction.commit();
        // Both page 0 requests run; because appendData clears the list on page 0, the second
        // answer replaces the first rather than duplicating it.
        loadData(0);
        loadMore(0);
    }

    private void initToolbar() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        TextView tvTitle = findViewById(R.id.tv_title);
        // Types 0 and 2 share the grid layout and differ only in this title; any other value keeps
        // the layout's own title.
        switch (itemType) {
            case 0:
                tvTitle.setText(R.string.artist_playlist);
                break;
            case 2:
                tvTitle.setText(R.string.new_releases);
                break;
            case 3:
                tvTitle.setText(R.string.top_videos);
                break;
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        colId = intent.getStringExtra("colID");
        itemType = intent.getIntExtra("itemType", 0);
        loadingStub = (ViewStub) findViewById(R.id.loadding_progressbar_stub);
        ViewStub netErrorStub = (ViewStub) findViewById(R.id.network_error_layout_stub);
        ImageButton btnPlay = (ImageButton) findViewById(R.id.play_button);
        recyclerView = findViewById(R.id.recycler_layout);
        recyclerView.setItemViewCacheSize(30);

        setupRecyclerAdapter();
        initToolbar();
    }


    private void setupRecyclerAdapter() {
        switch (itemType) {
            case 2:
            case 0:
                // Two columns, vertical scrolling, not reversed.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
                adapter = new ColAdapter(this, R.layout.cardview_big, albumList.getItems(), true);
                break;
            case 3:
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                adapter = new VideoListAdapter(this, videoList.getItems());
                break;
        }

        // initLoadMore, called just below, sets its own footer, inflated against the
        // RecyclerView's parent so it gets proper layout params.
        View footview = View.inflate(this, R.layout.footview_loading, null);
        adapter.setLoadingView(footview);
        recyclerView.setAdapter(adapter);
        initLoadMore();

    }

    private void initLoadMore() {
        //添加布局加载更多
        View footer = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingView(footer);
        // Load-more is triggered against a page size of 18, matching PagedList.
        adapter.openLoadMore(18);

        //设置加载更多回调
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The work runs later through the handler instead of inside the adapter's
                // load-more callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (itemType) {
                            case 2:
                            case 0:
                                // At the last page the footer is simply closed, so no further
                                // request is made.
                                if (albumList.isLastPageReached()) {
                                    adapter.loadComplete();
                                } else {
                                    // onCreate already requested page 0, so passing the page count
                                    // asks for the page after those already held.
                                    loadMore(albumList.getPageCount());
                                }
                                break;
                            case 3:
                                if (videoList.isLastPageReached()) {
                                    adapter.loadComplete();
                                } else {
                                    loadMore(videoList.getPageCount());
                                }
                                break;
                        }

                    }
                });
            }
        });

    }

    /**
     * Requests the page from the server (loadData reads only the cache); the answer is appended as
     * loadData's is.
     */
    public void loadMore(final int page) {
        // The request carries the page size 18 and a type string, VIDEO for itemType 3 and ALBUM
        // otherwise.
        CollectionLoader.loadCollectionDetailWithFallback(page, colId, null, 18, itemType == 3 ? "VIDEO" : "ALBUM", new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean data) {
                // Skips all view work once the activity is closing, since the answer can arrive
                // after finish().
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                onDataLoaded(data, page);
            }

            @Override
            protected void onFailure(ResultException e) {
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                // Ends the footer spinner so load-more can fire again; the list keeps what it
                // already has.
                adapter.loadComplete();
            }
        });
    }

    private void loadData(final int page) {
        CollectionLoader.loadCollectionDetail(page, colId, null, new ApiCallback<DetailColBean>() {

            @Override
            protected void onSuccess(DetailColBean data) {
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                onDataLoaded(data, page);
            }

            @Override
            protected void onFailure(ResultException e) {
            }
        });
    }

    private void onDataLoaded(DetailColBean colBean, int page) {
        ColDetail detail = colBean.getDetailCol();
        // An empty first page leaves the RecyclerView as it is; later pages go on even when the
        // detail is null.
        if (page == 0 && detail == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.loadComplete();
        appendData(colBean, page);
        // Runs after every successful page, and each ad callback re-inserts placeholders over the
        // whole list.
        loadAds();

    }


    private void loadAds() {

        // Each of the keys GO, FB and BP maps to a layout resource, one set for the video list and
        // one for the album grid.
        Map<String, Integer> style = new HashMap<>();
        if (itemType == 3) {
            style.put("GO", R.layout.ad_discover_video_more_go_item);
            style.put("FB", R.layout.ad_discover_video_more_fb_item);
            style.put("BP", R.layout.ad_discover_video_more_bp_item);
            // The callback holds the activity only weakly, so a pending ad load does not keep a
            // finished activity alive.
            AdManager.getInstance().loadAd(this, style, "discover-video-more", new AdLoadCallback(this));
        } else {
            style.put("GO", R.layout.ad_discover_music_more_cardview_big_go_item);
            style.put("FB", R.layout.ad_discover_music_more_cardview_big_fb_item);
            style.put("BP", R.layout.ad_discover_music_more_cardview_big_bp_item);
            AdManager.getInstance().loadAd(this, style, "discover-music-more", new AdLoadCallback(this));
        }
    }

    private void showLoading(boolean show) {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
            ProgressBar pb = loadingView.findViewById(R.id.loadding_progressbar);
        }
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void appendData(DetailColBean colBean, int page) {
        switch (itemType) {
            case 0:
            case 2:
                List<Col> list = colBean.getAlbums();
                // A null or empty page appends nothing and leaves the adapter unchanged, but the
                // last-page check below still runs.
                if (list != null && list.size() > 0) {
                    if (page == 0) {
                        albumList.clear();
                    }
                    albumList.appendPage(page, list);
                    // Replacing the adapter data with the plain items drops any ad placeholders
                    // until the next ad callback puts them back.
                    adapter.setNewData(albumList.getItems());
                }
                if (albumList.isLastPageReached()) {
                    adapter.loadComplete();
                }
                break;
            case 3:
                List<Video> videos = colBean.getVideos();
                if (videos != null && videos.size() > 0) {
                    if (page == 0) {
                        videoList.clear();
                    }
                    videoList.appendPage(page, videos);
                    adapter.setNewData(videoList.getItems());
                }
                if (videoList.isLastPageReached()) {
                    adapter.loadComplete();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs it so onDestroy still completes.
        try {
            if (adapter != null) {
                if (adapter instanceof MusicListAdapter2) {
                    ((MusicListAdapter2) adapter).release();
                } else if (adapter instanceof VideoListAdapter) {
                    VideoListAdapter videoListAdapter = (VideoListAdapter) adapter;
                    unregisterReceiver(videoListAdapter.getReceiver());
                    videoListAdapter.setReceiver(null);
                }
            }
        } catch (Exception e) {
            Log.e(ArtistDetailMoreActivity.class.getSimpleName(), "onDestroy: ", e);
        }
    }

    /**
     * Static, with only a weak reference to the activity, so it holds no implicit reference to it.
     */
    static class AdLoadCallback implements com.belnelin.boomplay.tv.views.ads.AdCallback {
        public WeakReference<Activity> activityRef;

        public AdLoadCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdPlaced(AdInfo adInfo, AdView view) {
            ArtistDetailMoreActivity activity = (ArtistDetailMoreActivity) this.activityRef.get();

            // The activity may have been collected or be finishing by the time the ad is placed.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Log.v("AdManager", "VideoMoreActivity onAdViewLoaded");
            int sort;
            // For videos, page is the count of full 18-item pages. With 10 videos page is 0, so
            // one ad goes at index 1. With 36 videos page is 2: an ad goes at index 1, then one at
            // index 19 of the list that already holds the first ad.
            if (activity.itemType == 3) {
                List<Video> tempList = new ArrayList<>();
                tempList.addAll(activity.videoList.getItems());
                int page = activity.videoList.size() / 18;
                if (page == 0 && tempList.size() > 1) {
                    Video v1 = new Video(UUID.randomUUID() + "", "AD", true);
                    tempList.add(1, v1);
                } else {
                    for (int i = 0; i < page; i++) {
                        Video v1 = new Video(UUID.randomUUID() + "", "AD", true);
                        sort = i * 18 + 1;
                        // The bound is checked against the PagedList size, not the growing copy.
                        if (activity.videoList.size() > sort) {
                            tempList.add(sort, v1);
                        }
                    }
                }
                ((VideoListAdapter) activity.adapter).setAdView(view);
                // The adapter gets the copy; the PagedList itself never holds placeholders, so
                // paging counts stay exact.
                activity.adapter.setNewData(tempList);
            } else {
                List<Col> albumList = new ArrayList<>();
                if (activity.albumList != null) {
                    albumList.addAll(activity.albumList.getItems());
                    // 需要隔几个item插入一个广告，先计算出一共要加载多少页
                    int page = activity.albumList.size() / 18;
                    // With fewer than 18 albums one ad goes at index 3 if there are at least 3
                    // items; with 2 or fewer no ad is shown.
                    if (page == 0 && albumList.size() >= 3) {
                        // Placeholder entry with the fixed colID "ad_more"; setAdView below hands
                        // the adapter the loaded view.
                        Col col = new Col("ad", 8);
                        col.setColID("ad_more");
                        albumList.add(3, col);
                    } else {
                        for (int i = 0; i <= page; i++) {
                            Col col = new Col("ad", 8);
                            col.setColID("ad_more");
                            sort = i * 18 + 3;
                            if (activity.albumList.size() > sort + 1) {
                                albumList.add(sort, col);
                            }
                        }
                    }
                    ((ColAdapter) activity.adapter).setAdView(view);
                    activity.adapter.setNewData(albumList);
                }
            }
        }

        @Override
        public void onNoMoreAds() {
            // Nothing is inserted, so the list shows only the loaded items.
            Log.v("AdManager", "VideoMoreActivity onAdViewFailed");
        }
    }


}
