/*
 * Shows one song collection as a scrolling list and lets its owner edit it: songs come from
 * CollectionLoader over the network when a colID is known, or from CacheManager and the local
 * collection cache when only a localColId is given. Loaded songs accumulate in musicPage, which
 * backs MusicListAdapter2, and each successful load also fetches suggested collections into
 * recommendCols for the list footer. A header view reports colors through onColorReady, and only
 * then does the list become visible and the title bar start fading in with scrolling. showMode
 * switches between browsing (0) and editing (1), and switchMode is the single place that reshapes
 * buttons, footer and bottom bar for each mode. Overlay fragments are tracked in fragmentStack, so
 * back presses and the back icon close an overlay before leaving edit mode or finishing.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.task.MsgSender;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColLibraryAdapter;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter2;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.CollectionDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomHeaderView;
import com.belnelin.boomplay.tv.views.newUI.fragment.AddmusicToPlaylistFragment;
import com.belnelin.boomplay.tv.views.newUI.util.ColorUtil;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CollistBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.UpdateColPermissionBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.UploadColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * onNavigate and onBackPressed manage the overlay fragments, and onClick dispatches every click
 * registered with this as listener by view id.
 */
public class DetailColActivity extends TransBaseActivity implements NavigationCallback, View.OnClickListener {
    ImageView selectAllImg;
    RelativeLayout selectAllLayout;
    TextView deleteDescText, removeSelectedBtn, emptyAddMusicBtn, emptyInfoText;
    RelativeLayout playlistEmptyLayout;
    TextView playlistEmptyAddBtn, playlistEmptyText;
    ImageView playlistErrorImg;
    Col intentCol;
    boolean uploading;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View footView;
    private int headerTextColor, headerBgColor;
    private MusicListAdapter2 musicAdapter;
    private ColLibraryAdapter colAdapter;
    /**
     * Scratch buffer filled and emptied inside removeSelectedListener; it is empty between
     * removals.
     */
    private ArrayList<Music> removedMusics = new ArrayList<Music>();
    /**
     * Built with 30, the same number passed to openLoadMore and to
     * loadCollectionDetailWithFallback.
     */
    private PagedList<Col> recommendCols = new PagedList<>(30);
    private PagedList<Music> musicPage = new PagedList<>(30);
    private CustomHeaderView headerView;
    private float density;
    /**
     * Handed to CollectionDialogs.showColDialog from the more button; editModeListener enters edit
     * mode and refreshFavouriteListener expects a ColDetail as its result.
     */
    private ObjectListener refreshFavouriteListener, editModeListener, headerRefreshListener;
    private int colType;
    private ViewStub errorLayoutStub;
    private List<BaseFragment> fragmentStack;
    private int showMode = 0;    // 0 默认模式;  1 编辑模式
    private String colId;
    private String localColId;
    private View deleteLayout;
    private View alphaView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Time in milliseconds of the last more-button click, used to drop clicks that come within 700
     * ms of the previous one.
     */
    private long lastMoreClickTime;
    private CurrentTrackTracker trackTracker;
    private TextView footTitleText;
    private RecyclerView recommendRecycler;
    /**
     * Starts from the colPrivateStatus extra (default 0); the privacy action in the more dialog
     * compares it with 5 and updates it afterwards.
     */
    private int colPrivateStatus;
    private View errorView;
    public View emptyView;

    private View blurringView;


    /**
     * Created once in initListeners and set as the adapter's loading view; load-more shows it,
     * while bindColDetail and onLoadError hide it again.
     */
    View loadingFooter = null;
    /**
     * Runs after the remove confirmation. It moves every selected song into removedMusics, removes
     * them from the local cache, then reloads the list from CacheManager at offset 0, so the list
     * shows what the cache now holds. It does nothing without a logged-in uid and a local collection cache.
     * The result argument is not read.
     */
    final ObjectListener removeSelectedListener = new ObjectListener() {
        @Override
        public void onResult(Object result) {
            String uid = UserSession.getInstance().getCurrentUid();
            LocalColCache localCache = UserSession.getInstance().getLocalColCache();
            if (!TextUtils.isEmpty(uid) && localCache != null) {

                Map<String, Boolean> selectSet = musicAdapter.getSelectionMap();
                List<Music> dataSet = musicPage.getItems();
                Col col = localCache.getColByLocalId(localColId);
                // Only songs already loaded into musicPage are checked, so a selection entry for a
                // song outside the loaded pages is left in the map.
                for (Music m : dataSet) {
                    if (selectSet.get(m.getMusicID())) {
                        removedMusics.add(m);
                        selectSet.remove(m.getMusicID());
                    }
                }
                localCache.removeMusicsFromCol(localColId, removedMusics);
                // The cached collection's server ColID is preferred over the intent's colId, so a
                // local collection that gained a server ID still finds its songs.
                List<Music> data = CacheManager.getInstance().getMusics(col != null ? col.getColID() : colId, localColId, 0);
                List<Music> temp = null;
                if (data != null) {
                    // The list is copied before musicPage.clear() so clearing the page cannot also
                    // empty the data just read.
                    temp = new ArrayList<>(data);
                }
                musicPage.clear();
                removedMusics.clear();
                if (temp != null && temp.size() > 0) {
                    musicPage.appendPage(0, temp);
                }

                if (col != null) {
                    // The in-list placeholder for an empty playlist appears only for local
                    // collections; an emptied server collection shows a blank list.
                    if (musicPage.size() <= 0 && col.isLocalCol()) {
                        playlistEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        playlistEmptyLayout.setVisibility(View.GONE);
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                updateSelectAllState();
                refreshHeader();
            }
        }
    };
    Dialog colDialog;
    private View editBottomView;
    private RxBus rxBus;
    @BindView(R.id.loadding_progressbar_stub)
    ViewStub loadbar;
    private View loadingView;
    @BindView(R.id.no_songs)
    TextView noSongsText;
    @BindView(R.id.container_play_ctrl_bar)
    FrameLayout containerPlayCtrlBar;
    @BindView(R.id.empty_layout_stub)
    ViewStub emptyLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.edit_img)
    ImageView editImg;
    @BindView(R.id.more_img)
    ImageView moreImg;
    @BindView(R.id.tv_edit_done)
    TextView editDone;
    @BindView(R.id.back_img)
    ImageView titleImg;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.play_list_delete_layout_stub)
    ViewStub playlistDeletelayout;

    @BindView(R.id.edit_bottom_layout_stub)
    ViewStub editBottomLayout;


    RecyclerView.OnScrollListener scrollListener;


