/*
 * Shows the songs of one collection, whose ID and song count arrive as Intent extras, in a list
 * with play-all, download-all and local search. On create it starts two requests for page 0, one
 * through CollectionLoader.loadCollectionDetail and one through loadCollectionDetailWithFallback.
 * Each reply passes through onSongsLoaded, which stores the collection detail and fills the
 * PagedList that the MusicListAdapter2 also displays. Download broadcasts reach
 * onDownloadBroadcast through DownloadReceiver, and updateDownloadState then redraws the
 * download-all button and its spinner. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter2;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.CollectionDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.fragment.SearchLocalMusicFragment;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements NavigationCallback so that the search fragment created in onClick is shown in the
 * search frame through onNavigate.
 */
public class ArtistDetailSongMoreActivity extends TransBaseActivity implements View.OnClickListener, NavigationCallback {

    /**
     * Read from the "colID" extra and passed to both loaders and to the adapter.
     */
    private String colId;

    private View playAllLayout;
    private View searchFrame;
    /**
     * Always a MusicListAdapter2 here, created in initAdapter; onDestroy also handles a
     * VideoListAdapter.
     */
    BaseQuickAdapter adapter;
    private ImageButton playAllButton;
    private RecyclerView songList;
    private ImageButton downloadAllButton;
    private ProgressBar progressBar;
    /**
     * Its items list is the same list the adapter shows, so changing it and calling setNewData or
     * notifyDataSetChanged redraws the rows.
     */
    public PagedList<Music> musicList;

    private ViewStub loadingStub;
    private ArtistDetailSongMoreActivity.DownloadReceiver downloadReceiver;
    /**
     * Set only by updateDownloadState, and true only when every listed song has a local MusicFile
     * that is not DRM; onDownloadAllClick reads it.
     */
    private boolean downloaded;
    private View loadingView;

