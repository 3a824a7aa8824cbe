/*
 * Runs the detail screen for one video: a player at the top, a header with counts and favorite,
 * share and download controls, a list of recommended videos and paged comments, and a bottom
 * comment composer with an emoji panel. onCreate reads the intent extras, builds the comment views
 * and then the list, and starts two loads: a locally cached detail and a network detail. On
 * network success the detail in detailHolder is bound, then recommendations load, and every
 * outcome of that request goes on to loadComments, so groups are appended to the shared
 * videoGroups list in that order. Two broadcast receivers refresh the download icon and pause
 * playback; they are registered in onCreate and re-registered in onStart after onStop has
 * unregistered them.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.CirclePageIndicator;
import com.belnelin.boomplay.tv.views.custom.ExpandableTextView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.cache.ValueHolder;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.FileEncryptor;
import com.belnelin.boomplay.tv.views.util.StatusBarHelper;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.util.VideoGroupFilter;
import com.belnelin.boomplay.tv.views.home.PremiumActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.DetailVideoAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.VideoDownloadDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomJCVideoPlayer;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.scroll.VideoDetailScrollListener;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetailGroup;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoDetailBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoListBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.VideoDetailLoader;

import fm.jiecao.jcvideoplayer.JCVideoPlayer;
import fm.jiecao.jcvideoplayer.JCMediaManager;
import fm.jiecao.jcvideoplayer.JCUtils;
import fm.jiecao.jcvideoplayer.JCVideoPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Header controls created in createHeaderView use this activity as their click listener, so all of
 * their taps arrive in onClick.
 */
