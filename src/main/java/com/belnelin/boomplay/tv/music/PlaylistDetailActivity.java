/*
 * Shows one collection's details and its songs ten at a time, with previous and next buttons, a
 * play-all button and a favorite toggle. The activity reads the collection id from the intent,
 * binds the presenter with a shared PagedList and registers for download broadcasts. It then loads
 * up to 30 songs through CollectionLoader, and the result lands in showDetail. showDetail fills
 * that PagedList, which each download broadcast passes to DownloadHelper and a play-all click
 * passes to DetailHelper. releaseResources unregisters the receiver.
 */
package com.belnelin.boomplay.tv.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.account.info.UserInfoRefresher;
import com.belnelin.boomplay.tv.music.adapter.PlaylistDetailAdapter;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.DetailHelper;
import com.belnelin.boomplay.tv.tvcommon.helper.DownloadHelper;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.List;

public class PlaylistDetailActivity extends BasePresenterActivity<PlaylistDetailActivity.PlaylistDetailPresenter> {
    /**
     * Set while registered and cleared on release, so releaseResources unregisters at most once.
     */
    private DownloadReceiver downloadReceiver;

    private String colId;
    private String colVersion;
    /**
     * Songs of the loaded collection, shared with the presenter; download broadcasts and play-all
     * read it.
     */
    private PagedList<Music> musicPager;

    /**
     * Listens for four download events: finished, started, added to the queue and cancelled. Each
     * goes to DownloadReceiver until releaseResources unregisters it.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        registerReceiver(downloadReceiver, filter);
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The download arrives as JSON under fileDownloadInfo and is parsed on every event.
            // DownloadHelper then gets the parsed file, the action name and the song pager.
            String fileJson = intent.getStringExtra("fileDownloadInfo");
            DownloadFile dlFile = new Gson().fromJson(fileJson, DownloadFile.class);
            DownloadHelper.handleDownloadAction(dlFile, intent.getAction(), musicPager);
        }
    }

    /**
     * The extra keys colID and colVersion must match the keys initData reads.
     */
    public static void start(Activity activity, String colId, String colVersion) {
        Intent starter = new Intent(activity.getBaseContext(), PlaylistDetailActivity.class);
        starter.putExtra("colID", colId);
        starter.putExtra("colVersion", colVersion);
        activity.startActivity(starter);
    }

    @Override
    protected Class getPresenterClass() {
        return PlaylistDetailPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        colId = getIntent().getStringExtra("colID");
        colVersion = getIntent().getStringExtra("colVersion");
        // Songs are shown 10 per page. musicPager must exist before the receiver is registered,
        // because onReceive passes it on.
        musicPager = new PagedList<>(10);
        // Binding comes before loadDetail so that showDetail finds activity and musicPager set;
        // showDetail returns early while activity is null.
        presenter.bindActivity(this, musicPager);
        registerDownloadReceiver();

        loadDetail();
    }

    @Override
    protected void releaseResources() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    public void loadDetail() {
        // The first 30 songs (the cache's page) come at once, and the screen shows them 10 a page.
        CollectionLoader.loadCollectionDetailWithFallback(
                0, colId, null,
                30, null,
                new ApiCallback<DetailColBean>() {
                    @Override
                    public void onFailure(ResultException e) {
                        // A failure that arrives after the screen started finishing is dropped;
                        // otherwise the error description is shown as a long toast.
                        if (isFinishing()) return;
                        ToastUtils.showLongToast(e.getDesc());
                    }

                    @Override
                    public void onSuccess(DetailColBean detailColBean) {
                        // There is no finishing check here because showDetail guards on the
                        // activity itself.
                        presenter.showDetail(detailColBean);
                    }
                });
    }

    public static class PlaylistDetailPresenter implements PresenterView {
        private View rootView;
        private ImageView coverImage;
        private TextView titleView;
        private TextView nameView;
        private TextView contentView;
        private TextView pageText;
        private FocusRecyclerView recyclerView;
        private PlaylistDetailAdapter adapter;
        private ImageButton prevButton;
        private ImageButton nextButton;
        private Button favoriteButton;

        /**
         * Full song list from the last response; the pager buttons slice it into pages of 10.
         */
        private List<Music> musics;
        private ColDetail colDetail;
        private PlaylistDetailActivity activity;
        /**
         * pageCount comes from ListPaginator for pages of 10. currentPage is 1-based and starts on
         * the first page.
         */
        private int pageCount;
        private int currentPage = 1;
        private PagedList<Music> musicPager;

        /**
         * Checks run in order. No network shows a prompt. A missing login, favorite cache or
         * detail opens the account screen. An unsynced collection does nothing. Only after all
         * three checks pass does it flip the favorite and redraw the button.
         */
        private void toggleFavorite(boolean showToast) {
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                return;
            }

            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (colDetail == null || !UserSession.getInstance().isLoggedIn() || favoriteCache == null) {
                TVAccountActivity.start(activity);
                return;
            }

            // Only synced collections can be favorited
            if (!colDetail.isSynced()) {
                return;
            }

