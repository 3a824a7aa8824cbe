/*
 * Shows the songs of one collection (a Col) so the user can tick songs into the target playlist
 * named by localColId, with a running count of added songs. onCreateView reads the arguments, then
 * inflates and binds the views once. initView then builds the adapter, and loadSelectedSongs fills
 * musicPagingList from local sources (unsynced files, favourites, a cached collection) or from
 * CollectionLoader requests. Songs that getExistingMusics reports as already in the target
 * playlist are removed from each loaded list. A row toggle passes through itemFilter and then
 * objectListener, which write to LocalColCache and adjust the first slot of chooseSongCounts.
 * Load-more requests are posted to handler and ask for the next page until PagedList reports its
 * last page.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.ItemFilter;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * backListener is set by newInstance rather than kept in the arguments, so an instance built by
 * the no-argument constructor has a null listener. Every use of it checks for null.
 */
@SuppressLint("ValidFragment")
public class AddMusicToPlaylistSelectedFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.bottom_close)
    TextView bottomClose;
    @BindView(R.id.sons_count_tx)
    TextView addedCounts;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadbar;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    View rootView;

    private NavigationCallback backListener;
    private MusicListAdapter adapter;
    /**
     * Holds the loaded songs in pages; the 30 matches the size passed to
     * loadCollectionDetailWithFallback.
     */
    private PagedList<Music> musicPagingList = new PagedList<Music>(30);
    /**
     * Only slot 0 is used. It holds the running added count that the row listener changes and
     * updateAddedCount displays.
     */
    private int[] chooseSongCounts;

    /**
     * Inflated once on first setupLoadMore and reused after that.
     */
    View footView = null;
    /**
     * Carries the load-more runnables; onDestroy drops any that are still pending.
     */
    Handler handler = new Handler();

    /**
     * The listener is stored directly on the instance. The Col, the playlist id and the count array go into
     * the arguments that onCreateView reads back.
     */
    public static AddMusicToPlaylistSelectedFragment newInstance(NavigationCallback listener, Col col, String locaColId, int[] chooseSongCounts) {
        AddMusicToPlaylistSelectedFragment addMusicToPlaylistSelectedFragment = new AddMusicToPlaylistSelectedFragment();
        addMusicToPlaylistSelectedFragment.backListener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("col", col);
        bundle.putString("localColId", locaColId);
        bundle.putIntArray("chooseSongCount", chooseSongCounts);
        addMusicToPlaylistSelectedFragment.setArguments(bundle);
        return addMusicToPlaylistSelectedFragment;
    }

    /**
     * Both fields are replaced from the arguments in onCreateView when a bundle is present.
     */
    private Col col = null;
    private String localColId = "null";

    /**
     * Picks the source by collection type. Every branch that fills the list from local data first
     * clears musicPagingList, drops songs already in the target playlist, stores the result as
     * page 0 and resets the adapter's selection. An uncached local collection or a remote one goes
     * to the network instead.
     */
    private void loadSelectedSongs(Col col) {
        List<Music> existingList = getExistingMusics();
        if (col.getColType() == Col.COL_TYPE_LOCAL_MY_MUSIC) {
            musicPagingList.clear();
            // Unsynced local files are turned into Music objects before the filtering.
            List<Music> unsyncedMusicList = Music.musicFilesToMusics(LocalMediaManager.getInstance().getUnsyncedMusicList());
            if (existingList != null) {
                unsyncedMusicList.removeAll(existingList);
            }
            musicPagingList.appendPage(0, unsyncedMusicList);
            adapter.resetSelection();
        } else if (col.getColType() == Col.COL_TYPE_LOCAL_FAVOURITE_MUSIC) {
            musicPagingList.clear();
            // With no favourite cache the list stays cleared and the selection is not reset.
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (favoriteCache != null) {

                List<Music> musics = favoriteCache.getMusics();
                if (musics != null && existingList != null) {
                    // removeAll acts on the list that getMusics returned.
                    musics.removeAll(existingList);
                }

                musicPagingList.appendPage(0, musics);
                adapter.resetSelection();
            }
        } else if (col.isLocalCol()) {
            musicPagingList.clear();
            List<Music> musics = CacheManager.getInstance()
                    .getMusics(col.getColID(), col.getLocalColID(), 0);
            // A local collection that is not in the cache is fetched like a remote one.
            if (musics == null) {
                // Both requests start at 0, and each clears the list on a non-empty result.
                // Whichever answers last with songs decides the contents.
                loadColMusics(0);
                loadMoreMusics(0);
                return;
            }
            if (existingList != null) {
                musics.removeAll(existingList);
            }
            musicPagingList.appendPage(0, musics);
            adapter.resetSelection();
        } else {
            // The list stays hidden until a non-empty page arrives, because onSuccess sets it back
            // to VISIBLE.
            mRecyclerView.setVisibility(View.GONE);
            loadColMusics(0);
            loadMoreMusics(0);
        }
    }

    /**
     * Chooses the plural text only above 1, so 0 and 1 use the single form while 2 uses the plural
     * form. The number goes in place of {$targetNumber}.
     */
    private void updateAddedCount(int count) {
        if (count > 1) {
            addedCounts.setText(MediaUtils.replaceInText("{$targetNumber}", "" + count, com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getString(R.string.added_music_count)));
        } else {
            addedCounts.setText(MediaUtils.replaceInText("{$targetNumber}", "" + count, com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getString(R.string.added_music_count_single)));
        }
    }

    /**
     * Must run after initView has created adapter and bound mRecyclerView, because it uses both.
     */
    private void setupLoadMore() {
        if (footView == null) {
            footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is posted to handler instead of run inside the adapter callback.
                // onDestroy can then cancel it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (musicPagingList.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            // The value from getPageCount becomes the start for both the request
                            // and appendPage in loadMoreMusics.
                            loadMoreMusics(musicPagingList.getPageCount());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when there is no LocalColCache. If the playlist is not found by its local id,
     * the cache lookup uses a null collection id together with localColId, and that lookup may
     * itself return null.
     */
    private List<Music> getExistingMusics() {
        List<Music> existingMusics = null;
        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        if (localColCache != null) {
            Col col = localColCache.getColByLocalId(localColId);
            existingMusics = CacheManager.getInstance().getMusics(col != null ? col.getColID() : null, localColId, 0);
        }
        return existingMusics;
    }

    /**
     * Only a non-empty result changes the list. Start 0 replaces what was there and a later start
     * adds to it. An empty result hides the progress bar.
     */
    private void loadColMusics(int start) {
        CollectionLoader.loadCollectionDetail(start, col.getColID(), localColId, new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean result) {
                // Songs already in the target playlist are removed only after setNewData and
                // notifyDataSetChanged have run. syncSelection then runs on the filtered list.
                if (result.getMusics() != null && result.getMusics().size() > 0) {
                    if (start == 0) {
                        musicPagingList.clear();
                    }
                    musicPagingList.addItems(result.getMusics());
                    adapter.loadComplete();
                    adapter.setNewData(musicPagingList.getItems());
                    errorLayout.setVisibility(View.GONE);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // getExistingMusics is called twice here, and each call performs a new cache
                    // lookup.
                    if (getExistingMusics() != null) {
                        musicPagingList.getItems()
                                .removeAll(getExistingMusics());
                    }
                    adapter.syncSelection();
                } else {
                    loadbar.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(ResultException e) {
            }
        });
    }

    /**
     * Fetches one page of 30 songs of type "MUSIC" at index start through the fallback loader.
     * Success and failure both hide the progress bar.
     */
    private void loadMoreMusics(int start) {
        CollectionLoader.loadCollectionDetailWithFallback(start, col.getColID(), localColId, 30, "MUSIC", new ApiCallback<DetailColBean>() {
            @Override
            protected void onFailure(ResultException e) {
                loadbar.setVisibility(View.GONE);
                // Code 1 shows the server's message and leaves the screen. Any other failure keeps
                // the songs already loaded, or, if there are none, hides the list and shows
                // errorLayout, which can be clicked to retry from page 0.
                if (e.getCode() == 1) {
                    CommonDialogs.showToast(getActivity(), e.getDesc());
                    if (backListener != null) {
                        backListener.onBackPressed();
                    }
                } else {
                    if (musicPagingList.getItems().size() > 0) {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onSuccess(DetailColBean result) {
                loadbar.setVisibility(View.GONE);
                if (result.getMusics() != null && result.getMusics().size() > 0) {
                    // Start 0 replaces the list; a later start adds the page under that index.
                    if (start == 0) {
                        musicPagingList.clear();
                    }
                    musicPagingList.appendPage(start, result.getMusics());
                    adapter.loadComplete();
                    adapter.setNewData(musicPagingList.getItems());
                    errorLayout.setVisibility(View.GONE);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (getExistingMusics() != null) {
                        musicPagingList.getItems()
                                .removeAll(getExistingMusics());
                    }
                    adapter.syncSelection();
                    // Once the last page is reached, loadComplete keeps further load-more
                    // callbacks from requesting another page.
                    if (musicPagingList.isLastPageReached()) {
                        adapter.loadComplete();
                    }
                } else {
                    // An empty result is still recorded as a page at this start before the
                    // load-more footer is finished.
                    musicPagingList.appendPage(start, new ArrayList<Music>());
                    adapter.loadComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every call, even when the saved rootView is reused.
        Bundle bundle = getArguments();
        if (bundle != null) {
            col = (Col) bundle.getSerializable("col");
            localColId = bundle.getString("localColId");
            chooseSongCounts = bundle.getIntArray("chooseSongCount");
        }

        // rootView is built once and kept for later view creations. Songs are loaded only on that
        // first build.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.addmuisc_to_playlist_selectplaylist, null);
            ButterKnife.bind(this, rootView);
            // initView must come before loadSelectedSongs, because loadSelectedSongs calls methods
            // on the adapter that initView creates.
            initView(rootView);
            if (col != null) {
                loadSelectedSongs(col);
                title.setText(col.getName());
            }
        } else {
            // A reused rootView is removed from its old parent first, because a view can have only
            // one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter and cancels posted load-more runnables, so none of them run after
        // the fragment is destroyed.
        adapter.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Wires the click handlers, builds the adapter over musicPagingList.getItems() with the row
     * filter and listener below, and sets up load-more. The order matters: setupLoadMore needs the
     * adapter and the RecyclerView to be ready.
     */
    public void initView(View view) {
        bottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackPressed();
                }
            }
        });
        addedCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnBack.setOnClickListener(this);
        // With no count array in the arguments, the starting count text is left unset.
        if (chooseSongCounts != null) {
            updateAddedCount(chooseSongCounts[0]);
        }
        // When isMusicSelected returns true (the row was already toggled) the song is now selected and is added, otherwise it is
        // removed. The count changes by one and never goes below 0: removing at 0 leaves 0.
        ObjectListener objectListener = new ObjectListener() {
            @Override
            public void onResult(Object data) {
                LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
                if (localColCache == null) {
                    LoginPrompt.show(getActivity(), null);
                    return;
                }
                Music music = (Music) data;
                // By the time this runs the adapter has already toggled the row, so its selected
                // state gives the direction of the change. For example, a count of 3 becomes 4
                // when a song is added and 2 when a song is removed.
                if (adapter.isMusicSelected(music)) {
                    localColCache.addMusicToCol(localColId, MusicFile.newMusicFile(music));
                    chooseSongCounts[0] += 1;

                } else {
                    List<Music> musics = new ArrayList<Music>();
                    musics.add(music);
                    localColCache.removeMusicsFromCol(localColId, musics);
                    chooseSongCounts[0] -= 1;

                }
                if (chooseSongCounts[0] < 0) {
                    chooseSongCounts[0] = 0;
                }
                updateAddedCount(chooseSongCounts[0]);
            }
        };
        // Refuses the item and prompts login when there is no local collection cache. Selecting a song is
        // refused when the playlist already holds 2000 or more songs, so at exactly 2000 the toast
        // is shown.
        ItemFilter itemFilter = new ItemFilter() {
            @Override
            public boolean accept(Object data) {
                LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
                if (localColCache == null) {
                    LoginPrompt.show(getActivity(), null);
                    return false;
                }
                Music music = (Music) data;
                // The size check applies only when the adapter reports the song as selected.
                if (adapter.isMusicSelected(music)) {
                    Col colPlaylist = localColCache.getColByLocalId(localColId);
                    ColDetail colDetail = CacheManager.getInstance()
                            .getColDetail(colPlaylist != null ? colPlaylist.getColID() : null, localColId);
                    if (colDetail != null && colDetail.getSongCount() >= 2000) {
                        CommonDialogs.showToastById(getActivity(),
                                R.string.tip_playlist_max_songs_count);
                        return false;
                    }
                }
                return true;
            }
        };
        // The objectListener goes into its own constructor slot and the other listener slots are
        // null. The last argument is false.
        adapter = new MusicListAdapter(getActivity(), R.layout.item_local_edit_song, musicPagingList.getItems(), 0, null, null, null, null, objectListener, false);
        adapter.setItemFilter(itemFilter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Hooks the adapter to the RecyclerView so that its load-more handling can work.
        adapter.onAttachToRecycler(mRecyclerView);
        // Clicking the error layout retries from page 0 and shows the progress bar while the
        // request is running.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                loadMoreMusics(0);
            }
        });
        setupLoadMore();
        {
            // Hides the progress bar and shows the list before any loading starts. A remote load
            // later hides the list again until its first page arrives.
            loadbar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

}
