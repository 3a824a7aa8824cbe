/*
 * Shows one album. The activity reads the album ID from its launch intent, creates a PagedList of
 * songs and asks CollectionLoader for the album detail; the same PagedList is shared with its view
 * and with download broadcasts. On success AlbumDetailView fills the header, numbers the songs and
 * shows them in pages of 10 in a two-column grid with previous and next buttons. The view also
 * handles toggling the favourite, opening the artist and playing all songs. A DownloadReceiver
 * passes download broadcasts, with the same pager, to DownloadHelper until releaseResources
 * unregisters it.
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
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.List;

public class AlbumDetailActivity extends BasePresenterActivity<AlbumDetailActivity.AlbumDetailView> {

    private String colId;
    /**
     * Read from the intent, but loadCollectionDetail does not pass it on.
     */
    private String colVersion;
    /**
     * Created in initData and shared by reference with the view and the download receiver;
     * bindData appends the loaded songs to it.
     */
    private PagedList<Music> musicPager;
    private DownloadReceiver downloadReceiver;

    /**
     * Listens for the start, queue, finish and cancel download actions. The receiver stays
     * registered until releaseResources unregisters it.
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


    /**
     * The extra keys "colID" and "colVersion" must match the keys read in initData.
     */
    public static void start(Activity activity, String colId, String colVersion) {
        // The intent is built from the caller's base context, and both extras may be null if the
        // caller passes null.
        Intent intent = new Intent(activity.getBaseContext(), AlbumDetailActivity.class);
        intent.putExtra("colID", colId);
        intent.putExtra("colVersion", colVersion);
        activity.startActivity(intent);
    }

    /**
     * The presenter field is typed as AlbumDetailView, so presenter calls in this activity reach
     * the nested view class.
     */
    @Override
    protected Class getPresenterClass() {
        return AlbumDetailView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Either extra is null when the activity was started without these keys; colId is then
        // passed on as null to the loader.
        colId = getIntent().getStringExtra("colID");
        colVersion = getIntent().getStringExtra("colVersion");

        // The pager holds the songs shown 10 per page; the version is not a page size.
        musicPager = new PagedList<>(10);
        // Order matters: the view must hold the activity and the pager before the receiver or the
        // load can reach it, because bindData and DownloadHelper both use musicPager.
        presenter.bindActivity(this, musicPager);

        // 注册下载广播
        registerDownloadReceiver();

        loadCollectionDetail();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The null check covers releaseResources running before initData registered the receiver.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    public void loadCollectionDetail() {
        // Loads by colId alone; the loader sends the cached version, not the intent's colVersion.
        // The first 30 songs (the cache's page) come at once, and the screen shows them 10 a page.
        CollectionLoader.loadCollectionDetailWithFallback(
                0, colId, null, 30, null,
                new ApiCallback<DetailColBean>() {
                    @Override
                    public void onSuccess(DetailColBean data) {
                        presenter.bindData(data);
                    }

                    // The toast is skipped once the activity is finishing.
                    @Override
                    public void onFailure(ResultException e) {
                        if (isFinishing()) return;
                        ToastUtils.showLongToast(e.getDesc());
                    }
                });
    }


    /**
     * Holds every widget and the paging state. createView must run before bindActivity, which
     * needs rootView for the title bar. bindActivity must run before bindData, which uses activity
     * and musicPager.
     */
    public static class AlbumDetailView implements PresenterView {
        private AlbumDetailActivity activity;
        private View rootView;
        private PagedList<Music> musicPager;
        private ImageView coverImage;
        private ImageView iconImage;
        private TextView titleText;
        private TextView nameText;
        private TextView contentText;
        private ImageButton prevButton;
        private ImageButton nextButton;
        private TextView pageText;
        private FocusRecyclerView listView;
        private PlaylistDetailAdapter adapter;
        private Button favoriteButton;

        // 分页状态
        private List<Music> musicList;   //列表的歌
        /**
         * A 1-based page number, used in pageText and passed to ListPaginator.getPage.
         */
        private int currentPage = 1;
        /**
         * Computed in bindData from the full song list at 10 per page, and not changed by paging.
         */
        private int pageCount;

        private Artist artist;
        /**
         * Derived from artist in bindData; it stays null when the album has no artist.
         */
        private String artistId;
        private ColDetail colDetail;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_actvity_album_detail, null);
            coverImage = rootView.findViewById(R.id.play_list_image);
            iconImage = rootView.findViewById(R.id.play_list_icon);
            titleText = rootView.findViewById(R.id.play_list_title);
            nameText = rootView.findViewById(R.id.play_list_name);
            contentText = rootView.findViewById(R.id.play_list_content);
            pageText = rootView.findViewById(R.id.play_list_page);
            listView = rootView.findViewById(R.id.play_list);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            favoriteButton = rootView.findViewById(R.id.favorite);

            // Two columns, so a full page of 10 songs fills five rows.
            GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
            adapter = new PlaylistDetailAdapter(rootView.getContext());

            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);

            // The click handlers read musicList, colDetail and artistId, which only bindData sets.
            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * Sets up the title bar's play, search and account buttons with this activity, and asks
         * for the user info to be fetched again.
         */
        public void bindActivity(AlbumDetailActivity activity, PagedList<Music> musicPager) {
            this.activity = activity;
            this.musicPager = musicPager;
            TitleBarHelper titleBar = TitleBarHelper.of(rootView);
            titleBar.setPlayButton(true, activity);
            titleBar.setTableBackground("#66000000");
            titleBar.setSearchButton(true, activity);
            titleBar.setAccountButton(true, activity);
            UserInfoRefresher.fetchUserInfo(null);
        }

        /**
         * Any object that is not a DetailColBean is ignored.
         */
        public void bindData(Object data) {
            if (data instanceof DetailColBean) {
                DetailColBean detailColBean = (DetailColBean) data;

                // The same list instance is kept for paging here and is also appended to the
                // shared pager.
                this.musicList = detailColBean.getMusics();
                this.musicPager.addItems(this.musicList);

                // Numbers songs from 1 in load order: index 0 gets "1" and index 29 gets "30". The
                // labels follow list position across all pages.
                for (int i = 0; i < musicList.size(); i++) {
                    Music music = musicList.get(i);
                    music.setLocalIndex("" + (i + 1));
                }

                this.pageCount = ListPaginator.getPageCount(musicList, 10);

                this.colDetail = detailColBean.getDetailCol();
                // Runs before the colDetail check. For a logged-in user with colDetail null it
                // shows the not-favourite icon; the favourite cache is queried only when colDetail
                // is set.
                updateFavoriteState(UserSession.getInstance().getFavoriteCache(), false);
                // When the detail block is missing, the header, the grid and the page label stay
                // unfilled, although the songs were already added to the pager.
                if (this.colDetail != null) {
                    this.artist = colDetail.getArtist();
                    this.artistId = artist != null ? String.valueOf(artist.getColID()) : null;
                    ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(colDetail.getSmIconID()), coverImage, 1);
                    String iconUrl;
                    String title;
                    // The round icon and the name come from the artist when there is one,
                    // otherwise from the album itself; the cover and the title bar always use the
                    // album.
                    if (colDetail.getArtist() != null) {
                        iconUrl = CacheManager.getInstance().getFullSourceUrl(colDetail.getArtist().getSmIconID());
                        title = this.artist.getName();
                    } else {
                        iconUrl = CacheManager.getInstance().getFullSourceUrl(colDetail.getSmIconID());
                        title = colDetail.getName();
                    }

                    ImageLoader.loadCircleImage(iconUrl, iconImage);
                    titleText.setText(MediaUtils.formatCount(colDetail.getStreamCount()));
                    nameText.setText(title);
                    contentText.setText(colDetail.getSongCount() + " Songs");


                    // Shows page currentPage, which is 1 on the first load, and a label such as "1
                    // / 3" built from currentPage and pageCount.
                    adapter.setData(ListPaginator.getPage(musicList, 10, this.currentPage));
                    pageText.setText(String.valueOf(this.currentPage + " / " + pageCount));
                    TitleBarHelper titleBar = TitleBarHelper.of(rootView);
                    titleBar.setTitle(true, colDetail.getName());
                }
            }
        }

        private void bindListeners() {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves ahead first, then steps back when the new page is null or empty, so at
                    // the last page a press leaves both the grid and the label unchanged.
                    currentPage++;

                    List<Music> list = ListPaginator.getPage(musicList, 10, currentPage);
                    if (list != null && list.size() > 0) {
                        adapter.setData(list);
                    } else {
                        currentPage--;
                    }

                    pageText.setText(String.valueOf(currentPage + " / " + pageCount));
                }
            });

            this.prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the new page is null or empty, the counter is set to 1 rather than raised
                    // by one, and the grid keeps the songs it already shows.
                    currentPage--;

                    List<Music> list = ListPaginator.getPage(musicList, 10, currentPage);
                    if (list != null && list.size() > 0) {
                        adapter.setData(list);
                    } else {
                        currentPage = 1;
                    }

                    pageText.setText(String.valueOf(currentPage + " / " + pageCount));
                }
            });

            this.rootView.findViewById(R.id.mContent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the artist screen with the artist's colID and the album's version as a
                    // string; without an artist the click does nothing.
                    if (artistId != null) {
                        ArtistDetailActivity.start(activity, artistId, colDetail.getVersion() + "");
                    } else if (artist != null) {
                        ArtistDetailActivity.start(activity, String.valueOf(artist.getColID()), colDetail.getVersion() + "");
                    }
                }
            });

            this.rootView.findViewById(R.id.play_list_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the album detail, this activity and the shared pager to DetailHelper;
                    // colDetail is null until bindData has run.
                    DetailHelper.playOrShowExpired(colDetail, activity, musicPager);
                }
            });


            this.rootView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
        }


        private void toggleFavorite() {
            // The checks run in order. With no network, a toast is shown. A missing detail, no
            // login or no favourite cache opens the account screen. An unsynced album is silently
            // ignored. Only then does the cache flip the favourite, after which the button and the
            // toast are refreshed.
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                return;
            }
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (colDetail == null || !UserSession.getInstance().isLoggedIn() || favoriteCache == null) {
                TVAccountActivity.start(activity);
                return;
            }
            if(!colDetail.isSynced()){
                return;
            }
            favoriteCache.toggleFavorite(colDetail);
            updateFavoriteState(favoriteCache, true);
        }

        /**
         * 刷新收藏状态显示
         */
        private void updateFavoriteState(FavoriteCache favoriteCache, boolean showTip) {
            // For a logged-out user the button is left as it is.
            if (UserSession.getInstance().isLoggedIn()) {
                // colDetail is tested first, so favoriteCache is queried only when there is an
                // album; the favourite is looked up by colID under the type "COL".
                if (colDetail != null && favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
                    Drawable icon = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_check_favorite);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(null, icon, null, null);
                    // showTip is true only after a toggle, so the toast reports the new state:
                    // added when the album is now a favourite, removed otherwise.
                    if (showTip) ToastUtils.showToastRes(R.string.add_to_favourites);
                } else {
                    Drawable icon = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_favorite);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(null, icon, null, null);
                    if (showTip) ToastUtils.showToastRes(R.string.remove_from_favourites);
                }
            }
        }
    }

    /**
     * 下载广播接收器
     */
    class DownloadReceiver extends BroadcastReceiver {
        /**
         * The file arrives as JSON under "fileDownloadInfo"; Gson returns null for a missing
         * extra, so DownloadHelper can then receive a null file along with the action. The
         * receiver is an inner class, which lets it reach the activity's musicPager.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileJson = intent.getStringExtra("fileDownloadInfo");
            DownloadFile downloadFile = new Gson().fromJson(fileJson, DownloadFile.class);
            DownloadHelper.handleDownloadAction(downloadFile, intent.getAction(), musicPager);
        }

    }
}