            favoriteCache.toggleFavorite(colDetail);
            updateFavoriteState(favoriteCache, showToast);
        }

        /**
         * Redraws the favorite button from the cache's current state for this collection's id
         * under type COL. When logged out, the button is left unchanged. showToast is true only
         * for a click, so the toast tells which way the toggle went.
         */
        private void updateFavoriteState(FavoriteCache favoriteCache, boolean showToast) {
            if (!UserSession.getInstance().isLoggedIn()) {
                return;
            }

            if (colDetail != null && favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_check_favorite);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // first set to its minimum size. The drawable goes in the top slot.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(null, drawable, null, null);
                if (showToast) {
                    ToastUtils.showToastRes(R.string.add_to_favourites);
                }
            } else {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_favorite);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                favoriteButton.setCompoundDrawables(null, drawable, null, null);
                if (showToast) {
                    ToastUtils.showToastRes(R.string.remove_from_favourites);
                }
            }
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps forward and shows that page of 10. When getPage yields null or
                    // nothing, the adapter keeps the page already shown and currentPage is set to
                    // pageCount. Example: on the last page, next raises currentPage by one, no
                    // items come back, and the label shows pageCount again.
                    currentPage++;
                    List<Music> list = ListPaginator.getPage(musics, 10, currentPage);
                    if (list != null && list.size() > 0) {
                        adapter.setData(list);
                    } else {
                        currentPage = pageCount;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors next. Stepping below the first page yields no items, so currentPage
                    // goes back to 1 and the shown page stays. Example: on page 1, prev makes it
                    // 0, nothing comes back, and the label reads 1 again.
                    currentPage--;
                    List<Music> list = ListPaginator.getPage(musics, 10, currentPage);
                    if (list != null && list.size() > 0) {
                        adapter.setData(list);
                    } else {
                        currentPage = 1;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });

            rootView.findViewById(R.id.play_list_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the shared pager, which holds every loaded song rather than only the
                    // 10 on screen.
                    DetailHelper.playOrShowExpired(colDetail, activity, musicPager);
                }
            });

            rootView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite(true);
                }
            });
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_actvity_playlist_detail, null);
            coverImage = rootView.findViewById(R.id.play_list_image);
            titleView = rootView.findViewById(R.id.play_list_title);
            nameView = rootView.findViewById(R.id.play_list_name);
            contentView = rootView.findViewById(R.id.play_list_content);
            pageText = rootView.findViewById(R.id.play_list_page);
            recyclerView = rootView.findViewById(R.id.play_list);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            favoriteButton = rootView.findViewById(R.id.favorite);

            // Two columns, so a full page of 10 songs fills five rows.
            GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
            adapter = new PlaylistDetailAdapter(rootView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Listeners are wired here because the buttons exist only after inflation. The
            // handlers read musics, pageCount and colDetail, which stay unset until showDetail
            // runs.
            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void bindActivity(PlaylistDetailActivity activity, PagedList<Music> musicPager) {
            this.activity = activity;
            this.musicPager = musicPager;

            // Sets up the shared title bar with its play, search and account buttons and a fixed
            // background color, then asks UserInfoRefresher for user info with no callback.
            TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setTableBackground("#66000000");
            titleBarHelper.setSearchButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);
            UserInfoRefresher.fetchUserInfo(null);
        }

        public void showDetail(Object data) {

            // Drops a result that arrives before binding or after the screen started finishing.
            if (activity == null) return;
            if (activity.isFinishing()) return;


            if (data instanceof DetailColBean) {
                DetailColBean detailColBean = (DetailColBean) data;
                musics = detailColBean.getMusics();

                // Numbers the songs from 1 in response order, as strings; for example, the third
                // song gets "3". The number stays the same on every page.
                for (int i = 0; i < musics.size(); i++) {
                    musics.get(i).setLocalIndex("" + (i + 1));
                }

                // Adds the songs to the shared pager, which download broadcasts and play-all then
                // use.
                musicPager.addItems(musics);

                pageCount = ListPaginator.getPageCount(musics, 10);
                colDetail = detailColBean.getDetailCol();

                FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
                // Passes false so the initial load sets the button without a toast.
                updateFavoriteState(favoriteCache, false);

                // Cover, owner, song count, first page, page label, stream count and title are
                // filled only when the response has a collection detail; without one the list
                // stays empty.
                if (colDetail != null) {
                    Ower owner = colDetail.getOwner();
                    ImageLoader.loadCenterCropImageByType(
                            CacheManager.getInstance().getFullSourceUrl(colDetail.getBannerID1()),
                            coverImage, 1);
                    nameView.setText(owner.getName());
                    contentView.setText(colDetail.getSongCount() + " Songs");

                    // Shows the page at currentPage, which is 1 on a fresh screen, so the first 10
                    // songs appear.
                    adapter.setData(ListPaginator.getPage(musics, 10, currentPage));
                    pageText.setText(currentPage + " / " + pageCount);
                    titleView.setText(MediaUtils.formatCount(colDetail.getStreamCount()));

                    TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
                    titleBarHelper.setTitle(true, colDetail.getName());
                }
            }
        }
    }
}
