/*
 * Shows the video home screen as two horizontal rows: one lists group names, and the other lists
 * the videos of the selected group. When it resumes with no data, the fragment loads groups from
 * the API when online, or from CacheManager's cached groups when offline. It converts them with
 * VideoGroupLoader and hands the result to the presenter on the main thread. The presenter keeps
 * the name list and the name-to-videos map, fills both adapters, and switches the video row when a
 * name is clicked. Subscriptions end at pause, and the empty check in onResume makes the next
 * resume load again.
 */
package com.belnelin.boomplay.tv.video;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.info.UserInfoRefresher;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.observer.ApiSubscriber;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.util.RxLifecycleUtils;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.video.adapter.NavigationAdapter;
import com.belnelin.boomplay.tv.video.adapter.VideoListAdapter;
import com.belnelin.boomplay.tv.video.loader.VideoGroupLoader;
import com.belnelin.boomplay.tv.video.model.VideoGroupData;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoGroupListBean;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class VideoTableFragment extends PresenterFragment<VideoTableFragment.VideoTablePresenter> {
    public static VideoTableFragment newInstance() {
        return new VideoTableFragment();
    }

    /**
     * Offline with a null or empty cache, nothing is loaded and no message is shown; the rows stay
     * empty until a later resume tries again.
     */
    private void loadGroups() {
        if (DeviceInfo.isNetworkAvailable()) {
            fetchGroupsFromNetwork();
        } else {
            List<VideoGroup> cachedGroups = CacheManager.getInstance().getVideoGroups();
            if (cachedGroups != null && cachedGroups.size() > 0) {
                // Cached groups are converted off the main thread and delivered on it, and any
                // conversion error is shown as a short toast.
                VideoGroupLoader.fromGroups(cachedGroups)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindUntilPause(VideoTableFragment.this))
                        .subscribe(new Consumer<VideoGroupData>() {
                            @Override
                            public void accept(VideoGroupData videoGroupData) {
                                presenter.onGroupsLoaded(videoGroupData);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                ToastUtils.showShortToast(t.getMessage());
                            }
                        });
            }
        }
    }

    private void fetchGroupsFromNetwork() {
        // Requests the video home with the fixed argument 18 plus the minimum version and channel
        // from CacheManager. flatMap turns the response bean into VideoGroupData, which
        // GroupSubscriber receives on the main thread.
        ApiClient.getApiService().getVideoHome(18, CacheManager.getInstance().getMinVersion(), CacheManager.getInstance().getChannel())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(new Function<VideoGroupListBean, io.reactivex.Observable<VideoGroupData>>() {
                    @Override
                    public io.reactivex.Observable<VideoGroupData> apply(VideoGroupListBean videoGroupListBean) {
                        return VideoGroupLoader.fromGroupList(videoGroupListBean);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilPause(VideoTableFragment.this))
                .subscribe(new GroupSubscriber());
    }

    @Override
    protected Class getPresenterClass() {
        return VideoTablePresenter.class;
    }

    @Override
    protected void onViewReady() {
        presenter.attachFragment(this);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Up from the video row (groupList) moves focus to the names row (videoList) and consumes
        // the key; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (presenter.groupList.hasFocus()) {
                presenter.groupList.clearFocus();
                presenter.videoList.requestFocus();
                return true;
            }
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the map is null or empty, so returning after a successful load keeps the
        // rows and sends no new request.
        if (presenter.groupVideos == null || presenter.groupVideos.size() <= 0) {
            loadGroups();
        }
    }

    /**
     * Passes each result to the presenter and shows an error's message as a toast, after the base
     * subscriber's own handling.
     */
    private class GroupSubscriber extends ApiSubscriber<VideoGroupData> {
        @Override
        public void onNext(VideoGroupData videoGroupData) {
            super.onNext(videoGroupData);
            presenter.onGroupsLoaded(videoGroupData);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            ToastUtils.showShortToast(t.getMessage());
        }
    }

    /**
     * videoList holds the group names through NavigationAdapter, and groupList holds the selected
     * group's videos through VideoListAdapter.
     */
    public static class VideoTablePresenter implements PresenterView {
        private View rootView;
        public HorizontalGridView videoList;
        public HorizontalGridView groupList;
        /**
         * Maps a group name to its videos; groupNames gives the order that adapter positions refer
         * to.
         */
        public Map<String, List<Video>> groupVideos;
        private List<String> groupNames;
        private VideoListAdapter groupAdapter;
        private NavigationAdapter tableAdapter;

        private void setupListeners() {
            tableAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View itemView, Object tag) {
                    // The clicked item's tag is its position: with tag 1, groupNames.get(1) gives
                    // the key whose list goes into the video row. Focus then moves from the names
                    // row to the video row.
                    int position = (int) tag;
                    groupAdapter.setData(groupVideos.get(groupNames.get(position)));
                    videoList.clearFocus();
                    groupList.requestFocus();
                }
            });
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.fragment_tv_table_video, null);
            groupList = rootView.findViewById(R.id.loop_video_list);
            videoList = rootView.findViewById(R.id.video_table_id);
            groupAdapter = new VideoListAdapter(rootView.getContext());
            groupList.setAdapter(groupAdapter);
            tableAdapter = new NavigationAdapter(rootView.getContext());
            videoList.setAdapter(tableAdapter);
            setupListeners();
        }

        public void attachFragment(VideoTableFragment fragment) {
            // Runs once the fragment's view is ready and asks UserInfoRefresher to refresh user
            // info, passing null.
            UserInfoRefresher.fetchUserInfo(null);
        }

        /**
         * Data that is not VideoGroupData is ignored. Names come from PlayerState.getGroupList
         * over the map, and the first name's videos fill the video row. Setting groupVideos lets a
         * later onResume skip reloading when the map is not empty.
         */
        public void onGroupsLoaded(Object videoGroupData) {
            if (videoGroupData instanceof VideoGroupData) {
                VideoGroupData videoGroup = (VideoGroupData) videoGroupData;
                groupNames = PlayerState.getGroupList(videoGroup.getGroups());
                groupVideos = videoGroup.getGroups();
                tableAdapter.setData(groupNames);
                groupAdapter.setData(groupVideos.get(groupNames.get(0)));
            }
        }

        @Override
        public View getView() {
            return rootView;
        }
    }
}