    /**
     * Builds the list: a header holding CustomHeaderView and the empty-playlist block, the songs,
     * and a footer holding a horizontal row of suggested collections. colType and showMode must
     * already be read from the intent, since adapter creation and drag setup depend on them.
     */
    private void initColViews() {

        alphaView = findViewById(R.id.viewAlpha);
        errorLayoutStub = (ViewStub) findViewById(R.id.error_layout_stub);

        editImg.setOnClickListener(this);


        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.list);
        blurringView = findViewById(R.id.blurring_view);
        // Inflated without a parent because it is attached later as the adapter's header view.
        View headViews = View.inflate(this, R.layout.list_head_view, null);

        footView = View.inflate(this, R.layout.playlist_foot_view_layout, null);
        // The suggestions footer stays hidden until loadRecommendCols or switchMode finds at least
        // one suggested collection.
        footView.setVisibility(View.GONE);
        footTitleText = footView.findViewById(R.id.title_text);
        TextView more_bt = footView.findViewById(R.id.title_more_tt);
        more_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreCols();
            }
        });
        recommendRecycler = footView.findViewById(R.id.lib_myfavorites_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(linearLayoutManager);
        // loadRecommendCols later refills recommendCols and only calls notifyDataSetChanged on
        // this adapter rather than handing it a new list.
        colAdapter = new ColLibraryAdapter(this, recommendCols.getItems(), colType);
        recommendRecycler.setAdapter(colAdapter);

        headerView = headViews.findViewById(R.id.customHeaderView);
        playlistEmptyLayout = (RelativeLayout) headViews.findViewById(R.id.playlist_empty_layout);
        playlistEmptyAddBtn = (TextView) headViews.findViewById(R.id.bt_playlist_empty_tx);
        playlistEmptyText = (TextView) headViews.findViewById(R.id.playlist_empty_tx);
        playlistErrorImg = (ImageView) headViews.findViewById(R.id.playlist_error_img);
        // The header gets the title bar's back, more and done views so it can restyle them when
        // its colors are ready.
        headerView.setTitleImg(titleImg, moreImg, editDone);

        if (colType == Col.COL_TYPE_ALBUM) {
            musicAdapter = new MusicListAdapter2(this, R.layout.item_detail_song, musicPage.getItems(), false, null, colId, localColId);

        } else {
            musicAdapter = new MusicListAdapter2(this, R.layout.item_detail_song, musicPage.getItems(), false, null, colId, localColId);

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Dragging is driven by ItemTouchHelper through the adapter's drag callback; below,
        // swiping is always disabled and dragging is switched on only in edit mode.
        com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback adapterWrapper = new com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback(musicAdapter);
        itemTouchHelper = new ItemTouchHelper(adapterWrapper);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        trackTracker = new CurrentTrackTracker<>(getHostActivity());
        trackTracker.setTracks(musicPage.getItems());
        trackTracker.register();
        // When the playing track changes, the whole list is redrawn so the adapter can mark the
        // new current song.
        trackTracker.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                musicAdapter.notifyDataSetChanged();
            }
        });

        musicAdapter.setEditMode(showMode == 1);
        musicAdapter.disableSwipeItem();
        if (showMode == 1) {
            musicAdapter.enableDragItem(itemTouchHelper);

        } else {
            musicAdapter.disableDragItem();
        }

        // Header first and footer second give the order header, songs, suggestions footer inside
        // one RecyclerView.
        musicAdapter.addHeaderView(headViews);
        musicAdapter.addFooterView(footView);
        recyclerView.setAdapter(musicAdapter);
        headerView.setRecyclerView(recyclerView);
        recyclerView.scrollToPosition(0);
        // Kept invisible until onColorReady has applied the header colors, so the list never shows
        // in default colors.
        recyclerView.setVisibility(View.INVISIBLE);
        playlistEmptyLayout.setVisibility(View.GONE);
        // This loading view is replaced by loadingFooter when initListeners runs.
        View loadingFootView = View.inflate(this, R.layout.footview_loading, null);
        musicAdapter.setLoadingView(loadingFootView);
        showLoadingBar(false);
    }

    /**
     * Offline path for collections known only by localColId. Songs come from CacheManager, not the
     * network. It returns silently without a uid, a local collection cache or a cached collection.
     */
    private void loadLocalCol() {
        String uid = UserSession.getInstance().getCurrentUid();
        LocalColCache localCache = UserSession.getInstance().getLocalColCache();
        if (!TextUtils.isEmpty(uid) && localCache != null) {
            Col col = localCache.getColByLocalId(localColId);
            if (col == null) return;
            List<Music> data = CacheManager.getInstance().getMusics(
                    col.getColID(), col.getLocalColID(), 0);
            // Non-empty cached songs fill the first page; otherwise the page shows the full-screen
            // empty layout with the more and edit buttons hidden.
            if (data != null && data.size() > 0) {
                musicPage.appendPage(0, data);

                // Called after every change to musicPage so the adapter's selection map matches
                // the current songs.
                musicAdapter.syncSelectionMap();
                musicAdapter.loadComplete();
                refreshHeader();
            } else {
                showLoadingBar(false);
                moreImg.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                editImg.setVisibility(View.GONE);
                showEditBottom(false);
                showEmptyLayout(true);

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                // newInstance(true) is used here because the empty layout is now visible, matching
                // the flag initColData computes for the same container.
                t.replace(R.id.container_play_ctrl_bar,
                        PlayBarFragment.newInstance(true));
                t.commit();

            }
        }

    }

    /**
     * First request for the collection. With a detail and songs, it binds them. For a local,
     * unsynced collection that already has cached songs, it stops there and only fetches
     * suggestions on the first page. In every other case it reloads songs from offset 0 through
     * loadColMusics. Failures go to onLoadError.
     */
    private void loadColDetail(final int offset) {
        playlistEmptyLayout.setVisibility(View.GONE);
        CollectionLoader.loadCollectionDetail(offset, colId, localColId, new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean detailColBean) {
                if (isFinishing()) return;
                // A detail plus at least one song is bound at once; otherwise the loading bar
                // stays up and songs are requested separately below.
                if (detailColBean.getDetailCol() != null && detailColBean.getMusics() != null && detailColBean.getMusics().size() != 0) {
                    bindColDetail(offset, detailColBean);
                    // 本地未同步的歌单已有缓存歌曲时, 不再请求歌曲列表
                    if (detailColBean.getDetailCol() != null && detailColBean.getDetailCol().isLocalCol() && !detailColBean.getDetailCol().isSynced()) {
                        List<Music> datas = CacheManager.getInstance().getMusics(colId, localColId, 0);
                        if (datas != null && datas.size() > 0) {
                            // Suggestions are requested only for the first page, mirroring
                            // loadColMusics.
                            if (offset == 0) {
                                loadRecommendCols();
                            }
                            return;
                        }
                    }
                } else {
                    showLoadingBar(true);
                }
                // Always asks for offset 0, whatever offset this request used, because this is the
                // first song request for the collection.
                loadColMusics(0);
            }

            @Override
            protected void onFailure(ResultException e) {
                onLoadError(e);
            }
        });
    }


    /**
     * Requests up to 30 songs starting at offset through the fallback loader and binds them.
     * Load-more passes musicPage.getPageCount(), and the retry paths pass 0. A null result, or a
     * missing detail on the first page, only hides the loading bar.
     */
    private void loadColMusics(final int offset) {
        playlistEmptyLayout.setVisibility(View.GONE);
        CollectionLoader.loadCollectionDetailWithFallback(offset, colId, localColId, 30, "MUSIC", new ApiCallback<DetailColBean>() {
            @Override
            protected void onFailure(ResultException e) {
                onLoadError(e);
            }

            @Override
            protected void onSuccess(DetailColBean detailColBean) {
                if (isFinishing()) return;
                if (detailColBean == null) {
                    showLoadingBar(false);
                    return;
                }
                if (detailColBean.getDetailCol() == null && offset == 0) {
                    showLoadingBar(false);
                    return;
                }

                bindColDetail(offset, detailColBean);

                // Suggestions are requested only with the first page, so paging further through
                // songs does not reload the footer.
                if (offset == 0) {
                    loadRecommendCols();
                }

            }
        });
    }


    /**
     * Fills the suggestions footer for server collections; it returns at once when colId is empty,
     * so purely local collections never show suggestions.
     */
    private void loadRecommendCols() {
        if (TextUtils.isEmpty(colId)) {
            return;
        }


        // Runs the request on the io scheduler and delivers results on the main thread, so both
        // callbacks can change views directly.
        ApiClient.getApiService().getRecommendCols(18, 0, "COL", colId, "").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CollistBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing()) return;
                        // Error code 1 is handled like in onLoadError: the collection is shown as
                        // deleted with the server's description.
                        if (e.getCode() == 1) {
                            showDeletedLayout();
                            deleteDescText.setText(e.getDesc());
                        } else {
                            // On any other failure the footer keeps suggestions from an earlier
                            // success, if any, and the mode layout is reapplied.
                            if (recommendCols.getItems().size() > 0) {
                                footView.setVisibility(View.VISIBLE);
                                recommendRecycler.getAdapter().notifyDataSetChanged();
                            } else {
                                footView.setVisibility(View.GONE);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            switchMode(showMode);
                        }


                    }

                    @Override
                    protected void onSuccess(CollistBean collistBean) {
                        if (isFinishing()) return;
                        // Clearing first makes a repeat call replace the suggestions instead of
                        // adding to them.
                        recommendCols.clear();
                        recommendCols.addItems(collistBean.getCols());
                        if (recommendCols.getItems().size() > 0) {
                            if (colType == Col.COL_TYPE_ALBUM) {
                                // Album footers are titled from the first suggestion's artist
                                // name, put in place of {$targetName} in the more_albums_by text;
                                // without that artist the title is left unchanged.
                                if (collistBean.getCols().get(0) != null && collistBean.getCols().get(0).getArtist() != null) {
                                    String targetName = collistBean.getCols().get(0).getArtist().getName();
                                    String res = "" + targetName;
                                    footTitleText.setText(MediaUtils.replaceInText("{$targetName}", res, getString(R.string.more_albums_by)));
                                }
                            } else {
                                footTitleText.setText(R.string.suggested_artists);
                            }

                            footView.setVisibility(View.VISIBLE);
                            recommendRecycler.getAdapter().notifyDataSetChanged();
                        } else {
                            footView.setVisibility(View.GONE);
                        }

                    }
                });

    }


    /**
     * The footer's more link. For non-album collections it opens RecommendColsMoreActivity with
     * the colID and colType extras; empty colId returns at once.
     */
    private void openMoreCols() {
        if (TextUtils.isEmpty(colId)) return;

        if (colType == Col.COL_TYPE_ALBUM) {
            ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
            if (colDetail == null) {
                return;
            }

        } else {
            Intent intent = new Intent(this, RecommendColsMoreActivity.class);
            intent.putExtra("colID", colId);
            intent.putExtra("colType", colType);
            startActivityForResult(intent, -1);
        }

    }

    /**
     * Shared failure handler for both detail requests. Code 1 shows the deleted layout; any other
     * code hides the loading bar and, when no songs are loaded yet, replaces the list with the
     * tap-to-retry error view, while existing songs stay on screen.
     */
    private void onLoadError(ResultException e) {
        if (isFinishing()) return;
        // Also hides the loading footer so a failed load-more does not leave a spinner below the
        // list.
        loadingFooter.setVisibility(View.GONE);
        if (e.getCode() == 1) {
            showDeletedLayout();
            deleteDescText.setText(e.getDesc());
        } else {
            showLoadingBar(false);
            if (musicPage.getItems().size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                showErrorLayout(true);
                musicAdapter.loadComplete();
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
                switchMode(showMode);
            }
        }
    }

    /**
     * The stub is inflated only on the first call, since a ViewStub can be inflated once; view
     * lookups and click listeners are redone on every call. INVISIBLE keeps the bar's space in the
     * layout.
     */
    private void showEditBottom(boolean show) {

        if (editBottomView == null) {
            editBottomView = editBottomLayout.inflate();
        }
        selectAllLayout = editBottomView.findViewById(R.id.select_all_layout);
        selectAllLayout.setOnClickListener(this);
        selectAllImg = editBottomView.findViewById(R.id.select_all_img);

        removeSelectedBtn = editBottomView.findViewById(R.id.remove_selected_layout);
        removeSelectedBtn.setOnClickListener(this);

        if (show) {
            editBottomView.setVisibility(View.VISIBLE);
        } else {
            editBottomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full-screen empty state: the stub is inflated once, and showing it swaps the blurring
     * background for alphaView, while hiding does the opposite.
     */
    private void showEmptyLayout(boolean show) {

        if (emptyView == null) {
            emptyView = emptyLayout.inflate();
        }

        emptyAddMusicBtn = emptyView.findViewById(R.id.bt_empty_tx);
        emptyInfoText = emptyView.findViewById(R.id.empty_tx);
        emptyAddMusicBtn.setText(getString(R.string.playlist_add_music));
        emptyAddMusicBtn.setSingleLine();
        emptyInfoText.setText(getString(R.string.playlist_more_music_info));

        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            alphaView.setVisibility(View.VISIBLE);
            emptyAddMusicBtn.setOnClickListener(this);
            blurringView.setVisibility(View.GONE);
        } else {
            blurringView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            alphaView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * loadbar comes from view binding, so a missing stub makes this a no-op; the stub is inflated
     * once and then only toggled.
     */
    private void showLoadingBar(boolean flag) {
        if (loadbar == null) return;
        if (loadingView == null) {
            loadingView = loadbar.inflate();
        }
        loadingView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The stub is looked up again if initColViews did not set it, and inflated once. Tapping the
     * shown error view hides it and reloads songs from offset 0.
     */
    private void showErrorLayout(boolean show) {
        if (errorView == null) {
            if (errorLayoutStub == null) {
                errorLayoutStub = (ViewStub) findViewById(R.id.error_layout_stub);
            }
            errorView = errorLayoutStub.inflate();
        }
        if (show) {
            errorView.setVisibility(View.VISIBLE);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoadingBar(true);
                    loadColMusics(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Editing is offered only for local collections; a null collection or unbound editImg leaves
     * the button as it is.
     */
    private void updateEditButton(Col col) {
        if (col == null) return;

        if (editImg == null) return;
        if (col.isLocalCol()) {
            editImg.setVisibility(View.VISIBLE);
        } else {
            editImg.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates the more and edit buttons: both are hidden while the empty layout or edit mode
     * is shown, and in browse mode more is shown and edit follows whether the cached detail is
     * local.
     */
    private void updateTitleButtons() {
        // 如果show empty view, 则不显示more button
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            moreImg.setVisibility(View.GONE);
            editImg.setVisibility(View.GONE);
            return;
        }
        if (showMode == 0) {
            ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
            moreImg.setVisibility(View.VISIBLE);
            updateEditButton(colDetail);
        } else {
            moreImg.setVisibility(View.GONE);
            editImg.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the scroll listener, the header's download receiver, the adapter, event-bus
     * subscriptions and the track tracker. A failing receiver unregister is only logged so the
     * rest still runs.
     */
    private void releaseResources() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (headerView != null) {
            try {
                headerView.unregisterDownloadReceiver();
            } catch (Exception exception) {
                Log.e(DetailColActivity.class.getName(), "unRegistReceiver: ", exception);
            }
            headerView = null;
        }
        if (musicAdapter != null) {
            musicAdapter.release();
        }
        rxBus.unregister(this);
        if (trackTracker != null) {
            trackTracker.unregister();
        }

    }

    /**
     * status is "T" or "F". Failures reach the listener with the server's description, or a
     * network error message when there is none. On success, colPrivateStatus and the cached
     * public status change only if the collection detail is cached.
     */
    private void updateColPermission(final Activity activity, Col col, String status, final ObjectListener listener) {
        ApiClient.getApiService().updateColPermission(status, col.getLocalColID(), col.getColID()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<UpdateColPermissionBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (activity.isFinishing()) return;
                        String msg = e.getDesc();
                        if (msg == null) {
                            msg = getString(R.string.prompt_network_error);
                        }
                        listener.onResult(msg);
                    }

                    @Override
                    protected void onSuccess(UpdateColPermissionBean updateColPermissionBean) {
                        if (activity.isFinishing()) return;
                        listener.onResult(updateColPermissionBean.getDesc());
                        ColDetail colDetail = CacheManager.getInstance().getColDetail(col.getColID(), col.getLocalColID());
                        if (colDetail != null) {
                            // The local status is updated from the server's returned collection,
                            // not from the status that was requested.
                            colPrivateStatus = updateColPermissionBean.getCol().getColPublicStatus();
                            UserSession.getInstance().getLocalColCache().updateColStatus(colDetail, updateColPermissionBean.getCol().getColPublicStatus());
                        }
                    }
                });
    }

    /**
     * Edit-done is wired once here, after the views are bound.
     */
    private void initEditDone() {
        editDone.setOnClickListener(this);
    }

    /**
     * The remove button gets the highlighted background when at least one song is selected and the
     * grey one otherwise.
     */
    private void updateRemoveButton() {


        if (musicAdapter.hasSelection()) {
            removeSelectedBtn.setBackgroundResource(R.drawable.shape_profile_follow_selected);
        } else {
            removeSelectedBtn.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);

        }
    }


    /**
     * Merges one loaded page into musicPage and refreshes adapter and header. A missing detail on
     * the first page only hides the loading bar; on later pages a missing detail still appends the
     * songs.
     */
    private void bindColDetail(int offset, DetailColBean detailColBean) {
        loadingFooter.setVisibility(View.GONE);
        Col col = detailColBean.getDetailCol();
        if (col == null && offset == 0) {
            showLoadingBar(false);
            return;
        }
        List<Music> musics = detailColBean.getMusics();

        // Local collections are reloaded as a whole, so musicPage is cleared at any offset; server
        // collections clear only at offset 0 and append otherwise. Example: a server load at
        // offset 1 keeps the first 30 songs and adds the next ones.
        if (col != null && col.isLocalCol()) {
            musicPage.clear();
            // A collection opened by colID alone learns its localColId here, which later cache
            // lookups and removals use.
            if (TextUtils.isEmpty(localColId)) {
                localColId = col.getLocalColID();
            }
        } else {
            if (offset == 0) {
                musicPage.clear();
            }
        }
        // Ranking numbers are shown only when the detail's isTop is exactly "T".
        if (col != null && !TextUtils.isEmpty(col.getIsTop()) && col.getIsTop().equals("T")) {
            musicAdapter.setShowRanking(true);
        } else {
            musicAdapter.setShowRanking(false);
        }
        musicAdapter.loadComplete();
        musicPage.appendPage(offset, musics);
        musicAdapter.syncSelectionMap();
        musicAdapter.setNewData(musicPage.getItems());
        // A second loadComplete after the last page stops the adapter from asking for more.
        if (musicPage.isLastPageReached()) {
            musicAdapter.loadComplete();
        }
        showErrorLayout(false);
        refreshHeader();

    }

    /**
     * Reads the launch extras (colType and editMode default to 0), builds the views, starts
     * loading, then attaches listeners, toolbar, play bar and events. initColViews must run before
     * loading because the load paths use musicPage, the adapter and the header views it creates.
     */
    private void initColData(Intent intent) {

        fragmentStack = new ArrayList<>();
        density = ScreenUtils.getDisplayMetrics(this).density;
        colType = intent.getIntExtra("colType", 0);
        showMode = intent.getIntExtra("editMode", 0);
        colId = intent.getStringExtra("colID");
        localColId = intent.getStringExtra("localColId");
        colPrivateStatus = intent.getIntExtra("colPrivateStatus", 0);
        intentCol = (Col) intent.getSerializableExtra("col");
        super.measureShareManagerInit();
        lastMoreClickTime = 0;

        initColViews();
        // Network loading runs when a colID is given or when no localColId is given; only a
        // localColId without a colID takes the offline path.
        if (!TextUtils.isEmpty(colId) || TextUtils.isEmpty(localColId)) {
            recyclerView.setVisibility(View.INVISIBLE);
            moreImg.setVisibility(View.VISIBLE);
            loadColDetail(0);
            // The edit button first reflects whatever detail is already cached; the loads later
            // call refreshHeader with fresh data.
            Col col = CacheManager.getInstance().getColDetail(colId, localColId);
            updateEditButton(col);
            editDone.setVisibility(View.GONE);
            showPlayCtrlBar();

        } else {
            loadLocalCol();
        }

        initListeners();
        setupToolbar();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.container_play_ctrl_bar,
                PlayBarFragment.newInstance(emptyView != null && emptyView.getVisibility() == View.VISIBLE));
        t.commit();

        // Applies the launch mode, so editMode 1 opens straight into editing.
        switchMode(showMode);

        playlistEmptyLayout.setVisibility(View.GONE);

        initEditDone();
        initEvents();
    }

    /**
     * Wires the title buttons, the dialog listeners, header color handling, title fading on
     * scroll, drag persistence and load-more. It needs initColViews to have created headerView,
     * musicAdapter, colAdapter and recyclerView.
     */
    private void initListeners() {
        playlistEmptyAddBtn.setOnClickListener(this);

        editModeListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                switchMode(1);
            }
        };

        headerRefreshListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                headerView.refreshPreOrderViews();
            }
        };

        refreshFavouriteListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                ColDetail colDetail = (ColDetail) result;
                headerView.setRefreshFavourite(colDetail);
            }
        };

        titleImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        // Called when the header has its colors: the page background, list, suggestions and texts
        // take them, the list becomes visible, and the current mode is reapplied. headerTextColor
        // and headerBgColor stored here feed the scroll fade.
        headerView.setOnColorReady(new CustomHeaderView.ColorReadyListener() {
            @Override
            public void onColorReady(int textColor, int headerTitleColor, int backgroundColor, boolean isAccentColor) {
                showLoadingBar(false);
                findViewById(R.id.layout).setBackgroundColor(backgroundColor);
                findViewById(R.id.viewAlpha).setVisibility(View.GONE);
                musicAdapter.setColors(textColor, headerTitleColor, backgroundColor);
                colAdapter.setTextColor(textColor, headerTitleColor, backgroundColor);
                noSongsText.setTextColor(headerTitleColor);
                recyclerView.getAdapter().notifyDataSetChanged();

                footTitleText.setTextColor(headerTitleColor);

                headerTextColor = textColor;
                headerBgColor = backgroundColor;
                recyclerView.setVisibility(View.VISIBLE);
                switchMode(showMode);
                // With accent colors, icons are tinted and the empty-playlist add button gets a
                // transparent fill outlined with a 1 px stroke in the text color and 4 px rounded
                // corners.
                if (isAccentColor) {
                    editImg.setColorFilter(headerTitleColor, PorterDuff.Mode.SRC_ATOP);
                    playlistErrorImg.setColorFilter(headerTitleColor, PorterDuff.Mode.SRC_ATOP);
                    playlistEmptyText.setTextColor(textColor);
                    playlistEmptyAddBtn.setTextColor(textColor);
                    int fillColor = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();    //创建drawable
                    gd.setSize(20, 12);
                    gd.setBounds(5, 5, 5, 5);
                    gd.setColor(fillColor);
                    gd.setCornerRadius(4);
                    gd.setStroke(1, textColor);
                    playlistEmptyAddBtn.setBackgroundDrawable(gd);
                }
                Col col = CacheManager.getInstance().getColDetail(colId, localColId);

                if (col == null) return;
                // Same rule as elsewhere: the in-list empty block shows only for a local
                // collection with no loaded songs.
                if (musicPage.size() <= 0 && col.isLocalCol()) {
                    playlistEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    playlistEmptyLayout.setVisibility(View.GONE);
                }
            }
        });


        // Fades the title bar in over the first 200 dp of scrolling. With density 2 and the header
        // scrolled up 100 px, percent is 100 / 400 = 0.25; from 400 px on, background and title
        // are fully opaque.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (getHeaderScrollOffset() >= 200.0f * density) {
                    titleLayout.setBackgroundColor(ColorUtil.applyAlpha(1f, headerBgColor));
                    titleText.setTextColor(ColorUtil.applyAlpha(1f, headerTextColor));
                } else {
                    float percent = Math.min(1, getHeaderScrollOffset() / (density * 200.0f));
                    titleLayout.setBackgroundColor(ColorUtil.applyAlpha(percent, headerBgColor));
                    titleText.setTextColor(ColorUtil.applyAlpha(percent, headerTextColor));
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // After a drag, onItemDragEnd writes the current musicPage order to the local cache under
        // localColId. Without a local collection cache the new order is not saved.
        com.chad.library.adapter.base.listener.OnItemDragListener drapCallback = new com.chad.library.adapter.base.listener.OnItemDragListener() {
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                LocalColCache localCache = UserSession.getInstance().getLocalColCache();
                if (localCache == null) return;
                localCache.replaceColMusics(localColId, musicPage.getItems());
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };
        musicAdapter.setOnItemDragListener(drapCallback);
        // Created only once, with the list's parent for layout parameters but not attached, then
        // set as the adapter's loading view.
        if (loadingFooter == null) {
            loadingFooter = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
            loadingFooter.setVisibility(View.GONE);
        }
        musicAdapter.setLoadingView(loadingFooter);
        // 30 matches the page size used for musicPage and the song requests.
        musicAdapter.openLoadMore(30);
        musicAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The work is posted to the handler instead of running inside the adapter's
                // load-more callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingFooter.setVisibility(View.VISIBLE);
                        // Once every page is loaded no request is made. Otherwise the next page
                        // starts at musicPage.getPageCount().
                        if (musicPage.isLastPageReached()) {
                            musicAdapter.loadComplete();
                        } else {
                            showLoadingBar(true);
                            loadColMusics(musicPage.getPageCount());
                        }
                    }
                });
            }
        });


    }

    /**
     * Distance the header has scrolled up, in pixels. When the first visible child is past the
     * header, 200 dp is returned so the title bar counts as fully scrolled; with no children it is
     * 0.
     */
    public int getHeaderScrollOffset() {
        View firstVisibleItem = recyclerView.getChildAt(0);
        if (firstVisibleItem == null) {
            return 0;
        }
        if (recyclerView.getChildAdapterPosition(firstVisibleItem) > 0) {
            return (int) (200.0f * density);
        }
        // The header's top is negative once it scrolls up, so negating it gives a positive offset,
        // e.g. a top of -120 yields 120.
        return -firstVisibleItem.getTop();
    }

    /**
     * Subscribes to events posted on the shared RxBus: RefreshEvent redraws the list with the
     * selected-song marker set to "-1", and ImagePathEvent starts a cover upload for the given
     * file path.
     */
    private void initEvents() {
        rxBus = RxBus.getInstance();

        subscribeEvent(RefreshEvent.class, new Consumer<RefreshEvent>() {
            @Override
            public void accept(RefreshEvent event) throws Exception {
                if (recyclerView != null && musicAdapter != null) {
                    musicAdapter.setSelectedSongId("-1");
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

            }
        });

        subscribeEvent(ImagePathEvent.class, new Consumer<ImagePathEvent>() {
            @Override
            public void accept(ImagePathEvent event) throws Exception {
                String path = event.path;
                uploadColCover(path);
            }
        });


    }

    /**
     * The toolbar becomes the action bar with home-as-up shown, when an action bar is available.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    /**
     * Errors from the subscription are only logged; the Disposable is registered under this
     * activity, the same key releaseResources passes to rxBus.unregister.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> consumer) {
        Disposable d = rxBus.subscribe(eventType, consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Log.i("NewsMainPresenter", e.toString());
            }
        });
        rxBus.addSubscription(this, d);
    }

    public Activity getHostActivity() {
        return null;
    }

    /**
     * containerPlayCtrlBar is set by view binding, so both play bar helpers do nothing when it is
     * not bound.
     */
    public void hidePlayCtrlBar() {
        if (containerPlayCtrlBar == null) return;
        containerPlayCtrlBar.setVisibility(View.GONE);
    }

    public void showPlayCtrlBar() {
        if (containerPlayCtrlBar == null) return;
        containerPlayCtrlBar.setVisibility(View.VISIBLE);
    }


    /**
     * Applies mode flag (0 browse, anything else edit) to header, empty block, footer, title
     * buttons, play bar and bottom bar. Browse shows suggestions and the play bar and scrolls to
     * the top; edit hides footer, more and edit buttons and the play bar, enables dragging and
     * shows the edit bar with its done button.
     */
    public void switchMode(int flag) {
        showMode = flag;
        if (headerView != null) {
            headerView.setShowMode(flag);
        }
        Col col = CacheManager.getInstance().getColDetail(colId, localColId);
        if (col != null && musicPage.size() == 0 && col.isLocalCol()) {
            playlistEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            playlistEmptyLayout.setVisibility(View.GONE);
        }
        // Browse mode does not disable dragging or edit mode in the adapter; the callers leaving
        // edit mode do that themselves after calling this.
        if (flag == 0) {
            if (recommendCols.getItems().size() > 0) {
                footView.setVisibility(View.VISIBLE);
                recommendRecycler.getAdapter().notifyDataSetChanged();
            } else {
                footView.setVisibility(View.GONE);
            }
            recyclerView.scrollToPosition(0);
            updateTitleButtons();
            editDone.setVisibility(View.GONE);
            showPlayCtrlBar();
            showEditBottom(false);
            musicAdapter.notifyDataSetChanged();
            if (col != null && col.isLocalCol()) {
                editImg.setVisibility(View.VISIBLE);
            } else {
                editImg.setVisibility(View.GONE);
            }
        } else {
            footView.setVisibility(View.GONE);
            musicAdapter.enableDragItem(itemTouchHelper);
            editImg.setVisibility(View.GONE);
            moreImg.setVisibility(View.GONE);
            hidePlayCtrlBar();
            musicAdapter.setEditMode(showMode == 1);
            recyclerView.getAdapter().notifyDataSetChanged();
            editDone.setVisibility(View.VISIBLE);

            showEditBottom(true);
        }
        // Both modes end by syncing the select-all icon and remove button with the adapter's
        // selection.
        updateSelectAllState();
    }

    /**
     * Skipped once the activity is finishing so no Glide load starts on a closing activity.
     */
    @TargetApi(17)
    public void updateSelectAllState() {
        if (this.isFinishing()) {
            return;
        }
        if (!musicAdapter.isAllSelected()) {
            Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_noselect).into(selectAllImg);
        } else {
            Glide.with(this).load(R.drawable.icon_edit_chose_p).into(selectAllImg);
        }

        updateRemoveButton();
    }

    /**
     * Uploads the image at path as the collection cover. The page returns to browse layout first;
     * without a cached detail nothing is uploaded. On success the cached detail gets the new icon
     * and banner IDs, the temp file is deleted, and a sync is sent when a uid and a server ColID
     * exist.
     */
    public void uploadColCover(final String path) {
        if (path == null) return;
        showLoadingBar(true);
        playlistEmptyLayout.setVisibility(View.GONE);
        moreImg.setVisibility(View.VISIBLE);
        editDone.setVisibility(View.GONE);
        showPlayCtrlBar();
        showEditBottom(false);
        final ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
        updateEditButton(colDetail);

        if (colDetail == null) return;
        final File file = new File(path);
        // The file is sent as a multipart part named "file" with its own file name, along with the
        // session ID.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        ApiClient.getApiService().uploadColPic(UserSession.getInstance().getSessionId(), body).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .doOnNext(new Consumer<UploadColBean>() {
                    @Override
                    public void accept(UploadColBean uploadColBean) throws Exception {
                        ColDetail cachedColDetail = CacheManager.getInstance().getColDetail(colDetail.getColID(), colDetail.getLocalColID());
                        // Assumes the detail is still cached for the same colID and localColID
                        // looked up before the upload.
                        cachedColDetail.setSmIconID(uploadColBean.getSmIconID());
                        cachedColDetail.setBigIconID(uploadColBean.getBigIconID());
                        cachedColDetail.setBannerID1(uploadColBean.getBannerID1());
                        CacheManager.getInstance().saveColDetail(cachedColDetail);
                        LocalColCache localCache = UserSession.getInstance().getLocalColCache();
                        if (localCache != null) {
                            localCache.updateColDetail(cachedColDetail);
                        }
                        File f = new File(path);
                        if (f.isFile() && f.exists()) {
                            f.delete();
                        }
                        String uid = UserSession.getInstance().getCurrentUid();
                        // These returns only end this step; the upload result still reaches
                        // onSuccess below.
                        if (TextUtils.isEmpty(uid)) return;

                        if (TextUtils.isEmpty(colDetail.getColID())) {
                            return;
                        }

                        MsgSender.sendSyncCol(uid, colDetail.getLocalColID());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<UploadColBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // Failure also deletes the temp file, shows the server's message or a
                        // network error toast, and restores the list and mode layout.
                        if (isFinishing()) return;
                        uploading = false;
                        String msg = e.getDesc();
                        if (msg == null) {
                            msg = getString(R.string.prompt_network_error);
                        }
                        File f = new File(path);
                        if (f.isFile() && f.exists()) {
                            f.delete();
                        }
                        CommonDialogs.showToast(DetailColActivity.this, msg);
                        showLoadingBar(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        switchMode(showMode);

                    }

                    @Override
                    protected void onSuccess(UploadColBean uploadColBean) {
                        uploading = false;
                        if (isFinishing()) return;
                        showLoadingBar(false);
                        refreshHeader();
                    }
                });
    }

    /**
     * Pushes fragment into the blur_dialog_view overlay. With an overlay already open, the top one
     * is told it is covered and hidden and the new one is added above it; otherwise the
     * container's content is replaced. Every push goes on the back stack.
     */
    @Override
    public void onNavigate(BaseFragment fragment) {
        if (fragment != null && fragmentStack.size() >= 1) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();

            fragmentStack.get(fragmentStack.size() - 1).onCovered();
            t.hide(fragmentStack.get(fragmentStack.size() - 1));
            t.add(R.id.blur_dialog_view, fragment);
            fragmentStack.add(fragment);
            t.addToBackStack(null);
            t.commitAllowingStateLoss();

        } else {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.blur_dialog_view, fragment);
            fragmentStack.add(fragment);
            t.addToBackStack(null);
            t.commitAllowingStateLoss();
        }
    }

    /**
     * Opens the add-music overlay for this local collection. Unlike onNavigate it replaces the
     * container without a back stack entry; onBackPressed still closes it through fragmentStack.
     */
    public void showAddMusicFragment() {

        AddmusicToPlaylistFragment fragment = AddmusicToPlaylistFragment.newInstance(localColId);
        fragmentStack.add(fragment);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.blur_dialog_view, fragment);
        t.commitAllowingStateLoss();
        showPlayCtrlBar();
        showEditBottom(false);
        titleLayout.setVisibility(View.GONE);
        musicAdapter.syncSelectionMap();

    }


    /**
     * Posted on RxBus to make this screen clear its selected-song marker and redraw.
     */
    public static class RefreshEvent {
    }

    /**
     * Carries the file path of a new cover image; receiving it starts uploadColCover.
     */
    public static class ImagePathEvent {
        public String path;

        public ImagePathEvent(String path) {
            this.path = path;
        }
    }

    /**
     * Only request code 1 with result code 1 is handled: the list is redrawn and an open
     * collection dialog is dismissed, with a failed dismiss only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
                if (colDialog != null && colDialog.isShowing()) {
                    try {
                        colDialog.dismiss();
                    } catch (Exception e) {
                        Log.e(DetailColActivity.class.getSimpleName(), "onActivityResult: ", e);
                    }
                }

            }

        }

    }


    /**
     * Without overlays, back leaves edit mode if active and finishes otherwise. With overlays, the
     * top one is popped; when it was the last, songs are reloaded from the cache, the selection is
     * cleared and the page is rebuilt, and finally the new top overlay is told it is uncovered.
     */
    @Override
    public void onBackPressed() {
        if (fragmentStack.size() <= 0) {
            if (showMode == 1) {
                switchMode(0);
                musicAdapter.setEditMode(false);
                musicAdapter.disableDragItem();
                musicAdapter.syncSelectionMap();
                titleLayout.setVisibility(View.VISIBLE);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                finish();
            }
        } else {
            BaseFragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            fragment.onPopped();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            getSupportFragmentManager().popBackStack();
            // Closing the last overlay reloads songs from CacheManager at offset 0 because the
            // overlay may have added songs to the collection.
            if (fragmentStack.size() == 1) {
                t.remove(fragment);
                t.commitAllowingStateLoss();
                titleLayout.setVisibility(View.VISIBLE);
                Col col = CacheManager.getInstance().getColDetail(colId, localColId);
                List<Music> temp = new ArrayList<>();
                List<Music> data = CacheManager.getInstance().getMusics(col != null ? col.getColID() : colId, col != null ? col.getLocalColID() : localColId, 0);
                if (data != null) {
                    temp.addAll(data);
                }
                musicPage.clear();
                musicPage.appendPage(0, temp);
                recyclerView.getAdapter().notifyDataSetChanged();
                this.musicAdapter.selectAll(false);
                switchMode(showMode);

                // With no songs and no server ColID the more and edit buttons are hidden;
                // otherwise the empty layouts are hidden and the header is refreshed.
                if (musicPage.getItems().size() <= 0 && TextUtils.isEmpty(col != null ? col.getColID() : colId)) {
                    moreImg.setVisibility(View.GONE);
                    editImg.setVisibility(View.GONE);
                } else {
                    showEmptyLayout(false);
                    playlistEmptyLayout.setVisibility(View.GONE);
                    refreshHeader();
                    musicAdapter.loadComplete();

                }

            }
            // Removed after the checks above, so size 1 there meant the overlay being closed was
            // the last one.
            fragmentStack.remove(fragmentStack.size() - 1);


            if (fragmentStack.size() > 0) {
                fragmentStack.get(fragmentStack.size() - 1).onUncovered();
            }
        }
    }


    /**
     * Click dispatch by view id for the title buttons, empty-state add buttons, error view, edit
     * bar buttons and select-all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // While an overlay is open the back icon does nothing; the hardware back key
                // closes overlays instead.
                if (fragmentStack.size() < 1) {
                    if (showMode == 1) {
                        switchMode(0);
                        musicAdapter.setEditMode(false);
                        musicAdapter.disableDragItem();
                        musicAdapter.syncSelectionMap();
                        musicAdapter.selectAll(false);
                        titleLayout.setVisibility(View.VISIBLE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.bt_empty_tx:
                showAddMusicFragment();
                break;
            case R.id.edit_img:
                switchMode(1);
                Col col = CacheManager.getInstance().getColDetail(colId, localColId);
                // Unlike switchMode, this also requires a server ColID before showing the
                // empty-playlist block.
                if (col != null && musicPage.size() == 0 && !TextUtils.isEmpty(col.getColID()) && col.isLocalCol()) {
                    playlistEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    playlistEmptyLayout.setVisibility(View.GONE);

                }

                break;
            case R.id.bt_playlist_empty_tx:
                showAddMusicFragment();
                break;
            case R.id.error_layout:
                showErrorLayout(false);
                showLoadingBar(true);
                loadColMusics(0);
                break;
            case R.id.tv_edit_done:
                // Leaving edit mode via done needs a logged-in uid; without one the click is
                // ignored.
                if (TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) return;
                switchMode(0);
                musicAdapter.setEditMode(false);
                musicAdapter.disableDragItem();
                musicAdapter.syncSelectionMap();
                titleLayout.setVisibility(View.VISIBLE);
                recyclerView.getAdapter().notifyDataSetChanged();

                break;

            case R.id.more_img:
                // The more dialog opens only while the loading bar is not visible, no overlay is
                // open and a cached detail exists.
                if (loadingView.getVisibility() == View.INVISIBLE || (loadingView.getVisibility() == View.GONE)) {
                    if (fragmentStack.size() != 0) {
                        return;
                    }
                    final ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
                    if (colDetail == null) return;

                    // 防止快速重复点击
                    if ((System.currentTimeMillis() - lastMoreClickTime) < 700) {
                        // Rejected clicks also reset the timer, so rapid tapping keeps it closed:
                        // clicks at 0, 500 and 1000 ms open the dialog only once, since each gap
                        // is under 700 ms.
                        lastMoreClickTime = System.currentTimeMillis();
                        return;
                    }
                    lastMoreClickTime = System.currentTimeMillis();
                    colDialog = CollectionDialogs.showColDialog(this, colDetail, refreshFavouriteListener, editModeListener, headerRefreshListener, new ObjectListener() {
                        @Override
                        public void onResult(final Object result) {
                            int newStatus = 5;
                            // A current status of 5 sends "F" to the server; any other sends "T".
                            String status = colPrivateStatus == 5 ? "F" : "T";

                            // Collections with a server ColID that are not local-only go through
                            // the server call and return here. Local-only ones are updated
                            // straight in the local collection cache.
                            if (!UserSession.getInstance().getLocalColCache().isColFullyDownloaded(colDetail.getLocalColID()) && !TextUtils.isEmpty(colDetail.getColID())) {
                                updateColPermission(DetailColActivity.this, colDetail, status, new ObjectListener() {
                                    @Override
                                    public void onResult(Object result) {
                                        if (result == null) {
                                            return;
                                        }
                                        CommonDialogs.showToast(DetailColActivity.this, (String) result);
                                    }
                                });
                                return;
                            }
                            // Locally the status toggles between 5 and 0: 5 becomes 0, and any
                            // other value becomes 5.
                            if (colPrivateStatus == 5) {
                                newStatus = 0;
                            }
                            UserSession.getInstance().getLocalColCache().updateColStatus(colDetail, newStatus);
                            colPrivateStatus = newStatus;
                            CommonDialogs.showToast(DetailColActivity.this, getResources().getString(R.string.set_success));

                        }
                    }, colPrivateStatus, null);

                }
                break;
            case R.id.remove_selected_layout:
                // Asks for confirmation with a singular or plural message chosen by the selected
                // count; removeSelectedListener does the removal.
                if (musicAdapter != null && musicAdapter.hasSelection()) {
                    CommonDialogs.showYesNoDialog(this,
                            MediaUtils.formatTargetText(musicAdapter.getSelectedCount(), getString(R.string.remove_form_my_playlist_single_song), getString(R.string.remove_form_my_playlist_songs)),
                            removeSelectedListener, null);
                }
                break;
            case R.id.select_all_layout:
                // Select-all toggles: if everything is selected it deselects all, otherwise it
                // selects all, then updates the icon and remove button; an empty list ignores the
                // click.
                if (musicAdapter.getData().size() <= 0) {
                    return;
                }
                if (musicAdapter.isAllSelected()) {
                    musicAdapter.selectAll(false);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_noselect).centerCrop().into(selectAllImg);
                    updateRemoveButton();
                } else {
                    musicAdapter.selectAll(true);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    Glide.with(this).load(R.drawable.icon_edit_chose_p).centerCrop().into(selectAllImg);
                    updateRemoveButton();
                }

                break;
            default:
                break;
        }
    }

    /**
     * ButterKnife.bind must follow setContentView and precede initColData, since the setup reads
     * the bound title and stub fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_col_activity);
        ButterKnife.bind(this);
        initColData(getIntent());
    }

    @Override
    protected void onDestroy() {
        // releaseResources runs after super.onDestroy, so adapters, listeners and bus
        // subscriptions are dropped last.
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onResume() {
        // Title buttons are re-evaluated on every resume, as the cached detail may have changed
        // while another screen was in front.
        super.onResume();
        updateTitleButtons();
    }


    /**
     * Redraws title and header from the cached detail and the loaded songs. Without a cached
     * detail it only hides the loading bar. The no-songs text shows only for a non-album,
     * non-local collection whose song count is 0.
     */
    public void refreshHeader() {
        ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
        if (colDetail == null || musicPage == null) {
            showLoadingBar(false);
            return;
        }
        titleText.setText(colDetail.getName());

        if (headerView != null) {
            headerView.setShowMode(showMode);
            headerView.setColDetail(colDetail, musicPage, this);
        }
        if (colDetail.getSongCount() == 0 && (colType != Col.COL_TYPE_ALBUM) && !colDetail.isLocalCol()) {
            noSongsText.setVisibility(View.VISIBLE);
        } else {
            noSongsText.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the collection as deleted. The header is built from the cached detail, else from the
     * launch Col, else from an empty ColDetail, and the deleted overlay is inflated once and
     * shown.
     */
    public void showDeletedLayout() {
        ColDetail colDetail = CacheManager.getInstance().getColDetail(colId, localColId);
        if (colDetail == null) {
            if (intentCol != null) {
                colDetail = Col.newColDetail(intentCol);
            } else {
                colDetail = new ColDetail();
            }
        }
        titleText.setText(colDetail.getName());

        headerView.setShowMode(showMode);
        headerView.setColDetail(colDetail, musicPage, this);

        if (colDetail.getSongCount() == 0 && (colType != Col.COL_TYPE_ALBUM) && !colDetail.isLocalCol()) {
            noSongsText.setVisibility(View.VISIBLE);
        } else {
            noSongsText.setVisibility(View.GONE);
        }
        if (deleteLayout == null) {
            deleteLayout = playlistDeletelayout.inflate();
        }
        deleteDescText = deleteLayout.findViewById(R.id.tv_dec);
        deleteLayout.setVisibility(View.VISIBLE);
        if (deleteLayout.getBackground() != null) {
            // An alpha of 200 out of 255 leaves the page behind the deleted overlay faintly
            // visible.
            deleteLayout.getBackground().setAlpha(200);
        }
        // Removing the click listeners keeps the more dialog and edit mode from opening for a
        // deleted collection.
        moreImg.setOnClickListener(null);
        editImg.setOnClickListener(null);
    }

}
