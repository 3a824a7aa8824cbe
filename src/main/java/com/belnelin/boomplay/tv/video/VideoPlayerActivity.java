/*
 * Plays one video full-screen on the TV and keeps its favorite and download buttons in step with
 * the user's state. Callers launch it through the static starters, which put the id, name,
 * auto-play flag and local flag into the intent; initData reads them back and hands the id to the
 * nested presenter, which owns the inflated player view. For a video that is not local, the
 * activity also loads the detail into detailValueHolder and registers broadcast receivers. The
 * loaded detail reaches onDetailLoaded, which sets the title, picks a local or remote source and
 * starts playback. The holder is the state both classes share, and releaseResources undoes the
 * receiver registration.
 */
package com.belnelin.boomplay.tv.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.download.VideoDownloadHelper;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.cache.ValueHolder;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoDetailBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.VideoDetailLoader;
import com.belnelin.boomplay.tv.views.util.FileEncryptor;
import com.belnelin.boomplay.tv.widget.TVVideoPlayerView;

import java.io.File;

public class VideoPlayerActivity extends BasePresenterActivity<VideoPlayerActivity.VideoPlayerPresenter> {
    /**
     * The loader and refreshDetailViews write this holder, and every presenter path that needs the
     * current video reads it from here.
     */
    private ValueHolder<VideoDetail> detailValueHolder = new ValueHolder<>();
    private BroadcastReceiver pauseReceiver;
    private DownloadBroadcastReceiver downloadReceiver;

