/*
 * Binds discovery video rows either as an ad slot holding one shared ad view or as a video with
 * name, artist, favorite, share, comment and download controls. For each row, convert stores views
 * in adapter fields, bindItemViews fills them and looks up more, and bindClickListeners then wires
 * taps through those same fields, so the three must run in that order within one bind. Download
 * progress reaches the list through a broadcast receiver created on the first non-ad bind, which
 * refreshes download state and rebinds every row. Favorite taps and the download dialog first
 * check the network, then the login state.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.BaseActivity;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.VideoDownloadDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import java.util.List;

/**
 * Row views are kept in fields rather than locals, and each bind overwrites them, so they always
 * point at the row bound most recently.
 */
public class VideoListAdapter extends CountLimitAdapter<Video> {

    private ImageView iconView;
    private TextView nameView;

    private RelativeLayout infoLayout;

    private RelativeLayout favoriteLayout;
    private RelativeLayout shareLayout;

    private RelativeLayout commentLayout;

    private RelativeLayout downloadLayout;

    private TextView shareCountView;
    private TextView commentCountView;

    private BaseActivity activity;
    private Context context;
    /**
     * Time in milliseconds of the last tap that opened the download dialog; it starts at 0, so the
     * first tap always passes the check.
     */
    private long lastClickTime = 0;

    /**
     * The one receiver held by the adapter; it is registered with the context only while this
     * field is null, and getReceiver exposes it to the owner.
     */
    private DownloadReceiver receiver;

    private AdView adView;
    private ImageButton downloadButton;
    private ImageView downloadFinishIcon;
    private RelativeLayout itemLayout;

    public VideoListAdapter(Context context, List<Video> videoList) {
        super(context, R.layout.item_discovder_video, videoList);

        this.context = context;
        // The context must be a BaseActivity, because it is cast here; any other Context type
        // throws ClassCastException before the share manager is initialised.
        this.activity = (BaseActivity) context;

        this.activity.measureShareManagerInit();
    }

    /**
     * Does nothing when a local copy without DRM already exists; with no copy or a DRM-protected
     * one, the tap goes on to the network, login and tap-rate checks in showPlayDialog.
     */
    private void handleDownloadClick(Video video) {
        VideoFile localVideo =
                LocalMediaManager.getInstance().getVideoFile(video.getVideoID());

        if (localVideo != null && !localVideo.isDrm()) {
            return;
        } else {

            showPlayDialog(video);

        }
    }

    // =============================
    // 下载状态
    // =============================
    private void updateDownloadState(Video video, BaseViewHolder holder) {

        // Chooses one of three states: a finished non-DRM local file shows the plain icon plus the
        // finished badge, a pending download shows the downloading icon, and anything else shows
        // the plain icon with no badge. The badge is the downloadFinishIcon field, which
        // bindItemViews sets, so this must run after it.
        VideoFile local =
                LocalMediaManager.getInstance().getVideoFile(video.getVideoID());

        if (local != null && !local.isDrm()) {

            ImageView iv = holder.getView(R.id.video_download);
            iv.setImageResource(R.drawable.download_n);

            downloadFinishIcon.setVisibility(View.VISIBLE);

        } else if (DownloadManager2.getInstance().isVideoPending(video.getVideoID())) {

            ImageView iv = holder.getView(R.id.video_download);
            iv.setImageResource(R.drawable.btn_play_downloading);

            downloadFinishIcon.setVisibility(View.GONE);

        } else {

            ImageView iv = holder.getView(R.id.video_download);
            iv.setImageResource(R.drawable.download_n);

            downloadFinishIcon.setVisibility(View.GONE);

        }
    }

    // =============================
    // 注册下载广播
    // =============================
    private void registerDownloadReceiver(Video video, BaseViewHolder holder) {

        // Created only while the field is null, so the receiver keeps the video and holder from
        // that first call and later binds reuse it; it listens for the finish, start and
        // add-to-queue download actions.
        if (receiver == null) {

            receiver = new DownloadReceiver(video, holder);

            IntentFilter filter = new IntentFilter();
            filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
            filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
            filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");

            context.registerReceiver(receiver, filter);

        }
    }

    // =============================
    // 获取图片地址
    // =============================
    private void loadIcon(Video video, BaseViewHolder holder) {

        com.belnelin.boomplay.tv.views.cache.CacheManager.getInstance().getFullSourceUrl(video.getIconID());
    }

