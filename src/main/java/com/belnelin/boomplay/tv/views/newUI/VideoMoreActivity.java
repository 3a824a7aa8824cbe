/*
 * Shows a paged list of videos for either a playlist (is_video_list true, id_str and name_str
 * extras) or a category (cateID and cateName extras). initViews shows the loading view and
 * requests offset 0. Each successful page is appended to a PagedList of size 18, pushed into the
 * adapter, and followed by an ad request. The adapter's load-more callback asks for further pages
 * until PagedList reports the last page. A failure shows an error view whose tap retries from
 * offset 0. WeakAdListener later inserts "AD" placeholder rows into the adapter's list.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdCallback;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.WrapContentLinearLayoutManager;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoListBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoMoreActivity extends TransBaseActivity  implements View.OnClickListener{

    TextView titleText;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    private  String cateId;
    private  String cateName;
    private String  listId;
    private String listName;
    private boolean isVideoList;
    View footView = null;
    /**
     * The page size 18 also appears in openLoadMore, in the API limit in loadVideos and in the ad
     * spacing in onAdPlaced, so these values move together.
     */
    private PagedList<Video> pageList = new PagedList<>(18);
    private View errorView;
    private ViewStub errorStub;
    private ViewStub loadingStub;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        ButterKnife.bind(this);
        // The cateID/cateName and id_str/name_str extras are used depending on is_video_list,
        // which defaults to false (category).
        cateId = getIntent().getStringExtra("cateID");
        cateName = getIntent().getStringExtra("cateName");
        listId = getIntent().getStringExtra("id_str");
        listName = getIntent().getStringExtra("name_str");
        isVideoList = getIntent().getBooleanExtra("is_video_list",false);

        initViews();
        // Must follow initViews, because it uses adapter and recyclerView, which are created
        // there.
        initLoadMore();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PlayBarFragment playerCtrlBar = PlayBarFragment.newInstance(true);
        transaction.replace(R.id.container_play_ctrl_bar, playerCtrlBar);
        transaction.commit();
    }

    private void initLoadMore() {
        if(footView == null){
            // Inflated once, using the RecyclerView's parent only for layout params (attach is
            // false), and then handed to the adapter as its loading footer.
            footView = this.getLayoutInflater().inflate(R.layout.footview_loading,(ViewGroup) recyclerView.getParent(),false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Deferred via post rather than run inside the adapter callback. It stops loading
                // once the last page is reached, and otherwise passes the number of pages loaded
                // so far as the offset, so after two pages it requests offset 2.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageList.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            loadVideos(pageList.getPageCount());
                        }
                    }
                });
            }
        });
    }


    /**
     * Ignores results that arrive after the activity started finishing. It replaces the adapter's
     * data with pageList's items, which never hold ad rows because onAdPlaced builds a separate
     * list, and then requests ads again for the new list.
     */
    private void onVideoListLoaded(VideoListBean result, int offset) {
        if (isFinishing()) {
            return;
        }

        adapter.loadComplete();
        pageList.appendPage(offset, result.getVideos());
        adapter.setNewData(pageList.getItems());
        setLoadingVisible(false);
        recyclerView.setVisibility(View.VISIBLE);
        setErrorVisible(false);
        recyclerView.getAdapter().notifyDataSetChanged();
        loadAd();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_layout);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts on pageList's item list, which is empty until the first page arrives.
        adapter = new VideoListAdapter(this,pageList.getItems());
        recyclerView.setAdapter(adapter);

        titleText = findViewById(R.id.tv_title);

        ImageView backButton =  findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        loadingStub = findViewById(R.id.loadding_progressbar_stub);
        errorStub = findViewById(R.id.network_error_layout_stub);

        // The list stays invisible behind the loading view until onVideoListLoaded makes it
        // visible.
        setLoadingVisible(true);
        recyclerView.setVisibility(View.INVISIBLE);

        loadVideos(0);
    }

    /**
     * Picks the playlist or category endpoint from isVideoList, resets the title each call, and
     * requests 18 items at the given offset. The request runs on the io scheduler and delivers to
     * the main thread. Success goes to onVideoListLoaded, and failure shows the error view.
     */
    private void loadVideos(final int offset){
        if(isVideoList){
            titleText.setText(listName);
            ApiClient.getApiService().getVideoPlaylist(listId, offset, 18)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<VideoListBean>() {
                        @Override
                        protected void onFailure(ResultException e) {
                            // The response can arrive after the screen has started finishing, so
                            // views are left untouched then.
                            if(isFinishing()){
                                return;
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            setLoadingVisible(false);
                            setErrorVisible(true);
                        }

                        @Override
                        protected void onSuccess(VideoListBean videoListBean) {
                            onVideoListLoaded(videoListBean,offset);
                        }
                    });
        }else{
            titleText.setText(cateName);
            ApiClient.getApiService().getVideosByCategory(cateId, offset, 18)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<VideoListBean>() {
                        @Override
                        protected void onFailure(ResultException e) {
                            if(isFinishing()){
                                return;
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            setLoadingVisible(false);
                            setErrorVisible(true);
                        }

                        @Override
                        protected void onSuccess(VideoListBean videoListBean) {
                            onVideoListLoaded(videoListBean,offset);
                        }
                    });
        }
    }

    /**
     * Maps each ad source key to its row layout and asks AdManager for an ad on the
     * "discover-video-more" placement. The callback holds only a weak reference to this activity.
     */
    private void loadAd() {
        Log.v("AdManager", "VideoMoreActivity refreshAd");
        Map<String, Integer> layoutResIds = new HashMap<>();
        layoutResIds.put("GO", R.layout.ad_discover_video_more_go_item);
        layoutResIds.put("FB", R.layout.ad_discover_video_more_fb_item);
        layoutResIds.put("BP", R.layout.ad_discover_video_more_bp_item);
        AdManager.getInstance().loadAd(this, layoutResIds, "discover-video-more", new VideoMoreActivity.WeakAdListener(this));
    }


    private void setLoadingVisible(boolean visible) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // calls.
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }

        loadingView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    private void setErrorVisible(boolean visible) {
        if (errorView == null) {
            errorView = errorStub.inflate();
        }

        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            // A tap on the error view hides it, shows the loading view and reloads from offset 0.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    setLoadingVisible(true);
                    loadVideos(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.btn_back){
           finish();
       }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Drops the adapter's reference to the placed ad view when the screen is destroyed.
            adapter.setAdView(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the adapter's receiver only if one is set, then clears it so that a later
        // onStop does not unregister it again.
        if (adapter.getReceiver()!=null){
            unregisterReceiver(adapter.getReceiver());
            adapter.setReceiver(null);
        }
    }

    /**
     * Static, and holding the activity only weakly, so a pending AdManager callback does not keep
     * a closed activity alive. Callbacks for a collected or finishing activity are dropped.
     */
    static class WeakAdListener implements AdCallback {
        public WeakReference<Activity> activityRef;

        public WeakAdListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onNoMoreAds() {
            Log.v("AdManager", "VideoMoreActivity onAdViewFailed");
        }

        @Override
        public void onAdPlaced(AdInfo adInfo, AdView adView) {
            VideoMoreActivity activity = (VideoMoreActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Log.v("AdManager", "VideoMoreActivity onAdViewLoaded");
            List<Video> videoList = new ArrayList<>();
            videoList.addAll(activity.adapter.getData());

            // Ads go after the first video and then every 18 positions. For 40 videos, pageCount
            // is 2 and ads are inserted at index 1 and then index 19, which, after the first
            // insert shifted the list, is just before the nineteenth video. With fewer than 18
            // videos, a single ad goes at index 1, and only if there are at least two videos.
            int pageCount = activity.adapter.getData().size() / 18;
            if (pageCount == 0 && videoList.size() > 1) {
                videoList.add(1, new Video(UUID.randomUUID() + "", "AD", true));
            } else {
                for (int i = 0; i < pageCount; i++) {
                    Video video = new Video(UUID.randomUUID() + "", "AD", true);
                    // The bound checks the adapter's original size, not the growing videoList, so
                    // no ad is appended past the last video.
                    if (activity.adapter.getData().size()>(i * 18+1)){
                        videoList.add(i * 18 + 1, video);
                    }
                }
            }
            // The ad view is set before the new list so that the AD rows have a view to show when
            // the list is bound.
            activity.adapter.setAdView(adView);
            activity.adapter.setNewData(videoList);
        }
    }

}