    /**
     * Registers two receivers. downloadReceiver takes the three download actions plus the pause
     * action and forwards each to presenter.onDownloadEvent, while pauseReceiver takes the pause
     * action alone. Both handlers check isVideoPlaying before pausing, so a pause broadcast only
     * ever pauses a video that is playing.
     */
    private void registerReceivers() {
        downloadReceiver = new DownloadBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("my.video.broadcast.action.pause");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        registerReceiver(downloadReceiver, filter);

        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without an action are dropped; this path passes false to onHostPause,
                // while the activity's own onPause passes true.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                if (presenter.playerView != null && presenter.playerView.isVideoPlaying()) {
                    presenter.playerView.onHostPause(false);
                }
            }
        };
        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("my.video.broadcast.action.pause");
        registerReceiver(pauseReceiver, pauseFilter);
    }

    /**
     * The loader writes the parsed detail into detailValueHolder itself, so onSuccess ignores its
     * bean argument and passes the holder's value to the presenter. A failure does nothing, so the
     * player gets no title or source from this request.
     */
    private void loadVideoDetail(String videoId) {
        VideoDetailLoader.loadVideoDetail(videoId, detailValueHolder, new ApiCallback<VideoDetailBean>() {
            @Override
            protected void onFailure(ResultException rex) {}

            @Override
            protected void onSuccess(VideoDetailBean result) {
                presenter.onDetailLoaded(detailValueHolder.getValue());
            }
        });
    }

    /**
     * Entry for streamed videos: it forwards with isLocalFile false, so initData will fetch the
     * detail and register the receivers.
     */
    public static void startVideo(Activity activity, String videoName, String videoId) {
        startVideoFromActivity(activity, videoName, videoId, false);
    }

    /**
     * Builds the intent from the activity's base context but starts it through the activity, and
     * auto-play is always set to true. For a local file, the videoID extra is what setupPlayer
     * later passes to playUrl.
     */
    public static void startVideoFromActivity(Activity activity, String videoName, String videoId, boolean isLocalFile) {
        Intent intent = new Intent(activity.getBaseContext(), VideoPlayerActivity.class);
        intent.putExtra("videoID", videoId);
        intent.putExtra("name", videoName);
        intent.putExtra("isAutoPlaying", true);
        intent.putExtra("localVoidUri", isLocalFile);
        activity.startActivity(intent);
    }

    /**
     * Puts the same extras as startVideoFromActivity, for callers that hold only a Context.
     */
    public static void startVideoFromContext(Context context, String videoName, String videoId, boolean isLocalFile) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoID", videoId);
        intent.putExtra("name", videoName);
        intent.putExtra("isAutoPlaying", true);
        intent.putExtra("localVoidUri", isLocalFile);
        context.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return VideoPlayerPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String videoId = getIntent().getStringExtra("videoID");
        boolean autoPlay = getIntent().getBooleanExtra("isAutoPlaying", false);
        // The auto-play flag is removed after it is read, so a later read of the same intent gets
        // the default false.
        getIntent().removeExtra("isAutoPlaying");
        boolean isLocal = getIntent().getBooleanExtra("localVoidUri", false);
        // Local files skip both the detail request and the receivers, which is why
        // releaseResources null-checks each receiver.
        if (!isLocal) {
            loadVideoDetail(videoId);
            registerReceivers();
        }
        // setupPlayer measures and attaches playerView, which only the presenter's createView
        // assigns, so createView must already have run.
        presenter.setupPlayer(this, videoId, autoPlay, isLocal);
    }

    @Override
    protected void releaseResources() {
        // Stops progress updates, then unregisters whichever receivers were registered and clears
        // each field, so a repeated call does not unregister the same receiver twice.
        if (presenter.playerView != null) {
            presenter.playerView.stopProgressUpdates();
        }
        if (pauseReceiver != null) {
            unregisterReceiver(pauseReceiver);
            pauseReceiver = null;
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down re-lay out the player controls without consuming the key, so the default
        // handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            presenter.playerView.setVideoControllerLayout();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused here, with true as the flag; onResume always asks the
        // player to resume with the same flag.
        if (presenter.playerView.isVideoPlaying()) {
            presenter.playerView.onHostPause(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.playerView.onHostResume(true);
    }

    /**
     * The presenter owns the player view. createView inflates the layout and wires listeners,
     * setupPlayer binds the host activity and video id, and detail arrives either through
     * onDetailLoaded or through fetchDetail.
     */
    public static class VideoPlayerPresenter implements PresenterView {
        private View rootView;
        private TVVideoPlayerView playerView;
        private VideoPlayerActivity activity;
        private String videoId;
        private String videoUrl;
        /**
         * Time in milliseconds of the last accepted download click, used by the 700 ms check in
         * showDownloadOptions.
         */
        private long lastClickTime;
        /**
         * The dialog returned by showDownloadDialog, kept so DismissListener can close it.
         */
        private Dialog progressDialog;

        /**
         * Chooses one of three icons: finished when a local non-DRM file exists, downloading when
         * DownloadManager2 reports the id as pending, and the plain download icon otherwise. A
         * local DRM file therefore shows as pending or as not downloaded.
         */
        private void updateDownloadButton(ImageButton button) {
            VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
            if (vf != null && !vf.isDrm()) {
                button.setImageResource(R.drawable.download_finish);
            } else if (DownloadManager2.getInstance().isVideoPending(videoId)) {
                button.setImageResource(R.drawable.btn_play_downloading);
            } else {
                button.setImageResource(R.drawable.tv_music_player_download);
            }
        }

        /**
         * Stores the detail and starts its source first. Only for a logged-in user does it then
         * set the favorite icon from FavoriteCache and refresh the download icon; a logged-out
         * user keeps the layout's icons.
         */
        private void refreshDetailViews(VideoDetail detail) {
            activity.detailValueHolder.setValue(detail);
            showVideoSource(detail);
            if (UserSession.getInstance().isLoggedIn()) {
                FavoriteCache userCache = UserSession.getInstance().getFavoriteCache();
                if (userCache.isFavorite(detail.getVideoID(), "VIDEO")) {
                    playerView.getVideoPlayPageFavorite().setImageResource(R.drawable.tv_btn_playlist_check_favorite);
                } else {
                    playerView.getVideoPlayPageFavorite().setImageResource(R.drawable.tv_music_player_favorite);
                }
                updateDownloadButton(playerView.getVideoPlayPageDownload());
            }
        }

        private void showVideoSource(VideoDetail detail) {
            Artist artist = detail.getArtist();
            // The title suffix is " - name - " when an artist exists, and empty otherwise.
            String extraInfo = "";
            if (artist != null) {
                extraInfo = " - " + artist.getName() + " - ";
            }
            playerView.setTitle(detail.getName(), extraInfo);
            String encryptedPath = null;
            VideoFile videoFile = LocalMediaManager.getInstance().getVideoFile(detail.getVideoID());
            // A local file wins over the remote source. A path not starting with "http" is read
            // from disk: when readFooterFlag returns 48, encryptToCacheFile yields a separate path
            // that is played instead; otherwise the stored path is played. Local playback passes
            // true, and remote playback passes false.
            if (videoFile != null) {
                String filePath = videoFile.getFilePath();
                File localFile = new File(filePath);
                if (filePath.indexOf("http") != 0) {
                    Byte sign = FileEncryptor.readFooterFlag(localFile);
                    if (sign != null && sign == 48) {
                        encryptedPath = FileEncryptor.encryptToCacheFile(localFile);
                    }
                }
                if (encryptedPath != null) {
                    playerView.playVideo(encryptedPath, true);
                } else {
                    playerView.playVideo(filePath, true);
                }
            } else if (!TextUtils.isEmpty(detail.getSourceID())) {
                // The full URL is built from the source id by CacheManager and also kept in
                // videoUrl; with an empty source id, nothing is played.
                videoUrl = CacheManager.getInstance().getFullSourceUrl(detail.getSourceID());
                playerView.playVideo(videoUrl, false);
            }
        }

        /**
         * Runs when the play button is pressed while nothing plays. Sources are tried in order: a
         * local non-DRM file, then a local DRM file only while the user directory hasRemainTime,
         * then the detail's videoUrl. Otherwise it shows loading and calls fetchDetail, whose
         * result plays through showVideoSource. For example, a DRM file with no remaining time and
         * a detail without a URL ends in fetchDetail. The shared music player is paused before
         * either direct playback starts.
         */
        private void playVideo() {
            if (playerView == null) {
                return;
            }
            VideoDetail detail = activity.detailValueHolder.getValue();
            VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
            if ((vf != null && !vf.isDrm())
                    || (vf != null && vf.isDrm() && UserSession.getInstance().getUserDirectory().hasRemainTime())) {
                PlaybackManager.getInstance().getPlayer().pause();
                playerView.playVideo(vf.getFilePath(), false);
            } else if (detail != null && !TextUtils.isEmpty(detail.getVideoUrl())) {
                PlaybackManager.getInstance().getPlayer().pause();
                playerView.playVideo(detail.getVideoUrl(), false);
            } else {
                playerView.showLoading();
                fetchDetail();
            }
        }

        /**
         * Each of the three download actions only refreshes the download icon, and the pause
         * action pauses a playing video. Nothing happens until a detail has been loaded.
         */
        private void onDownloadEvent(DownloadFile df, String action) {
            VideoDetail videoDetail = activity.detailValueHolder.getValue();
            ImageButton downloadBtn = playerView.getVideoPlayPageDownload();
            if (videoDetail == null) {
                return;
            }
            if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
                updateDownloadButton(downloadBtn);
            } else if (action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
                updateDownloadButton(downloadBtn);
            } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {
                updateDownloadButton(downloadBtn);
            } else if (action.equals("my.video.broadcast.action.pause")) {
                if (playerView != null && playerView.isVideoPlaying()) {
                    playerView.onHostPause(false);
                }
            }
        }

        /**
         * Fetches the detail through loadLocalVideoDetail. The result is dropped if the activity
         * is finishing or the result is null, and a failure is ignored.
         */
        private void fetchDetail() {
            VideoDetailLoader.loadLocalVideoDetail(videoId, new ApiCallback<VideoDetail>() {
                @Override
                protected void onFailure(ResultException rex) {}

                @Override
                protected void onSuccess(VideoDetail result) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (result != null) {
                        refreshDetailViews(result);
                    }
                }
            });
        }

        private void setupPlayer(VideoPlayerActivity host, String videoId, boolean autoPlay, boolean isLocal) {
            activity = host;
            this.videoId = videoId;
            // The view is measured and attached to the host and id before any local playback
            // starts.
            playerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            playerView.attachActivity(host, videoId, false);
            // For a local video, no detail is fetched, so the id itself is passed to playUrl as
            // the address.
            if (isLocal) {
                playerView.playUrl(videoId);
            }
        }

        private void setListeners() {
            // The play button toggles: it pauses a playing video, and otherwise playVideo picks a
            // source.
            playerView.setPlayButtonOnClickListener(view -> {
                if (playerView.isVideoPlaying()) {
                    playerView.onHostPause(false);
                } else {
                    playVideo();
                }
            });
            playerView.setVideoPlayInfoListener(new TVVideoPlayerView.VideoPlayInfoListener() {
                @Override
                public void onFavoriteClicked(ImageButton button) {
                    toggleFavorite();
                }

                @Override
                public void onDownloadClicked(ImageButton button) {
                    VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
                    // A finished non-DRM download needs nothing more, so the click returns without
                    // a dialog; otherwise the options open and the icon is refreshed.
                    if (vf != null && !vf.isDrm()) {
                        return;
                    }
                    showDownloadOptions();
                    updateDownloadButton(button);
                }

                @Override
                public void onPlayCompleted(boolean isAutoComplete) {
                    // Only a completion that is not automatic is logged; nothing else follows from
                    // either case.
                    if (!isAutoComplete) {
                        android.util.Log.i("VideoPlayerActivity", "关闭页面");
                    }
                }
            });
        }

        /**
         * Without a network it shows a toast, and for a logged-out user it shows the login prompt;
         * only then is the dialog considered.
         */
        private void showDownloadOptions() {
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                return;
            } else if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompt.show(activity, null);
                return;
            }
            VideoDetail detail = activity.detailValueHolder.getValue();
            // ignore repeated clicks within 700 ms
            if (System.currentTimeMillis() - lastClickTime > 700) {
                // Only accepted clicks update the timestamp. A click at 1000 ms opens the dialog;
                // one at 1500 ms (500 apart) is ignored and leaves 1000; one at 1800 ms (800
                // apart) opens it again.
                lastClickTime = System.currentTimeMillis();
                progressDialog = VideoDownloadHelper.showDownloadDialog(activity, detail, new DismissListener());
            }
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            // Inflates without a parent, makes the player focusable and wires its listeners, which
            // gives playerView the value that setupPlayer and every other method rely on.
            rootView = inflater.inflate(R.layout.tv_activity_video_detail, null);
            playerView = rootView.findViewById(R.id.video_player_view);
            playerView.setFocusable(true);
            setListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * After the network and login checks, it needs both a favorite cache and a loaded detail.
         * The current favorite state decides the direction, and a true return from toggleFavorite
         * gates the toasts and the icon change. The refresh broadcast is sent whether or not the
         * toggle succeeded.
         */
        public void toggleFavorite() {
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                return;
            } else if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompt.show(activity, null);
                return;
            }
            // The holder's VideoDetail is used here as a Video.
            Video video = activity.detailValueHolder.getValue();
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (favoriteCache == null || video == null) {
                return;
            }
            if (favoriteCache != null && favoriteCache.isFavorite(video.getVideoID(), "VIDEO")) {
                if (favoriteCache.toggleFavorite(video)) {
                    CommonDialogs.showToastById(activity, R.string.remove_from_my_favourites);
                    playerView.getVideoPlayPageFavorite().setImageResource(R.drawable.tv_music_player_favorite);
                    ToastUtils.showToastRes(R.string.remove_from_favourites);
                }
            } else {
                if (favoriteCache.toggleFavorite(video)) {
                    CommonDialogs.showToastById(activity, R.string.add_to_my_favourites);
                    playerView.getVideoPlayPageFavorite().setImageResource(R.drawable.tv_btn_playlist_check_favorite);
                    ToastUtils.showToastRes(R.string.add_to_favourites);
                }
            }
            activity.sendBroadcast(new Intent("mymusic.broadcast.filter.refresh_favorate"));
        }

        /**
         * initData starts the detail load before setupPlayer assigns activity, so activity can
         * still be null here; a destroyed or finishing host is skipped too. Data that is not a
         * VideoDetail is ignored, and a detail refreshes the views and loads the cover.
         */
        public void onDetailLoaded(Object data) {
            if (activity == null) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (data instanceof VideoDetail) {
                VideoDetail detail = (VideoDetail) data;
                refreshDetailViews(detail);
                playerView.loadVideoCover(detail);
            }
        }

        /**
         * Closes the most recent download dialog when the download helper reports a result.
         */
        private class DismissListener implements ObjectListener {
            @Override
            public void onResult(Object value) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause broadcast without this extra gives Gson null input, which yields a null
            // DownloadFile; the action alone decides what onDownloadEvent does.
            String jsonData = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile downloadFile = gson.fromJson(jsonData, DownloadFile.class);
            presenter.onDownloadEvent(downloadFile, intent.getAction());
        }
    }
}