    // =============================
    // 绑定文本
    // =============================
    private void bindItemViews(final BaseViewHolder holder, final Video video) {

        // A recycled row may have been an ad slot with these views hidden, so they are made
        // visible again here.
        infoLayout.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);

        TextView favoriteNum = holder.getView(R.id.video_favorite_num);

        favoriteLayout = holder.getView(R.id.video_favorite_layout);
        ImageButton favoriteBtn = holder.getView(R.id.video_favorite);

        shareLayout = holder.getView(R.id.video_share_layout);
        shareCountView = holder.getView(R.id.video_share_num);

        commentLayout = holder.getView(R.id.video_comment_layout);
        commentCountView = holder.getView(R.id.video_comment_num);

        downloadLayout = holder.getView(R.id.video_download_layout);
        downloadButton = holder.getView(R.id.video_download);
        downloadFinishIcon = holder.getView(R.id.imgDownFinishIcon);

        // Visibility is reset first so that a recycled row does not keep the hidden state left by
        // a YOUTUBE video; only that source hides the download control.
        downloadLayout.setVisibility(View.VISIBLE);

        if ("YOUTUBE".equals(video.getVideoSource())) {
            downloadLayout.setVisibility(View.GONE);
        }

        // With an artist the title reads "Name - Artist"; without one it is just the video name.
        String singerTitle = "";
        Artist artist = video.getArtist();
        //歌手信息为空也需要显示/
        if (artist != null) {
            singerTitle = " - " + artist.getName();
        }

        nameView.setText(video.getName() + singerTitle);

        favoriteNum.setText("" + video.getCollectCount());
        commentCountView.setText("" + video.getCommentCount());
        shareCountView.setText("" + video.getShareCount());