public class DetailVideoActivity extends TransBaseActivity implements
        View.OnClickListener {

    /**
     * Non-null only while registered; onStop unregisters it and sets it to null, which is how
     * onStart knows to register a new one.
     */
    private DownloadReceiver downloadReceiver;

    private TextView defaultInputText;
    private TextView commentCountView;
    private TextView shareCountView;
    private RecyclerView recyclerView;

    /**
     * 发送区域UI
     */
    private ViewPager emojiViewPager;
    private CirclePageIndicator emojiIndicator;
    private LinearLayout emojiInputLayout;
    private ImageButton emojiInputButton;
    private KPSwitchFSPanelLinearLayout panelRoot;
    private Button postButton;
    private RelativeLayout bottomSoftInputLayout;
    private RelativeLayout defaultCommentLayout;
    private RelativeLayout bottomCommentCountLayout;

    /**
     * 视频播放区域UI
     */
    private CustomJCVideoPlayer videoPlayer;
    /**
     * Follows the same null-while-unregistered rule as downloadReceiver, so onStart and onStop can
     * pair registration safely across repeated stop/start cycles.
     */
    private BroadcastReceiver playbackReceiver;
    /**
     * Built in initCommentViews and handed to the adapter in initViews, so initCommentViews has to
     * run first or the adapter receives null.
     */
    private ObjectListener videoCommentCallback;
    private ObjectListener replyCommentCallback;
    /**
     * Taken from the "currentPlayPosition" extra (0 when absent) and applied as the player's
     * seekToInAdvance in setupPlayer.
     */
    private int playPosition;
    /**
     * Set from the "isAutoPlaying" extra, cleared in onCreate when the expired-subscription dialog
     * is shown, and consumed by the first bindVideoDetail call that reaches the autoplay block.
     */
    private boolean autoPlaying;
    /**
     * From the "isNeedClearProgress" extra; when true, setupPlayer clears saved progress for the
     * exact URL it is about to play.
     */
    private boolean needClearProgress;
    private DetailVideoAdapter adapter;

    /**
     * 视频内容区域UI
     */
    private ExpandableTextView descriptionView;
    private TextView playCountView;
    private ImageButton downloadButton;
    private ImageView downloadFinishIcon;
    private TextView alsoLikeView;
    private TextView favoriteCountView;

    private NestedScrollView nestedScrollView;
    private ViewStub loadingStub;
    private View loadingView;
    private ViewStub networkErrorStub;
    private View networkErrorView;
    private View headerView;
    /**
     * Holds the list groups in arrival order: the recommended-videos group first, then one
     * comments group per loaded page.
     */
    private List<VideoDetailGroup> videoGroups;

    /**
     * Shared between the loader and this screen: the network success callback reads the detail
     * back from here rather than from its bean, and the favorite, download and share actions also
     * read it.
     */
    private ValueHolder<VideoDetail> detailHolder;

    private String videoId;

    private ImageButton favoriteButton;
    /**
     * Start of the 1000 ms debounce window for sendComment.
     */
    private long lastClickTime;
    /**
     * Start of the 700 ms debounce window for opening the download options dialog.
     */
    private long lastDownloadDialogTime;
    /**
     * Both the local and the network load call bindVideoDetail; this flag limits setupPlayer to
     * the first of those calls.
     */
    private boolean detailBound;

    private Comment replyTarget;
    /**
     * The keyboard listener collapses the input bar only while this is true.
     */
    private boolean inputPending;
    /**
     * 来自消息的评论
     */
    private Comment fromMsgComment;

    /**
     * Sets the starting state; inputPending begins true so that the first keyboard hide collapses
     * the input bar.
     */
    public DetailVideoActivity() {
        detailHolder = new ValueHolder<VideoDetail>();
        autoPlaying = false;
        needClearProgress = false;
        lastClickTime = 0;
        lastDownloadDialogTime = 0;
        detailBound = false;
        replyTarget = null;
        inputPending = true;
    }

    /**
     * Inflates the error stub lazily on its first call, so every later call reuses the same view.
     */
    private void showNetworkError(boolean show) {
        if(networkErrorView == null) {
            networkErrorView = networkErrorStub.inflate();
        }
        if(show) {
            networkErrorView.setVisibility(View.VISIBLE);
            // Each time the error view is shown its listener is set again; a tap hides the error,
            // shows the spinner and retries the full detail, list and comment load.
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkErrorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadDetailAndList();
                }
            });
        } else {
            networkErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the collapsed comment row for the full input bar.
     */
    private void showSoftInputBar() {
        bottomSoftInputLayout.setVisibility(View.VISIBLE);
        defaultCommentLayout.setVisibility(View.GONE);
        //改变按钮相应显示
        emojiInputButton.setBackgroundResource(R.drawable.btn_emoji_input);
    }

    /**
     * 下载选项对话框
     */
    private void showDownloadDialog() {
        // The network and login checks come before the debounce, so these prompts appear on every
        // tap, not only once per 700 ms.
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(this,
                    R.string.prompt_no_network_play);
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(this, null);
            return;
        }
        final VideoDetail videoDetail = detailHolder.getValue();
        // The timestamp moves only when a dialog opens; for example, a tap 500 ms after the last
        // opening is ignored, and a tap at 800 ms opens another dialog.
        if(System.currentTimeMillis() - lastDownloadDialogTime > 700) {
            lastDownloadDialogTime = System.currentTimeMillis();
            VideoDownloadDialogs.createVideoOptionsDialog(DetailVideoActivity.this,videoDetail, null);
        }

    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // The timestamp is updated before the network and login checks, so a tap rejected for
        // either reason still starts a new 1000 ms window: with a tap at 0 ms and another at 800
        // ms, the second is ignored.
        if(System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(this,
                    R.string.prompt_network_error);
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(this, null);
            return;
        }
        // When replying, the sent text becomes "@" + name + ":" + text, and the replied comment's
        // id goes with it; otherwise both stay empty or null.
        String original = "";
        String beCommentId = null;
        if(replyTarget != null) {
            original = "@" + replyTarget.getName() + ":";
            beCommentId = replyTarget.getCommentID();
        }
        // An empty or blank comment is not sent.
        final EditText input = findViewById(R.id.et_comment);
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so the UI
        // can be touched inside them.
        adapter.showLoading(getString(R.string.please_waiting));
        ApiClient.getApiService().addComment(videoId, "VIDEO", original + text, beCommentId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // After a send succeeds the input, reply target and panel are reset, and
                        // comment pages are reset before loadComments because loadComments takes
                        // its page offset from the adapter's existing comment pages.
                        adapter.hideLoading();
                        input.setText("");
                        replyTarget = null;
                        hideInputPanel();
                        adapter.resetComments();
                        loadComments();
                    }

                    @Override
                    protected void onFailure(ResultException rex) {
                        // On failure the typed text and reply target are kept, so the user can
                        // retry.
                        adapter.hideLoading();
                        CommonDialogs.showToast(DetailVideoActivity.this, rex.getDesc());
                    }
                });
    }

    /**
     * 隐藏发送评论的EditText
     */
    private void hideInputPanel() {
        // Closes the emoji panel and the keyboard together through KPSwitchConflictUtil, and makes
        // the keyboard listener active again.
        emojiInputButton.setBackgroundResource(R.drawable.btn_emoji_input);
        if (bottomSoftInputLayout != null) {
            bottomSoftInputLayout.setVisibility(View.GONE);
        }
        defaultCommentLayout.setVisibility(View.VISIBLE);
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        inputPending = true;
    }

    /**
     * Chooses one of three icon states: a local non-DRM file shows the finished marker; otherwise
     * a download pending in DownloadManager2 shows the downloading icon; in every other case the
     * plain icon shows. A local DRM file falls through to the pending check.
     */
    private void refreshDownloadState() {
        VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
        if(vf != null && vf.isDrm() == false) {
            downloadButton.setImageResource(R.drawable.download_n);
            downloadFinishIcon.setVisibility(View.VISIBLE);

        } else if(DownloadManager2.getInstance().isVideoPending(videoId)) {
            downloadButton.setImageResource(R.drawable.btn_play_downloading);
            downloadFinishIcon.setVisibility(View.GONE);
        } else {
            downloadButton.setImageResource(R.drawable.download_n);
            downloadFinishIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定视频数据到UI
     *
     * @param videoDetail {@link VideoDetail}信息
     */
    private void bindVideoDetail(VideoDetail videoDetail) {
        // The spinner is hidden and the detail is stored before the isFinishing check, so the
        // holder stays current even when the screen is closing.
        showLoading(false);
        detailHolder.setValue(videoDetail);
        if (isFinishing()) return;

        // The player source is configured only once, so a later network bind does not reset
        // playback that the local bind has already started.
        if (!detailBound) {
            setupPlayer(videoDetail);
            detailBound = true;
        }

        // 设置数据
        headerView.setVisibility(View.VISIBLE);
        alsoLikeView.setVisibility(View.VISIBLE);
        favoriteCountView.setText(videoDetail.getCollectCount() + "");
        shareCountView.setText(videoDetail.getShareCount() + "");
        commentCountView.setText(videoDetail.getCommentCount() + "");
        // The view count is followed by a space and the R.string.views text.
        playCountView.setText(videoDetail.getViewCount() + " " + this.getResources().getString(R.string.views));

        Artist artist = videoDetail.getArtist();
        // The title is "name - artist" when an artist is present and just the name when it is not;
        // setupPlayer builds the same string for the player title.
        String artistName = (artist != null) ? " - " + artist.getName() : "";
        descriptionView.setText(videoDetail.getName() + artistName);
        descriptionView.requestLayout();

        // 更新喜欢状态
        if (UserSession.getInstance().isLoggedIn()) {
            boolean isLike = UserSession.getInstance().getFavoriteCache().isFavorite(videoDetail.getVideoID(), "VIDEO");
            if (isLike) {
                favoriteButton.setImageResource(R.drawable.like_p);
            } else {
                favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
            }
            refreshDownloadState();
        }

        // With autoplay requested this runs once, on the first bind that reaches it. The check
        // skips the click while currentState is CURRENT_STATE_PLAYING.
        if(autoPlaying) {
            autoPlaying = false;
            // 自动播放视频
            if(videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING) {
                videoPlayer.startButton.performClick();
            }
        }
    }

    /**
     * 评论输入区域UI
     */
    private void initCommentViews() {
        // Starts with the emoji layout, the comment-count row and the full input bar hidden;
        // tapping the collapsed row or its placeholder text opens the bar.
        InputMethodManager mInputManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        emojiViewPager = (ViewPager) findViewById(R.id.emoj_viewpager);
        emojiIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        emojiInputLayout = (LinearLayout) findViewById(R.id.layout_emoji_input);//emoji表情输入大布局
        emojiInputLayout.setVisibility(View.GONE);
        defaultInputText = (TextView) findViewById(R.id.tv_default_input);//默认输入区域编辑框
        postButton = (Button) findViewById(R.id.btn_post);
        emojiInputButton = (ImageButton) findViewById(R.id.btn_emoji_input);
        panelRoot = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        bottomSoftInputLayout = (RelativeLayout) findViewById(R.id.bottom_softinput_layout);
        defaultCommentLayout = (RelativeLayout) findViewById(R.id.default_comment_line);
        bottomCommentCountLayout = (RelativeLayout) findViewById(R.id.bottom_comment_count_layout);
        bottomCommentCountLayout.setVisibility(View.GONE);
        bottomSoftInputLayout.setVisibility(View.GONE);

        defaultCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputBar();
            }
        });
        defaultInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputBar();
            }
        });


        // Forwards a liked comment to the adapter and ignores null results.
        videoCommentCallback = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                if (result == null) return;
                adapter.likeComment((Comment)result);
            }
        };
        // Opens the input bar if it is not already open and records the comment as the reply
        // target used by the next sendComment.
        replyCommentCallback = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                Comment cm = (Comment)result;
                if(cm == null) {
                    return;
                }
                if(bottomSoftInputLayout.getVisibility() != View.VISIBLE) {
                    bottomSoftInputLayout.setVisibility(View.VISIBLE);
                    defaultCommentLayout.setVisibility(View.GONE);
                }
                replyTarget = cm;
                String original = "@" + cm.getName() + ": ";
                emojiInputButton.setBackgroundResource(R.drawable.btn_emoji_input);
                inputPending = true;

            }
        };

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        emojiInputButton.setBackgroundResource(R.drawable.btn_emoji_input);
        emojiIndicator.setViewPager(emojiViewPager);
        // When the keyboard goes away while the input bar is still visible, the bar is collapsed
        // back to the single comment row.
        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean visible) {
                if(inputPending && !visible && bottomSoftInputLayout.getVisibility() != View.GONE) {
                    hideInputPanel();
                }
            }
        });

        panelRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        panelRoot.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {

            }
        });

    }

    /**
     * An inner class, so it can call onDownloadEvent; it parses the "fileDownloadInfo" extra from
     * JSON into a DownloadFile before forwarding it with the action.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // listen to download events
            String jsonValue = intent.getStringExtra("fileDownloadInfo");
            DownloadFile downFile = new Gson().fromJson(jsonValue, DownloadFile.class);
            onDownloadEvent(downFile, intent.getAction());
        }

    }

    /**
     * Creates a new receiver on every call, so callers guard with the null check seen in onStart
     * to avoid registering twice.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Pauses on the app's pause broadcast or on ACTION_AUDIO_BECOMING_NOISY, and only when the
     * current player's currentState is CURRENT_STATE_PLAYING. Exceptions are logged so a broadcast
     * cannot crash the screen.
     */
    private void registerPlaybackReceiver() {
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null || JCVideoPlayerManager.getCurrentJcvd() == null) {
                    return;
                }
                JCVideoPlayer jcPlayer = JCVideoPlayerManager.getCurrentJcvd();
                if(jcPlayer != null &&
                        jcPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                    try {
                        // The media player is paused first, and then the current player's UI is
                        // moved to the paused state.
                        JCMediaManager.instance().mediaPlayer.pause();
                        JCVideoPlayerManager.getCurrentJcvd().onStatePause();
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "onReceive: ", e);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("my.video.broadcast.action.pause");
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        registerReceiver(playbackReceiver, intentFilter);

    }

    /**
     * 设置播放器
     *
     * @param videoDetail {@link VideoDetail}信息
     */
    private void setupPlayer(VideoDetail videoDetail) {
        // Does nothing until the player view exists, which initViews guarantees before any bind.
        if (videoPlayer == null) return;

        videoPlayer.setItemId(videoDetail.getVideoID());
        String vUrl = CacheManager.getInstance().getFullImageUrl(videoDetail.getIconID());

        // The thumbnail skips the memory cache but keeps every variant in the disk cache.
        Glide
                .with(this)
                .load(vUrl)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(videoPlayer.thumbImageView);

        Artist artist = videoDetail.getArtist();
        String artistName = (artist != null) ? " - " + artist.getName() : "";

        // A downloaded copy takes priority over the network source.
        VideoFile videoFile = LocalMediaManager.getInstance().getVideoFile(videoDetail.getVideoID());
        if (videoFile != null) {
            // 本地视频
            String videoPath = videoFile.getFilePath();
            String playURL = null;
            File f = new File(videoPath);
            // Only non-http paths have their footer flag read; when the flag equals the value
            // checked here, the file is routed through encryptToCacheFile and its returned path is
            // played, otherwise the stored path is played as it is.
            if (!videoPath.startsWith("http")) {
                Byte flag = FileEncryptor.readFooterFlag(f);
                if (flag != null && flag.byteValue() == 48) {
                    // 加密文件
                    playURL = FileEncryptor.encryptToCacheFile(f);
                }
            }
            if (playURL != null) {
                if (needClearProgress) {
                    // needClearProgress hands clearSavedProgress the same URL that setUp receives on the next
                    // line. The two must stay in step whenever the chosen source changes.
                    JCUtils.clearSavedProgress(this, playURL);
                }
                videoPlayer.setUp(playURL, JCVideoPlayer.SCREEN_LAYOUT_LIST, videoDetail.getName() + artistName);
            } else {
                if (needClearProgress) {
                    JCUtils.clearSavedProgress(this, videoPath);
                }
                videoPlayer.setUp(videoPath, JCVideoPlayer.SCREEN_LAYOUT_LIST, videoDetail.getName() + artistName);
            }
        } else {
            // With no local file and an empty source id, setUp is not called, and only the
            // position and visibility settings below are applied.
            if (!TextUtils.isEmpty(videoDetail.getSourceID())) {
                String videoURL = CacheManager.getInstance().getFullImageUrl(videoDetail.getSourceID());
                if (needClearProgress) {
                    JCUtils.clearSavedProgress(this, videoURL);
                }
                videoPlayer.setUp(videoURL, JCVideoPlayer.SCREEN_LAYOUT_LIST, videoDetail.getName() + artistName);
            }
        }

        // The seek position is applied whichever source was chosen, including a local file.
        videoPlayer.seekToInAdvance = playPosition;
        videoPlayer.tinyBackImageView.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.titleTextView.setVisibility(View.GONE);

        // Playback starts unless the player is already playing, preparing or buffering, so
        // setupPlayer itself starts playback on the first bind.
        if(videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING
                && videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_PREPARING
                && videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
            videoPlayer.startButton.performClick();

        }
    }

    /**
     * The stubs are looked up before showLoading and showNetworkError, because both of them
     * inflate their stub on first use.
     */
    private void initViews() {
        loadingStub = (ViewStub)findViewById(R.id.loadding_progressbar_stub);
        networkErrorStub = (ViewStub)findViewById(R.id.network_error_layout_stub);

        showLoading(true);
        showNetworkError(false);
        videoPlayer = (CustomJCVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.tinyBackImageView.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This list is shared by reference with the adapter. Loaders append groups to it and pass
        // it back through setNewData.
        videoGroups = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.video_detail_recycler);
        nestedScrollView = (NestedScrollView) findViewById(R.id.video_detail_nested_scrollView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The header is created before the adapter because the adapter receives it, and
        // createHeaderView also fills the header fields that bindVideoDetail writes to.
        headerView = createHeaderView();
        headerView.setVisibility(View.GONE);
        adapter = new DetailVideoAdapter(this, nestedScrollView, fromMsgComment, headerView, videoGroups, videoCommentCallback, replyCommentCallback);
        recyclerView.setAdapter(adapter);
        // The scroll listener receives the adapter, so scrolling the outer NestedScrollView drives
        // the list's behaviour.
        nestedScrollView.setOnScrollChangeListener(new VideoDetailScrollListener(this, nestedScrollView, adapter));
    }

    /**
     * Asks for recommendations by video id and type; success appends a "group_videos" group at
     * index 0 and publishes the list, and both success and failure then load the first comment
     * page.
     */
    private void loadVideoList(VideoDetail videoDetail) {
        ApiClient.getApiService()
                .getRecommendVideos(videoId, videoDetail.getType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<VideoListBean>() {
                    @Override
                    protected void onSuccess(VideoListBean videoListBean) {
                        videoGroups.add(new VideoDetailGroup("group_videos", 0, videoListBean, null));
                        adapter.setNewData(videoGroups);

                        loadComments();
                    }

                    @Override
                    protected void onFailure(ResultException rex) {
                        if (isFinishing()) return;
                        loadComments();
                    }
                });
    }

    /**
     * Binds a locally stored detail straight away when one exists; a failure here is ignored,
     * because the network load reports its own errors.
     */
    private void loadVideoDetail() {
        VideoDetailLoader.loadLocalVideoDetail(videoId, new ApiCallback<VideoDetail>() {
            @Override
            protected void onSuccess(VideoDetail videoDetail) {
                if (isFinishing()) return;
                if (videoDetail != null) {
                    bindVideoDetail(videoDetail);
                }
            }

            @Override
            protected void onFailure(ResultException rex) {
            }
        });
    }

    /**
     * The loader writes into detailHolder, and success binds that value and then loads
     * recommendations.
     */
    private void loadDetailAndList() {
        ApiCallback<VideoDetailBean> callback = new ApiCallback<VideoDetailBean>() {
            @Override
            protected void onFailure(ResultException rex) {
                if (isFinishing()) return;
                showLoading(false);
                showNetworkError(true);
                alsoLikeView.setVisibility(View.GONE);
                emojiInputLayout.setVisibility(View.GONE);
                // The header is hidden only when no detail is cached, so a header already filled
                // from a local detail stays visible under the error view.
                if(CacheManager.getInstance().getVideoDetail(videoId) == null) {
                    headerView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onSuccess(VideoDetailBean result) {
                if (isFinishing()) return;
                bindVideoDetail(detailHolder.getValue());
                loadVideoList(detailHolder.getValue());
            }
        };

        VideoDetailLoader.loadVideoDetail(videoId, detailHolder, callback);
    }

    /**
     * Events that arrive before any detail is bound are dropped; each of the three registered
     * actions leads to refreshDownloadState.
     */
    private void onDownloadEvent(DownloadFile downFile, String action) {
        VideoDetail videoDetail = detailHolder.getValue();
        if (videoDetail == null) return;

        if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")
                || action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
            refreshDownloadState();
        } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {
            refreshDownloadState();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the loading view's space in the layout.
     */
    private void showLoading(boolean show) {
        if(loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
        // setBackground is used from API 16 on, and the older setBackgroundDrawable below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            defaultInputText.setBackground(UiHelper.createRoundedBackground());
        } else {
            defaultInputText.setBackgroundDrawable(UiHelper.createRoundedBackground());
        }

        RealtimeBlurView default_mRealtimeBlurView = (RealtimeBlurView) findViewById(R.id.blurview_default_input_view);
        RealtimeBlurView soft_mRealtimeBlurView = (RealtimeBlurView) findViewById(R.id.blurview_softinput_view);
    }

    /**
     * 收藏／喜欢
     */
    public void toggleFavorite() {
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(this,
                    R.string.prompt_no_network_play);
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(this, null);
            return;
        }

        Video trackObj = detailHolder.getValue();
        FavoriteCache fc = UserSession.getInstance().getFavoriteCache();
        if (fc != null && trackObj != null) {
            // The state is read before toggling so that the toast and icon match the direction of
            // the change; the icon and toast change only when toggleFavorite returns true.
            boolean isFavorite = fc.isFavorite(trackObj.getVideoID(), "VIDEO");
            //更新UI数据
            if (isFavorite) {
                if (fc.toggleFavorite(trackObj)) {
                    CommonDialogs.showToastById(this,
                            R.string.remove_from_my_favourites);
                    favoriteButton.setImageResource(R.drawable.btn_detail_favorate);
                }
            } else {
                if (fc.toggleFavorite(trackObj)) {
                    CommonDialogs.showToastById(this,
                            R.string.add_to_my_favourites);
                    favoriteButton.setImageResource(R.drawable.btn_details_favorite_h);
                }
            }
            // The count and the refresh broadcast are updated whenever a cache and a detail exist,
            // even if the toggle returned false.
            favoriteCountView.setText(trackObj.getCollectCount() + "");
            Intent mIntent = new Intent("mymusic.broadcast.filter.refresh_favorate");
            sendBroadcast(mIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the press is consumed and the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Favorite, share, comment and download taps from the header are routed here.
        switch (view.getId()) {
            case R.id.video_favorite_layout:
                toggleFavorite();
                break;

            case R.id.video_share_layout:
                shareVideo();
                break;

            case R.id.video_comment_layout:
                adapter.scrollToVideoList();
                break;

            case R.id.video_download_layout:
            case R.id.video_download:
                // A download tap is ignored when a non-DRM local copy exists, matching the
                // finished state shown by refreshDownloadState.
                VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
                if(vf != null && !vf.isDrm()) {
                    return;
                }
                showDownloadDialog();
                break;
            default:
                break;
        }
    }

    public void shareVideo() {
        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
            return;
        }
        VideoDetail vd = detailHolder.getValue();
        if(vd == null) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is configured and the layout set before any findViewById calls in the
        // init methods.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_detail_video);

        playPosition  = this.getIntent().getIntExtra("currentPlayPosition", 0);
        videoId = this.getIntent().getStringExtra("videoID");
        fromMsgComment = (Comment) this.getIntent().getSerializableExtra("fromMsgComment");
        needClearProgress = this.getIntent().getBooleanExtra("isNeedClearProgress", false);


        // Autoplay is cancelled when the local file is DRM, not a transfer file, and the user
        // directory is not ready; a dialog is shown instead, and its positive action opens the
        // premium screen.
        autoPlaying = this.getIntent().getBooleanExtra("isAutoPlaying", false);
        if(autoPlaying) {
            VideoFile vf = LocalMediaManager.getInstance().getVideoFile(videoId);
            if(vf != null && vf.isDrm() && !vf.isTransferFile() && !UserSession.getInstance().isUserDirectoryReady()) {
                CommonDialogs.showYesNoDialogNotCancelable(this, getString(R.string.sub_expired), new ObjectListener() {
                    @Override
                    public void onResult(Object result) {
                        Intent intentToPremium = new Intent(DetailVideoActivity.this, PremiumActivity.class);
                        startActivity(intentToPremium);
                    }
                }, null);
                autoPlaying = false;
            }
        }
        // Removes the extra from the intent, so later reads of it return false.
        this.getIntent().removeExtra("isAutoPlaying");

        super.measureShareManagerInit();
        // initCommentViews has to run before initViews, because the adapter built there takes the
        // comment callbacks.
        initCommentViews();
        initViews();
        loadVideoDetail();
        loadDetailAndList();
        registerDownloadReceiver();
        registerPlaybackReceiver();
    }

    /**
     * Releases all player instances and then this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        videoPlayer.release();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback is paused and resumed with the activity through CustomJCVideoPlayer's static
     * helpers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CustomJCVideoPlayer.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomJCVideoPlayer.resumePlayback();
    }

    /**
     * The first onStart after onCreate finds both receivers already registered; after an onStop
     * has cleared them, new ones are registered here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (downloadReceiver == null) {
            registerDownloadReceiver();
        }
        if (playbackReceiver == null) {
            registerPlaybackReceiver();
        }
    }

    /**
     * Unregisters both receivers and clears the fields, so broadcasts are not handled while the
     * screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }
    }

    /**
     * Inflated without a parent and later handed to the adapter as its header; the views found
     * here are the ones bindVideoDetail and refreshDownloadState update.
     */
    public View createHeaderView() {
        View itemView = getLayoutInflater().inflate(R.layout.item_video_detail_header_layout, null);
        descriptionView = itemView.findViewById(R.id.expand_text_view);
        playCountView = itemView.findViewById(R.id.play_counts);
        downloadButton = itemView.findViewById(R.id.video_download);
        downloadFinishIcon = itemView.findViewById(R.id.imgDownFinishIcon);
        favoriteCountView = itemView.findViewById(R.id.video_favorite_num);
        favoriteButton = itemView.findViewById(R.id.video_favorite);
        RelativeLayout favoriteLayout = itemView.findViewById(R.id.video_favorite_layout);

        shareCountView = itemView.findViewById(R.id.video_share_layout);
        commentCountView = itemView.findViewById(R.id.video_comment_layout);
        RelativeLayout downloadLayout = itemView.findViewById(R.id.video_download_layout);
        alsoLikeView =itemView.findViewById(R.id.video_detail_also_like);
        alsoLikeView.setVisibility(View.GONE);

        favoriteLayout.setOnClickListener(this);
        shareCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        return itemView;
    }

    public void loadComments() {
        // The next page is the number of pages the adapter already holds (page size 18); the group
        // carries that page index, which the adapter appends under.
        final int offset = adapter.getNewComments().getPageCount();
        // The message comment's id, or null, is sent with every page request, not only the first.
        ApiClient.getApiService()
                .getTargetComments(offset, 18, null, videoId, "VIDEO", (fromMsgComment == null)?null:fromMsgComment.getCommentID())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CommentsBean>() {
                    @Override
                    protected void onSuccess(CommentsBean comments) {
                        // The emoji input layout becomes visible only after a comment page loads
                        // successfully.
                        emojiInputLayout.setVisibility(View.VISIBLE);
                        if(adapter.getLoadingView() != null) {
                            adapter.getLoadingView().setVisibility(View.GONE);
                        }
                        // The new page group carries its offset, and the groups are filtered by
                        // that offset before the whole list is handed back to the adapter.
                        videoGroups.add(new VideoDetailGroup("group_comments", offset,null,comments));
                        VideoGroupFilter.filterCommentGroups(videoGroups, offset);
                        adapter.setNewData(videoGroups);
                    }

                    @Override
                    protected void onFailure(ResultException rex) {
                        if (isFinishing()) return;
                    }
                });
    }
}
