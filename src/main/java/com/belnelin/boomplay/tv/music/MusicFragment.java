/*
 * Shows the music home screen: a row of slides and a row of collections that changes with the
 * selected group tab. On resume, if no groups are held yet, loadData either requests the home data
 * from the API or, when offline, rebuilds it from the groups in CacheManager. Each resulting
 * TVMusicEntity reaches MusicView.showData on the main thread. MusicView owns the views and
 * adapters and holds the group map that the tab listener reads, so showData must run before a left
 * or right tab move can swap the collection list. Clicking an item in either list opens that Col
 * through PlayerState.
 */
package com.belnelin.boomplay.tv.music;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.EdgeSpacingDecoration;
import com.belnelin.boomplay.tv.observer.ApiSubscriber;
import com.belnelin.boomplay.tv.music.adapter.TableMusicAdapter;
import com.belnelin.boomplay.tv.music.adapter.TableMusicLoopAdapter;
import com.belnelin.boomplay.tv.music.entity.TVMusicEntity;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.music.home.HomeMusicLoader;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetMusicHomeBean;
import com.belnelin.boomplay.tv.widget.NavigationLinearLayouts;
import com.belnelin.boomplay.tv.common.EmptyItemRangeListener;
import com.belnelin.boomplay.tv.common.ItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MusicFragment extends PresenterFragment<MusicFragment.MusicView> {

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    protected Class getPresenterClass() {
        return MusicView.class;
    }

    @Override
    protected void onViewReady() {
        // Hands the fragment to the view holder, which also wires the click and tab listeners; its
        // adapters and tab layout must already exist from createView at this point.
        presenter.bindFragment(this);
    }

    /**
     * Picks the data source for each load: online goes to the API, offline to the cached groups.
     * Offline with no cached groups leaves the screen as it is.
     */
    private void loadData() {
        if (DeviceInfo.isNetworkAvailable()) {
            requestMusic(false);
        } else {
            // Without a connection, build the page from the cached groups
            List<Group> data = CacheManager.getInstance().getGroups();
            if (data != null && data.size() > 0) {
                HomeMusicLoader
                        .fromGroups(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TVMusicEntity>() {
                            @Override
                            public void accept(TVMusicEntity entity) throws Exception {
                                // These three checks drop a result that arrives after the fragment
                                // has left its activity, so showData never touches the views of a
                                // fragment that is gone.
                                if (isDetached()) {
                                    return;
                                }
                                if (!isAdded()) {
                                    return;
                                }
                                if (presenter == null) {
                                    return;
                                }

                                presenter.showData(entity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are ignored
                            }
                        });
            }
        }
    }

    /**
     * Chains the home request into entity conversion. The request subscribes on the io scheduler,
     * HomeMusicLoader.fromHomeBean runs on the computation scheduler because of the observeOn
     * placed before flatMap, and results reach MusicSubscriber on the main thread. This screen
     * passes false for isTService.
     */
    private void requestMusic(boolean isTService) {
        int apiVer = CacheManager.getInstance().getMinVersion();
        ApiClient.getApiService()
                .getMusicHome(isTService, 18, apiVer, CacheManager.getInstance().getChannel())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<GetMusicHomeBean, io.reactivex.Observable<TVMusicEntity>>() {
                    @Override
                    public io.reactivex.Observable apply(GetMusicHomeBean getHomeBean) throws Exception {
                        return HomeMusicLoader.fromHomeBean(getHomeBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusicSubscriber());
    }

    /**
     * Receives converted home entities on the main thread. It passes each one to the view unless
     * the fragment is detached or no longer added, and on failure shows the error message as a
     * short toast.
     */
    private class MusicSubscriber extends ApiSubscriber<TVMusicEntity> {
        @Override
        public void onNext(TVMusicEntity value) {
            super.onNext(value);

            if (isDetached()) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (presenter == null) {
                return;
            }

            presenter.showData(value);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ToastUtils.showShortToast(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading happens only while no group map is held, so coming back to a screen that already
        // shows groups sends no new request. A response without groups leaves groups unset, so the
        // next resume tries again.
        if (presenter.groups == null || presenter.groups.size() <= 0) {
            loadData();
        }
    }

    public static class MusicView implements PresenterView {
        private View rootView;
        private HorizontalGridView musicList;
        private HorizontalGridView loopMusicList;
        private NavigationLinearLayouts tableLayout;
        private TableMusicLoopAdapter loopAdapter;
        private TableMusicAdapter tableAdapter;
        private MusicFragment fragment;

        /**
         * Maps each group title to its collections, as last set by showData. onResume reads it to
         * decide whether to load, and the tab listener reads it to swap lists.
         */
        public Map<String, List<Col>> groups;
        /**
         * Keys of groups in tab order. Tab position i maps to groupKeys.get(i), which holds
         * because the tab list and this list come from the same PlayerState.getGroupList call on
         * the same map.
         */
        private List<String> groupKeys;

        private void bindListeners() {
            tableAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object object) {
                    Col col = (Col) object;

                    PlayerState.openCollection(fragment.getActivity(), col);
                }
            });

            loopAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object object) {
                    Col col = (Col) object;

                    PlayerState.openCollection(fragment.getActivity(), col);
                }
            });

            tableLayout.setNavigationListener(new EmptyItemRangeListener() {
                @Override
                public void onInserted(int childPosition, int keyCode) {

                    // Only left and right presses change tabs, and childPosition -1 means no tab,
                    // so the list is left alone. Example: moving right onto tab 2 loads
                    // groups.get(groupKeys.get(2)) into tableAdapter. This expects showData to
                    // have filled groups and groupKeys.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        if (childPosition != -1) {
                            tableAdapter.setData(groups.get(groupKeys.get(childPosition)));
                        }
                    }
                }

            });

        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.fragment_tv_music, null);

            musicList = rootView.findViewById(R.id.music_list);
            loopMusicList = rootView.findViewById(R.id.loop_music_list);
            tableLayout = rootView.findViewById(R.id.music_table_id);

            musicList.setItemAnimator(new DefaultItemAnimator());
            loopMusicList.setItemAnimator(new DefaultItemAnimator());

            // tableAdapter holds the per-group collections and is swapped by the tab listener; it
            // feeds loopMusicList. loopAdapter holds the slides and feeds musicList. bindListeners
            // and showData refer to the adapters, not to the grid names.
            tableAdapter = new TableMusicAdapter(rootView.getContext());
            loopMusicList.setAdapter(tableAdapter);

            loopAdapter = new TableMusicLoopAdapter(rootView.getContext());
            musicList.setAdapter(loopAdapter);
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void bindFragment(MusicFragment fragment) {
            this.fragment = fragment;

            bindListeners();
        }

        public void showData(Object data) {
            if (data instanceof TVMusicEntity) {
                TVMusicEntity entity = (TVMusicEntity) data;

                // An empty slide list or an empty group map leaves the current contents in place
                // rather than clearing them.
                if (entity.getSlidesList().size() > 0) {
                    loopAdapter.setData(entity.getSlidesList());
                }
                if (entity.getGrpsMap().size() > 0) {
                    groups = entity.getGrpsMap();
                    groupKeys = PlayerState.getGroupList(groups);
                    tableLayout.setDataList(PlayerState.getGroupList(groups));
                    // The first group is shown on arrival, and its item count goes to the spacing
                    // decoration together with the fixed 55. Example: keys [A, B] with A holding 6
                    // collections shows A's 6 items and passes 6 to the decoration.
                    loopMusicList.addItemDecoration(new EdgeSpacingDecoration(55, groups.get(groupKeys.get(0)).size()));
                    tableAdapter.setData(groups.get(groupKeys.get(0)));
                }
            }
        }
    }
}