        // For logged-in users the favorite icon comes from the favorite cache, and in both
        // branches a cached detail's collect count replaces the list count when such a detail
        // exists. Download state is refreshed here only for logged-in users.
        if (UserSession.getInstance().isLoggedIn()) {

            Video detail = com.belnelin.boomplay.tv.views.cache.CacheManager.getInstance().getVideoDetail(video.getVideoID());

            if (UserSession.getInstance().getFavoriteCache().isFavorite(video.getVideoID(), "VIDEO")) {
                favoriteBtn.setImageResource(R.drawable.like_p);
                if (detail != null) {
                    favoriteNum.setText("" + detail.getCollectCount());
                }
            } else {
                favoriteBtn.setImageResource(R.drawable.btn_detail_favorate);
                if (detail != null) {
                    favoriteNum.setText("" + detail.getCollectCount());
                }
            }

            updateDownloadState(video, holder);

        } else {

            favoriteBtn.setImageResource(R.drawable.btn_detail_favorate);
        }
    }

    // =============================
    // 下载广播
    // =============================
    private void onDownloadBroadcast(DownloadFile downloadFile,
                                     String action,
                                     Video video,
                                     BaseViewHolder holder) {

        if (video == null) return;

        // Any of the three registered actions refreshes the receiver's own holder, and
        // notifyDataSetChanged then rebinds all rows so each one re-reads its download state.
        if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")
                || action.equals("BROADCAST_DOWNLOAD_START_ACTION")
                || action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {

            updateDownloadState(video, holder);
            notifyDataSetChanged();
        }
    }

    // =============================
    // 点击事件
    // =============================
    private void bindClickListeners(Video video, BaseViewHolder holder) {

        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoMoreLauncher.openVideo(context, video.getVideoSource(), video.getVideoID(), false);
                }
            });
        }

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(video, holder);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetworkForShare(video);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment screen receives the video ID as a string under targetID and the type
                // VIDEO under targetType, and the fade animations replace the default activity
                // transition.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("targetID", video.getVideoID() + "");
                intent.putExtra("targetType", "VIDEO");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The download layout and its button both go to handleDownloadClick, so a tap on either
        // one behaves the same.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadClick(video);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadClick(video);
            }
        });
    }

    private void showPlayDialog(Video video) {

        // The checks run in order: no network shows a toast, a logged-out user gets the login
        // prompt, and only after both pass is the dialog considered.
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(context, R.string.prompt_no_network_play);
        } else if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show((Activity) context, null);
        } else {
            // Ignore repeated taps within 700 ms
            if (System.currentTimeMillis() - lastClickTime > 700) {
                lastClickTime = System.currentTimeMillis();
                VideoDownloadDialogs.createVideoOptionsDialog((Activity) context, video, null);
            }
        }
    }

    public void toggleFavorite(Video video, BaseViewHolder holder) {

        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(context, R.string.prompt_no_network_play);
            return;
        } else if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show((Activity) context, null);
            return;
        }

        // A cached detail is used when present; otherwise newVideoDetial builds one from the list
        // item, so currentVideo is non-null below.
        Video currentVideo =
                com.belnelin.boomplay.tv.views.cache.CacheManager.getInstance().getVideoDetail(video.getVideoID());

        if (currentVideo == null) {
            currentVideo = video.newVideoDetial();
        }

        FavoriteCache favoriteManager =
                UserSession.getInstance().getFavoriteCache();

        if (favoriteManager == null) return;

        // Whether the video is already a favorite is read before toggling and decides which
        // message and icon apply; the toast and the icon change only when toggleFavorite reports
        // success.
        if (favoriteManager.isFavorite(video.getVideoID(), "VIDEO")) {

            if (favoriteManager.toggleFavorite(currentVideo)) {

                CommonDialogs.showToastById(context, R.string.remove_from_my_favourites);

                ImageView imageView = holder.getView(R.id.video_favorite);
                imageView.setImageResource(R.drawable.btn_detail_favorate);
            }

        } else {

            if (favoriteManager.toggleFavorite(currentVideo)) {

                CommonDialogs.showToastById(context, R.string.add_to_my_favourites);

                ImageView imageView = holder.getView(R.id.video_favorite);
                imageView.setImageResource(R.drawable.like_p);
            }
        }

        // The count is written from currentVideo and the refresh broadcast is sent whether or not
        // the toggle succeeded.
        holder.setText(R.id.video_favorite_num, "" + currentVideo.getCollectCount());

        context.sendBroadcast(new Intent("mymusic.broadcast.filter.refresh_favorate"));
    }

    @Override
    public void convert(BaseViewHolder holder, Video video) {

        FrameLayout fl_adplaceholder = holder.getView(R.id.fl_adplaceholder);

        iconView = holder.getView(R.id.video_icon);
        infoLayout = holder.getView(R.id.video_info);
        nameView = holder.getView(R.id.video_and_singer_name);
        itemLayout = holder.getView(R.id.video_item_layout);

        // The ad branch needs both an ad item and an ad view supplied through setAdView; an ad
        // item without an ad view falls through and is bound like a normal video.
        if (video.isAd() && adView != null) {

            AdManager.getInstance().bindTitleView(context, adView);

            iconView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            fl_adplaceholder.setVisibility(View.VISIBLE);
            if (itemLayout != null) {
                itemLayout.setOnClickListener(null);
            }

            // A single AdView instance is reused across binds, and Android throws
            // IllegalStateException when a view that already has a parent is added again, so its
            // previous container is emptied first.
            ViewGroup viewGroup = (ViewGroup) adView.getParent();

            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            fl_adplaceholder.removeAllViews();
            fl_adplaceholder.addView(adView);

            // Ad rows return here, so they get no download receiver and no action listeners.
            return;
        }

        // Normal rows hide the placeholder because a recycled row may have shown an ad.
        if (fl_adplaceholder != null) {
            fl_adplaceholder.setVisibility(View.GONE);
        }

        bindItemViews(holder, video);
        loadIcon(video, holder);

        registerDownloadReceiver(video, holder);

        bindClickListeners(video, holder);
    }

    public DownloadReceiver getReceiver() {
        return receiver;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /**
     * Replaces the stored receiver; setting it to null makes the next non-ad bind create and
     * register a new one.
     */
    public void setReceiver(DownloadReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Keeps the video and holder given at construction and passes them to onDownloadBroadcast with
     * every broadcast it receives.
     */
    class DownloadReceiver extends BroadcastReceiver {

        Video video;
        BaseViewHolder holder;

        public DownloadReceiver(Video video, BaseViewHolder holder) {
            this.video = video;
            this.holder = holder;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // The file info arrives as JSON under fileDownloadInfo and is parsed with Gson, while
            // onDownloadBroadcast decides what to do from the action alone.
            String downloadfileJson =
                    intent.getStringExtra("fileDownloadInfo");

            DownloadFile downloadFileInfo =
                    new Gson().fromJson(downloadfileJson, DownloadFile.class);

            onDownloadBroadcast(downloadFileInfo, intent.getAction(), video, holder);

        }
    }

    public void checkNetworkForShare(Video video){
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(context, R.string.prompt_no_network_play);
            return;
        }
    }
}