    /**
     * Stays null until a page-0 reply carries a detail. While it is null, play-all and
     * download-all do nothing, and a server failure shows the network-error view.
     */
    private ColDetail colDetail;
    /**
     * The "songCount" extra, 0 if absent. It is the PagedList capacity and the page size of the
     * server request.
     */
    private int songCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_detail_song_more);
        // initViews must run first: showLoading needs loadingStub, and the loaders' callbacks need
        // musicList and the adapter.
        initViews();
        registerDownloadReceiver();
        showLoading(true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        PlayBarFragment playBarFragment = PlayBarFragment.newInstance(false);
        fragmentTransaction.replace(R.id.container_play_ctrl_bar, playBarFragment);
        fragmentTransaction.commit();
        // Both requests ask for page 0. Because onSongsLoaded clears the list on page 0, whichever
        // reply comes last replaces the earlier one instead of being appended to it.
        loadSongs(0);
        loadSongsFromServer(0);
    }

    /**
     * Requests the page from the server (loadSongs reads only the cache): one page of songCount
     * songs, shown as loadSongs' answer is.
     */
    public void loadSongsFromServer(final int page) {
        CollectionLoader.loadCollectionDetailWithFallback(page, colId, null, songCount, "MUSIC", new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean result) {
                // Once the activity is finishing, the late reply is dropped so that it touches no
                // views.
                if (isFinishing())
                    return;
                showLoading(false);
                onSongsLoaded(result, page);
            }

            @Override
            protected void onFailure(ResultException re) {
                if (isFinishing())
                    return;
                showLoading(false);
                // The error view appears only when no page-0 detail has arrived. If the other
                // loader already filled the list, the list stays. Once inflated, the stub is no
                // longer found by findViewById, hence the null check.
                if (colDetail == null) {
                    ViewStub networkErrorStub = (ViewStub) findViewById(R.id.network_error_layout_stub);
                    if (networkErrorStub != null)
                        networkErrorStub.inflate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures here are caught and logged so that the download receiver below is still
        // unregistered.
        try {
            if (adapter != null) {
                if (adapter instanceof MusicListAdapter2) {
                    MusicListAdapter2 listAdapter = (MusicListAdapter2) adapter;
                    listAdapter.release();
                } else if (adapter instanceof VideoListAdapter) {
                    VideoListAdapter listAdapter = (VideoListAdapter) adapter;
                    unregisterReceiver(listAdapter.getReceiver());
                    listAdapter.setReceiver(null);
                }
            }
        } catch (Exception ex) {
            Log.e(ArtistDetailSongMoreActivity.class.getSimpleName(), "onDestroy: ", ex);
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Listens for the four actions that onDownloadBroadcast handles: queued, started, finished and
     * cancelled.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new ArtistDetailSongMoreActivity.DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * The stub is inflated on the first call only; later calls just switch visibility. INVISIBLE
     * keeps the layout space.
     */
    private void showLoading(boolean show) {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.loadding_progressbar);
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Needs a logged-in user and a network connection. It takes page 0 of the collection's songs
     * from CacheManager and queues the songs that still need downloading with
     * DownloadActions.downloadCollection.
     */
    private void playDetailSongs(Activity activity,final ColDetail detailCol) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }

        List<Music> tempMusicList = CacheManager.getInstance()
                .getMusics(detailCol.getColID(), detailCol.getLocalColID(), 0);
        // If CacheManager has no list, the method returns without any message.
        if (tempMusicList == null)
            return;
        // Only the songs neither downloading nor downloaded are downloaded; when none is left, the
        // whole list says why.
        List<Music> toDownload = new ArrayList<>();
        for (Music m : tempMusicList) {
            // Each song is wrapped in a singleton list so that the two list helpers answer for
            // that song alone. A local file marked DRM does not count as downloaded, so that song
            // is queued again. Example: of 5 songs, 2 pending and 1 downloaded without DRM, 2 are
            // queued.
            if (!hasDownloadingSongs(Collections.singletonList(m)) && !hasDownloadedSongs(Collections.singletonList(m)))
                toDownload.add(m);
        }
        if (toDownload.size() == 0) {
            //给出提示
            if (hasDownloadingSongs(tempMusicList)) {
                CommonDialogs.showToast(activity, activity.getString(R.string.album_in_downloading));
                return;
            } else if (hasDownloadedSongs(tempMusicList)) {
                CommonDialogs.showToast(activity, activity.getString(R.string.album_have_been_downloaded));
                return;
            }
        } else {
            DownloadActions.downloadCollection(detailCol, activity, 0, toDownload, false);
        }

    }

    /**
     * Choice by pre-order type. Types 5, 0 and 3 open the collection dialog; 4 starts
     * playDetailSongs; any other type shows the availability date. Once everything is downloaded,
     * colType 5 picks the album message and any other colType picks the playlist message.
     */
    private void onDownloadAllClick() {
        if (colDetail == null)
            return;
        if (downloaded) {
            CommonDialogs.showToastById(this,
                    colDetail.getColType() == 5
                            ? R.string.album_have_been_downloaded
                            : R.string.playlist_have_been_downloaded);
            return;
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_DOWNLOADED_5")
                || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_NO_PREORDER_0")
                || colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_NO_PREORDER_3")) {
            CollectionDialogs.showSimpleColDialog(this, colDetail, null);
        } else if (colDetail.getPreOrderType(colDetail).equals("PREORDER_TYPE_AVAILABLE_PREORDER_4")) {
            playDetailSongs(this, colDetail);
        } else {
            CommonDialogs.showToast(this, buildAvailableMessage(getString(R.string.available_time)));
        }
    }

    /**
     * Puts the formatted availability date in place of the "{$targetName}" placeholder of the
     * given text.
     */
    private String buildAvailableMessage(String message) {
        String targetName = getAvailableDate();
        return MediaUtils.replaceInText("{$targetName}", targetName, message);
    }

    private String getAvailableDate() {
        // The pattern gives the full English month name, the day without padding and a four-digit
        // year, whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        // getAvailableTime is read as epoch milliseconds and formatted in the device's default
        // time zone.
        return dateFormat.format(new Date(colDetail.getAvailableTime()));
    }

    /**
     * Acts only when the broadcast's item ID matches a listed song. A null DownloadFile, from a
     * missing extra, leaves inSearch false and returns. Queued and started both go through stage
     * 1, but only queued refreshes the rows. Finished and cancelled go through stage 2 and refresh
     * the rows. Any other action is ignored.
     */
    public void onDownloadBroadcast(DownloadFile fileDownload, String action) {
        if (musicList == null)
            return;
        List<Music> tempMusicList = musicList.getItems();
        boolean inSearch = false;
        if (fileDownload != null) {

            for (Music music : tempMusicList) {
                if (music.getMusicID().equals(fileDownload.getItemID())) {
                    inSearch = true;
                    break;
                }
            }
        }
        if (!inSearch)
            return;
        if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
            updateDownloadState(fileDownload, 1);
            adapter.notifyDataSetChanged();
        } else if (action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
            updateDownloadState(fileDownload, 1);
        } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")
                || action.equals("BROADCAST_DOWNLOAD_CANCEL_ACTION")) {
            updateDownloadState(fileDownload, 2);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The second argument is a stage, not a list position. Stages 0 and 2 work out the final
     * button state, and stage 1 can only show the spinner, never hide it.
     */
    private void updateDownloadState(DownloadFile fileDownload, int position) {
        if (position == 0 || position == 2) {//准备阶段或完成阶段
            if (musicList == null)
                return;
            List<Music> tempMusicList = musicList.getItems();
            // If any listed song is still pending as part of a collection download (non-empty
            // colID), the spinner stays visible and downloaded keeps its old value.
            boolean hasColDownload = false;
            for (Music music : tempMusicList) {
                if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
                    DownloadFile downloadFile = DownloadManager2.getInstance().getPendingDownload(music.getMusicID());
                    if (downloadFile != null && !TextUtils.isEmpty(downloadFile.getColID())) {
                        hasColDownload = true;
                        break;
                    }
                }
            }
            if (hasColDownload) {
                progressBar.setVisibility(View.VISIBLE);
                return;
            }
            // Starts true and falls to false at the first song without a non-DRM local file. An
            // empty list therefore counts as fully downloaded.
            downloaded = true;
            for (Music music : tempMusicList) {
                MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                if (musicFile == null || musicFile.isDrm()) {
                    downloaded = false;
                    break;
                }
            }
            if (downloaded) {
                downloadAllButton.setBackgroundResource(R.drawable.btn_downloadall_finsh);
                progressBar.setVisibility(View.GONE);
            } else {
                downloadAllButton.setBackgroundResource(R.drawable.detail_button_download_all);
                progressBar.setVisibility(View.GONE);
            }
        } else if (position == 1) {//进行中阶段，检查是否所有的歌曲都已进入下载队列
            // The spinner also appears when every song is pending, DRM-restricted or owned-DRM.
            // For example, 3 songs with 2 pending and 1 restricted show the spinner. An empty list
            // also shows it, because inQueue stays true.
            if (fileDownload != null && !TextUtils.isEmpty(fileDownload.getColID()))
                progressBar.setVisibility(View.VISIBLE);
            boolean inQueue = true;
            for (Music music : musicList.getItems()) {
                if (!DownloadManager2.getInstance().isMusicPending(music.getMusicID()) && !MusicTypeResolver.isDrmRestricted(music.getMusicID())
                        && !MusicTypeResolver.isOwnedDrm(music.getMusicID())) {
                    inQueue = false;
                    break;
                }
            }
            if (inQueue) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns true at the first song held locally whose file is not DRM; DRM files do not count.
     * An empty list gives false.
     */
    public boolean hasDownloadedSongs(List<Music> mlist) {
        for (Music m : mlist) {
            if (LocalMediaManager.getInstance().containsMusic(m.getMusicID())) {
                MusicFile downloadedSong = LocalMediaManager.getInstance().getMusicFile(m.getMusicID());
                if (!downloadedSong.isDrm())
                    return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one song is pending in DownloadManager2; false for an empty list.
     */
    public boolean hasDownloadingSongs(List<Music> mlist) {
        for (Music m : mlist) {
            if (DownloadManager2.getInstance().isMusicPending(m.getMusicID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNavigate(BaseFragment fragment) {
        // The frame is shown before the fragment goes into it, and onBackPressed hides it again.
        searchFrame.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayoutSearch, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Runs the commit at once instead of on a later frame, so the fragment is attached when
        // onNavigate returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Hides the search frame before super pops the search fragment from the back stack.
        // Without the frame the press closes the screen.
        if (searchFrame.getVisibility() == View.VISIBLE) {
            searchFrame.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the text and on the button both mean play all.
            case R.id.txtPlayAll:
            case R.id.imgbtnPlayAll:
                onPlayAllClick();
                break;
            case R.id.btn_down_all:
                onDownloadAllClick();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.imgSearch:
                onNavigate(SearchLocalMusicFragment.newInstance(ArtistDetailSongMoreActivity.this));
                break;
        }
    }

    private void onPlayAllClick() {
        if (colDetail == null)
            return;
        // An isAvailable of "F" blocks playback and shows the date the collection becomes
        // available.
        if (colDetail.getIsAvailable() != null && "F".equals(colDetail.getIsAvailable())) {
            CommonDialogs.showToast(this, buildAvailableMessage(getString(R.string.available_time)));
            return;
        }
        if (musicList == null)
            return;
        List<Music> list = musicList.getItems();
        // The songs are converted to MusicFile entries; if none results, nothing plays. Playback
        // starts at index 0 with the collection detail as its source.
        List<MusicFile> musicFiles = MusicFile.newMusicFiles(list);
        if (musicFiles.size() == 0)
            return;
        PlaybackManager.getInstance().playList(musicFiles, 0, Playlist.TRACKS_LIST_Col, colDetail);
    }

    private void initViews() {
        // The extras are read before musicList is built, because its capacity is songCount, and
        // initAdapter, called at the end, needs musicList.
        colId = getIntent().getStringExtra("colID");
        songCount = getIntent().getIntExtra("songCount", 0);
        musicList = new PagedList<>(songCount);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.top_songs);
        searchFrame = findViewById(R.id.frameLayoutSearch);
        loadingStub = (ViewStub) findViewById(R.id.loadding_progressbar_stub);
        ViewStub networkErrorStub = (ViewStub) findViewById(R.id.network_error_layout_stub);

        downloadAllButton = (ImageButton) findViewById(R.id.btn_down_all);
        downloadAllButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.proBarLoading);
        progressBar.setVisibility(View.INVISIBLE);
        playAllLayout = findViewById(R.id.playall_layout);
        playAllButton = (ImageButton) findViewById(R.id.imgbtnPlayAll);
        playAllLayout.setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        songList = (RecyclerView) findViewById(R.id.recycler_layout);
        // Keeps up to 30 off-screen rows bound, so they can be shown again without rebinding.
        songList.setItemViewCacheSize(30);
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        // Receives musicList's own items list, so the adapter and the activity share one list.
        adapter = new MusicListAdapter2(this, R.layout.item_detail_song,musicList.getItems(), false, null, colId, null);
        View footerView = View.inflate(this, R.layout.footview_loading, null);
        adapter.setLoadingView(footerView);
        songList.setAdapter(adapter);
    }


    private void loadSongs(final int page) {
        CollectionLoader.loadCollectionDetail(page, colId, null, new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean result) {
                if (isFinishing())
                    return;
                showLoading(false);
                onSongsLoaded(result, page);
            }

            // Left empty: the server request's onFailure shows the error.
            @Override
            protected void onFailure(ResultException re) {

            }

        });
    }

    private void onSongsLoaded(DetailColBean model, int page) {
        // Only page 0 sets colDetail. A page-0 reply without a detail stops here, so the list is
        // neither shown nor changed.
        if (page == 0) {
            this.colDetail = model.getDetailCol();
            if (colDetail == null)
                return;
        }
        songList.setVisibility(View.VISIBLE);
        List<Music> items = model.getMusics();
        // An empty or missing song list leaves the current rows as they are. A non-empty page 0
        // first clears the old songs, so a second page-0 reply does not duplicate them.
        if (items != null && items.size() > 0) {
            if (page == 0)
                musicList.clear();
            musicList.appendPage(page, items);
            adapter.setNewData(musicList.getItems());
        }
    }

    /**
     * Reads the "fileDownloadInfo" extra as JSON into a DownloadFile with Gson; a missing extra
     * gives null, which onDownloadBroadcast ignores.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileJson = intent.getStringExtra("fileDownloadInfo");
            DownloadFile fileDownload = new Gson().fromJson(fileJson, DownloadFile.class);
            onDownloadBroadcast(fileDownload, intent.getAction());
        }
    }
}
