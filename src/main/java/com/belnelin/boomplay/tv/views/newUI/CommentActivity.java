/*
 * Shows the comments on one item (music, collection, video or exclusive post), lets a signed-in
 * user post and like comments, and, when opened from a message, adds a header with that item and
 * the message's comment. onCreate reads the target from the intent, builds three comment lists
 * backed by paged lists, and starts loadComments. Each response goes through bindCommentsResult,
 * which appends the page, refreshes the hot and message lists and fills the header. Scrolling to
 * the end asks for the next page until the paginator reports its last page, and the first page
 * also asks AdManager for an ad row. Posting clears the lists and reloads them, while the bottom
 * bar switches between a one-line prompt and an input area with an emoji panel that back, pause
 * and keyboard hiding collapse again.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.CirclePageIndicator;
import com.belnelin.boomplay.tv.views.newUI.adpter.CommentAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.BoomPlayerApi;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentsBean;
import com.belnelin.boomplay.tv.views.task.MsgSender;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that is also the click listener for the views it wires up and the keyboard-visibility
 * listener registered through KeyboardUtil.attach in initViews.
 */
public class CommentActivity extends TransBaseActivity implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    @BindView(R.id.real_comment_buttons)
    RelativeLayout bottomCommentLayout;
    @BindView(R.id.default_comment_line)
    RelativeLayout bottomShowCommentAccountLayout;
    @BindView(R.id.bottom_softinput_layout)
    RelativeLayout bottomSoftShowLayout;
    @BindView(R.id.btn_post)
    Button btnPost;
    @BindView(R.id.bottom_comment_count_layout)
    RelativeLayout commentCountLayout;
    @BindView(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @BindView(R.id.tv_default_input)
    TextView commentTextView;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.panel_root)
    KPSwitchFSPanelLinearLayout panelRoot;
    @BindView(R.id.play_list_delete_layout)
    RelativeLayout playlistDeletelayout;
    @BindView(R.id.progressBar_layout)
    ProgressBar progressBarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_dec)
    TextView tv_dec;
    ImageView arrRightImage;
    RelativeLayout topInfoLayout;
    RelativeLayout currentCommentLayout;
    /**
     * True while the emoji panel and keyboard are collapsed; hideEmojiPanel and onPause set it,
     * and onKeyboardShowing only collapses the input area while it is true.
     */
    boolean isPanelHidden = true;
    ImageView topInfoImage;
    TextView topInfoName;
    TextView topInfoSinger;
    /**
     * Footer the adapter shows while a next page loads; inflated once in setupLoadMore and reused.
     */
    View loadingFootView = null;
    private TextView emptyHint;
    /**
     * Id and type of the commented item, read from the intent extras and sent with every list
     * request and every new comment.
     */
    private String targetId;
    private String targetType;
    /**
     * Created lazily by showWaitingDialog and reused; dismissed by the post callbacks and by a
     * failed blog request.
     */
    private Dialog waitingDialog;
    private Comment replyToComment = null;
    private RecyclerView headerRecycler;
    private RecyclerView currentMsgRecycler;
    private TextView topCommentTitle;
    private CommentAdapter commentAdapter;
    private CommentAdapter currentMsgAdapter;
    private CommentAdapter hotCommentAdapter;
    /**
     * Time in milliseconds of the last accepted post tap, used for the one-second guard in
     * onClick.
     */
    private long lastClickTime;
    private ImageButton emojiButton;
    /**
     * Main list, hot list and the single message comment, each paged by 18 items to match
     * openLoadMore(18); each adapter is built on one of these item lists.
     */
    private PagedList<Comment> commentPaginator = new PagedList<>(18);
    private PagedList<Comment> hotCommentPaginator = new PagedList<>(18);
    private PagedList<Comment> currentCommentPaginator = new PagedList<>(18);
    /**
     * Comment passed in when the screen is opened from a message; when present the header shows
     * the item and this comment, and its id is sent with list requests.
     */
    private Comment fromMsgComment;
    /**
     * Collection parsed from the item detail, kept so a tap on the header can open it.
     */
    private Col col;
    /**
     * Type of the item behind fromMsgComment; stays empty otherwise, so bindCommentsResult parses
     * no item detail.
     */
    private String topTargetType = "";
    private int topCommentCount;
    /**
     * Running total shown in the title; each loaded page adds the response's comment count and
     * reloadComments sets it back to zero.
     */
    private int commentCountTotal = 0;
    /**
     * Video parsed from the item detail, used both to fill the header and to open the video on a
     * header tap.
     */
    private Video video = null;

    public CommentActivity() {
        new Blog();
    }

    /**
     * Reads the target and optional message comment, then binds views, builds the header and
     * lists, and fires the first page request; views must be bound before initViews, and the
     * adapters must exist before setupLoadMore and loadComments use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.targetId = this.getIntent().getStringExtra("targetID");
        this.targetType = this.getIntent().getStringExtra("targetType");
        this.fromMsgComment = (Comment) this.getIntent().getSerializableExtra("fromMsgComment");
        this.lastClickTime = 0L;
        // Status and navigation bar styling is set before the layout is inflated.
        this.applyWindowFlags();
        this.setContentView(R.layout.activity_new_comment);
        ButterKnife.bind(this);
        this.bottomSoftShowLayout.setOnClickListener(this);
        // The input area starts collapsed; only the one-line prompt shows until the user taps it.
        this.bottomSoftShowLayout.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.emptyHint = (TextView) this.findViewById(R.id.tv_empty_hint);
        // Chooses the empty-list hint by target type; any other type keeps the layout's text. The
        // hint stays hidden until a response comes back with no comments.
        if (this.targetType.equals("MUSIC")) {
            this.emptyHint.setText(this.getString(R.string.empty_music_hint));
        } else if (this.targetType.equals("COL")) {
            this.emptyHint.setText(this.getString(R.string.empty_comment_hint));
        } else if (this.targetType.equals("VIDEO")) {
            this.emptyHint.setText(this.getString(R.string.empty_video_hint));
        } else if (this.targetType.equals("EXCLUSIVE")) {
            this.emptyHint.setText(this.getString(R.string.empty_buzz_hint));
        }

        this.emptyHint.setVisibility(View.GONE);
        this.initViews();
        // The header scrolls with the main list: it holds the item card, the message comment list
        // and the hot comment list, and is attached below as the main adapter's header view.
        View headerView = View.inflate(this, R.layout.item_comment_header_layout, null);
        this.topInfoLayout = (RelativeLayout) headerView.findViewById(R.id.top_info_layout);
        this.currentCommentLayout = (RelativeLayout) headerView.findViewById(R.id.current_comment_layout);
        this.headerRecycler = (RecyclerView) headerView.findViewById(R.id.header_recycler);
        this.arrRightImage = (ImageView) headerView.findViewById(R.id.arr_right_img);
        this.topInfoImage = (ImageView) headerView.findViewById(R.id.img_top_info);
        this.topInfoName = (TextView) headerView.findViewById(R.id.tv_top_info_name);
        this.topInfoSinger = (TextView) headerView.findViewById(R.id.tv_top_info_singer);
        this.topCommentTitle = (TextView) headerView.findViewById(R.id.title_top_comment_tx);
        this.currentMsgRecycler = (RecyclerView) headerView.findViewById(R.id.current_msg_comment_recycler);
        // Only a screen opened from a message shows the item card and the message comment; its
        // target type also decides how the item detail is parsed later.
        if (this.fromMsgComment != null) {
            this.topInfoLayout.setVisibility(View.VISIBLE);
            this.topTargetType = this.fromMsgComment.getTargetType();
            this.currentCommentLayout.setVisibility(View.VISIBLE);
        } else {
            this.topInfoLayout.setVisibility(View.GONE);
            this.currentCommentLayout.setVisibility(View.GONE);
        }

        this.topInfoLayout.setOnClickListener(this);
        this.headerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.currentMsgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.commentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One listener shared by all three adapters, so a like tap in any list goes through
        // likeComment.
        ObjectListener likeListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                CommentActivity.this.likeComment((Comment) result);
            }
        };
        // Because each adapter works on its paginator's item list, the notifyDataSetChanged calls
        // after a response show what the paginators gained.
        this.commentAdapter = new CommentAdapter(this, this.commentPaginator.getItems(), likeListener, null);
        this.hotCommentAdapter = new CommentAdapter(this, this.hotCommentPaginator.getItems(), likeListener, null);
        this.currentMsgAdapter = new CommentAdapter(this, this.currentCommentPaginator.getItems(), likeListener, null);
        this.headerRecycler.setAdapter(this.hotCommentAdapter);
        this.currentMsgRecycler.setAdapter(this.currentMsgAdapter);
        this.commentRecycler.setAdapter(this.commentAdapter);
        this.commentAdapter.addHeaderView(headerView);
        // Load-more is set up before the first request so the footer and listener are ready when
        // the first page arrives.
        this.setupLoadMore();
        this.loadComments();
        this.bottomCommentLayout.setOnClickListener(this);
        this.bottomShowCommentAccountLayout.setOnClickListener(this);
        this.commentTextView.setOnClickListener(this);
    }

    /**
     * Turns on the main adapter's load-more with a page size of 18 and a footer view. When the
     * user nears the end, the work is posted to the recycler so it runs after the adapter's
     * callback returns; it then either ends loading on the last page or asks for the next page.
     */
    private void setupLoadMore() {
        // The recycler's parent is passed only for layout parameters; the footer is not attached
        // to it here.
        if (this.loadingFootView == null) {
            this.loadingFootView = this.getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) this.commentRecycler.getParent(), false);
        }

        this.commentAdapter.setLoadingView(this.loadingFootView);
        this.commentAdapter.openLoadMore(18);
        this.commentAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                CommentActivity.this.commentRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommentActivity.this.commentPaginator.isLastPageReached()) {
                            CommentActivity.this.commentAdapter.loadComplete();
                        } else {
                            CommentActivity.this.loadComments();
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Collapses the bottom bar back to the one-line prompt: resets the emoji button icon, hides
     * the input area, hides the emoji panel and keyboard together and marks the panel hidden.
     * Called after a post, on back and when the keyboard closes.
     */
    private void hideEmojiPanel() {
        this.emojiButton.setBackgroundResource(R.drawable.btn_emoji_input);
        if (this.bottomSoftShowLayout != null) {
            this.bottomSoftShowLayout.setVisibility(View.GONE);
        }

        this.bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(this.panelRoot);
        this.isPanelHidden = true;
    }


    /**
     * Gives the prompt text view a rounded background, using setBackground from API 16 and the
     * older setBackgroundDrawable below it.
     */
    @Override
    public void onAfterResume() {
        super.onAfterResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.commentTextView.setBackground(UiHelper.createRoundedBackground());
        } else {
            this.commentTextView.setBackgroundDrawable(UiHelper.createRoundedBackground());
        }
        RealtimeBlurView defaultInputBlurView = findViewById(R.id.blurview_default_input_view);
        RealtimeBlurView softInputBlurView = findViewById(R.id.blurview_softinput_view);
    }

    /**
     * Leaving the screen collapses an open input area so the prompt line shows on return, and
     * marks the panel hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.bottomSoftShowLayout.getVisibility() != View.GONE) {
            if (this.bottomSoftShowLayout != null) {
                this.bottomSoftShowLayout.setVisibility(View.GONE);
            }

            this.bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        }

        this.isPanelHidden = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wires the views bound by ButterKnife: the count bar is hidden, the emoji pager gets its page
     * indicator, and KeyboardUtil.attach hooks panelRoot and registers this activity for keyboard
     * show and hide events.
     */
    private void initViews() {
        // The string resource holds a {$targetNumber} placeholder, replaced here with 0 until the
        // first response supplies a count.
        this.tvTitle.setText(MediaUtils.replaceInText("{$targetNumber}", "0", this.getString(R.string.comment_counts)));
        this.commentCountLayout.setVisibility(View.GONE);
        this.errorLayout.setOnClickListener(this);
        this.btnPost.setOnClickListener(this);
        this.emojiButton = (ImageButton) this.findViewById(R.id.btn_emoji_input);
        this.emojiButton.setBackgroundResource(R.drawable.btn_emoji_input);
        this.emojiButton.setOnClickListener(this);
        ViewPager emojiPager = (ViewPager) this.findViewById(R.id.emoj_viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        indicator.setViewPager(emojiPager);
        KeyboardUtil.attach(this, this.panelRoot, this);
        this.panelRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        this.panelRoot.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
    }

    /**
     * Requests the next page of comments on the io scheduler and handles the result on the main
     * thread. The page number is the paginator's page count when the call starts, held in a final
     * local so the callback uses the same value.
     */
    private void loadComments() {
        // Id of the first held comment, sent with the request; null on the first load or after
        // reloadComments clears the list.
        String firstCommentId = null;
        if (this.commentPaginator.size() > 0) {
            firstCommentId = this.commentPaginator.getItem(0).getCommentID();
        }

        final int page = this.commentPaginator.getPageCount();
        BoomPlayerApi api = ApiClient.getApiService();
        // When opened from a message, that comment's id is sent too; the response's current
        // comment and item detail are read in bindCommentsResult.
        String msgCommentId = null;
        if (this.fromMsgComment != null) {
            msgCommentId = this.fromMsgComment.getCommentID();
        }

        api.getTargetComments(page, 18, firstCommentId, this.targetId, this.targetType, msgCommentId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<CommentsBean>() {
            @Override
            protected void onFailure(ResultException error) {
                CommentActivity.this.progressBarLayout.setVisibility(View.GONE);
                // Error code 1 shows the deleted-item overlay with the server's description; its
                // background is drawn at alpha 200 of 255 and its taps go to onClick. Any other
                // error shows the retry layout, whose tap reloads, plus a toast.
                if (error.getCode() == 1) {
                    CommentActivity.this.playlistDeletelayout.setVisibility(View.VISIBLE);
                    if (CommentActivity.this.playlistDeletelayout.getBackground() != null) {
                        CommentActivity.this.playlistDeletelayout.getBackground().setAlpha(200);
                    }

                    CommentActivity.this.playlistDeletelayout.setOnClickListener(CommentActivity.this);
                    CommentActivity.this.tv_dec.setText(error.getDesc());
                } else {
                    CommentActivity.this.errorLayout.setVisibility(View.VISIBLE);
                    CommentActivity.this.showErrorToast(error.getDesc());
                }

            }

            @Override
            protected void onSuccess(CommentsBean bean) {
                // The result is bound to the page captured when the request was sent, as is the ad
                // check below.
                CommentActivity.this.bindCommentsResult(bean, page);
                // Only the first page's response asks for an ad row.
                if (page == 0) {
                    CommentActivity.this.refreshAd(CommentActivity.this.commentPaginator.getItems());
                }
            }
        });
    }

    /**
     * Asks AdManager for an ad in the comment-list slot, with one item layout per ad source key;
     * on success it puts a placeholder ad comment at the top of the given list and hands the list
     * and ad view to the main adapter.
     */
    private void refreshAd(final List<Comment> comments) {
        // With no comments there is nothing to place an ad among, so no request is made.
        if (comments.size() == 0)
            return;

        Log.v("AdManager", "CommentActivity refreshAd");

        Map<String, Integer> mViewBinderMap = new HashMap<>();
        mViewBinderMap.put("GO", R.layout.ad_comments_go_item);
        mViewBinderMap.put("FB", R.layout.ad_comments_fb_item);
        mViewBinderMap.put("BP", R.layout.ad_comments_bp_item);
        // The callback holder keeps the activity through activityRef; the ad is dropped if the
        // activity is gone or finishing when it arrives.
        AdManager.getInstance().loadAd(this, mViewBinderMap, "comment-list", new AdManager.AdCallbackHolder(this) {
            @Override
            public void onAdLoaded(AdInfo adInfo, AdView adView) {
                CommentActivity activity = (CommentActivity) activityRef.get();
                if (activity == null || activity.isFinishing())
                    return;
                Log.v("AdManager", "CommentActivity onAdViewLoaded");
                Comment adComment = new Comment("ad", true);
                // The placeholder comment takes index 0, ahead of the first real comment.
                comments.add(0, adComment);
                activity.commentAdapter.setAdView(adView);
                activity.commentAdapter.setNewData(comments);
            }

            @Override
            public void onFinished() {
                Log.v("AdManager", "CommentActivity onAdViewFailed");
            }
        });
    }

    /**
     * Turns one response into screen state. It keeps hot comments with at least one like, parses
     * the item detail by the message's target type, appends the page to the main list and
     * refreshes title, counts and empty hint; then, only when opened from a message and the
     * response holds a current comment, it fills the message comment list and the item card.
     */
    private void bindCommentsResult(CommentsBean bean, int page) {
        // A response that arrives after the activity is finishing is ignored.
        if (this.isFinishing()) {
            return;
        }
        List<Comment> commentList = new ArrayList<>();
        List<Comment> hotComments = new ArrayList<>();
        Gson gson = new Gson();
        if (bean.getComments() != null) {
            commentList = bean.getComments();
        }

        // Hot comments with no likes are dropped: likes of 5, 0 and 2 leave two entries, and the
        // hot title then shows a count of 2.
        if (bean.getHotComments() != null) {
            List<Comment> items = bean.getHotComments();
            for (int i = 0; i < items.size(); i++) {
                int likeCount = items.get(i).getLikeCount();
                if (likeCount > 0) {
                    hotComments.add(items.get(i));
                }
            }
        }
        // Hot comments are always stored as page 0 of their paginator.
        this.hotCommentPaginator.appendPage(0, hotComments);

        Music music = null;
        Col itemCol = null;
        Blog blog = null;
        // topTargetType is empty unless the screen came from a message, so without one no item
        // detail is parsed. Only the video is kept in a field here; the collection, blog and music
        // stay local until the item card is filled below.
        if (bean.getItemDetail() != null) {
            if (this.topTargetType.equals("COL")) {
                itemCol = gson.fromJson(bean.getItemDetail(), Col.class);
            } else if (this.topTargetType.equals("VIDEO")) {
                this.video = gson.fromJson(bean.getItemDetail(), Video.class);
            } else if (this.topTargetType.equals("EXCLUSIVE")) {
                blog = gson.fromJson(bean.getItemDetail(), Blog.class);
            } else if (this.topTargetType.equals("MUSIC")) {
                music = gson.fromJson(bean.getItemDetail(), Music.class);
            }
        }

        Comment currentComment = null;
        if (bean.getCurrentComment() != null) {
            currentComment = bean.getCurrentComment();
            if (currentComment.getBeComment() == null || TextUtils.isEmpty(currentComment.getBeComment().getComment())) {
                TextUtils.isEmpty(currentComment.getComment().trim());
            }
        }

        // The page number given here is the one captured when the request was sent.
        this.commentPaginator.appendPage(page, commentList);
        // loadComplete ends the footer's loading state before the new data goes in; it is called
        // again when the paginator reports the last page.
        this.commentAdapter.loadComplete();
        this.commentAdapter.setNewData(this.commentPaginator.getItems());
        if (this.commentPaginator.isLastPageReached()) {
            this.commentAdapter.loadComplete();
        }

        this.commentAdapter.notifyDataSetChanged();
        this.commentRecycler.getAdapter().notifyDataSetChanged();
        // The title count is the sum of every comment count received since the last reload.
        this.commentCountTotal += bean.getCommentCount();
        String template = this.getString(R.string.comment_counts);
        String countText = "" + this.commentCountTotal;
        this.tvTitle.setText(MediaUtils.replaceInText("{$targetNumber}", countText, template));

        // The hot comment title uses the singular or plural string depending on the hot list size.
        if (this.topCommentTitle != null) {
            this.topCommentCount = this.hotCommentPaginator.size();
            this.topCommentTitle.setText(MediaUtils.formatTargetText(this.topCommentCount, this.getString(R.string.top_comment_count_single), this.getString(R.string.top_comments_count)));
        }

        this.hotCommentAdapter.notifyDataSetChanged();
        this.headerRecycler.getAdapter().notifyDataSetChanged();
        this.errorLayout.setVisibility(View.GONE);
        // The empty hint shows only when the main list holds nothing after this page.
        if (this.commentPaginator.size() > 0) {
            this.emptyHint.setVisibility(View.GONE);
        } else {
            this.emptyHint.setVisibility(View.VISIBLE);
        }

        if (this.hotCommentPaginator.size() > 0) {
            this.topCommentTitle.setVisibility(View.VISIBLE);
        } else {
            this.topCommentTitle.setVisibility(View.GONE);
        }

        this.progressBarLayout.setVisibility(View.GONE);
        // Everything below applies only to a screen opened from a message whose response includes
        // the current comment.
        if (this.fromMsgComment == null) {
            return;
        }
        if (currentComment == null) {
            return;
        }

        List<Comment> comments = new ArrayList<>();
        comments.add(currentComment);

        // The message comment is stored as page 0 of its own list, shown in the header.
        this.currentCommentPaginator.appendPage(0, comments);

        // A negative like count skips the like sync and the item card.
        if (currentComment.getLikeCount() < 0) {
            return;
        } else {
            // Copies the response's like flag (T or F) and like count onto the held entry with the
            // same id, so the header entry matches the response.
            if (this.currentCommentPaginator != null) {
                Iterator iterator = this.currentCommentPaginator.getItems().iterator();
                while (iterator.hasNext()) {
                    Comment item = (Comment) iterator.next();
                    if (item.getCommentID().equals(currentComment.getCommentID())) {
                        if (currentComment.isLike()) {
                            item.setIsLike("T");
                        } else {
                            item.setIsLike("F");
                        }
                        item.setLikeCount(currentComment.getLikeCount());
                    }
                }
            }

            if (this.currentMsgAdapter != null) {
                this.currentMsgAdapter.notifyDataSetChanged();
            }

            this.currentMsgRecycler.getAdapter().notifyDataSetChanged();
            if (this.currentMsgRecycler != null && this.currentMsgAdapter != null) {
                this.currentMsgAdapter.notifyDataSetChanged();
                this.currentMsgRecycler.getAdapter().notifyDataSetChanged();
            }

            // The item card is filled from the detail parsed above, chosen by the message's target
            // type; when the needed detail is missing the card is hidden, except for a video,
            // where it is left as it is.
            if (this.fromMsgComment.getTargetType().equals("COL")) {
                // The collection is stored in col even when null, so a later header tap does
                // nothing for it.
                this.col = itemCol;
                if (itemCol == null || TextUtils.isEmpty(itemCol.getColID())) {
                    this.hideTopInfo();
                    return;
                }
                // The cover comes from the small icon id resolved to a full url by CacheManager,
                // with a default placeholder while loading.
                Glide.with(this).load(CacheManager.getInstance().getFullSourceUrl(itemCol.getSmIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(this.topInfoImage);
                this.topInfoName.setText(this.col.getName());
                // Subtitle by collection type: the owner's name for a common collection, the
                // artist's name for an album or singer, and the unknown string when the name is
                // missing; a singer without a name also hides the subtitle.
                if (this.col.getColType() == Col.COL_TYPE_COMMEN) {
                    Ower owner = this.col.getOwner();
                    if (owner != null && owner.getName() != null) {
                        this.topInfoSinger.setText(this.col.getOwner().getName());
                    } else {
                        this.topInfoSinger.setText(this.getString(R.string.unknown));
                    }
                } else {
                    Artist artist;
                    if (this.col.getColType() == Col.COL_TYPE_ALBUM) {
                        artist = this.col.getArtist();
                        if (artist != null && artist.getName() != null) {
                            this.topInfoSinger.setText(this.col.getArtist().getName());
                        } else {
                            this.topInfoSinger.setText(this.getString(R.string.unknown));
                        }
                    } else if (this.col.getColType() == Col.COL_TYPE_SINGER) {
                        artist = this.col.getArtist();
                        if (artist != null && artist.getName() != null) {
                            this.topInfoSinger.setText(this.col.getArtist().getName());
                        } else {
                            this.topInfoSinger.setText(this.getString(R.string.unknown));
                            this.topInfoSinger.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (this.fromMsgComment.getTargetType().equals("VIDEO")) {
                if (this.video == null) {
                    return;
                }
                // The cover comes from the video's icon id resolved to a full url, with the same
                // placeholder as the other types.
                Glide.with(this).load(CacheManager.getInstance().getFullSourceUrl(this.video.getIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(this.topInfoImage);
                this.topInfoName.setText(this.video.getName());
                Artist artist = this.video.getArtist();
                // A video without an artist gets an empty subtitle.
                String singer = "";
                if (artist != null) {
                    singer = this.video.getArtist().getName();
                }

                this.topInfoSinger.setText(singer);
            } else if (this.fromMsgComment.getTargetType().equals("EXCLUSIVE")) {

                if (blog == null || TextUtils.isEmpty(blog.getTitle())) {
                    this.hideTopInfo();
                    return;
                }

                this.topInfoName.setText(blog.getTitle());
                this.topInfoSinger.setText("");
            } else if (this.fromMsgComment.getTargetType().equals("MUSIC")) {
                if (music != null && !TextUtils.isEmpty(music.getMusicID())) {

                    // The arrow is hidden for music, which matches onClick having no music branch
                    // for header taps.
                    this.arrRightImage.setVisibility(View.GONE);
                    this.topInfoName.setText(music.getName());
                    String artistName;
                    // The artist name falls back from the linked artist's name to the plain artist
                    // text, then to the unknown string; the album name follows after a dash,
                    // giving "Name — Unknown" when there is no album.
                    if (music.getBeArtist() != null && music.getBeArtist().getName() != null) {
                        artistName = music.getBeArtist().getName();
                    } else if (!TextUtils.isEmpty(music.getArtist())) {
                        artistName = music.getArtist();
                    } else {
                        artistName = this.getString(R.string.unknown);
                    }

                    this.topInfoName.setText(music.getName());
                    if (music.getBeAlbum() == null) {
                        artistName = artistName + " — " + this.getString(R.string.unknown);
                    } else {
                        artistName = artistName + " — " + music.getBeAlbum().getName();
                    }

                    this.topInfoSinger.setText(artistName);
                } else {
                    this.hideTopInfo();
                }
            }

        }
    }

    /**
     * Sets a black navigation bar on API 21 and up and a translucent status bar on API 19 and up;
     * onCreate calls it before the layout is set.
     */
    @Override
    protected void applyWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.black));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Fetches the blog named by the comment's target id, stores it in CacheManager on the io
     * thread through doOnNext, then on the main thread opens the buzz web view with the blog's
     * ExID as blogId. A failure only dismisses the waiting dialog if it is showing.
     */
    private void openBlog(Comment comment) {
        ApiClient.getApiService().getBlog(comment.getTargetID()).doOnNext(new Consumer<BlogBean>() {
            @Override
            public void accept(BlogBean blogBean) {
                CacheManager.getInstance().saveBlog(blogBean.getBlog());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<BlogBean>() {
            @Override
            protected void onFailure(ResultException error) {
                if (CommentActivity.this.waitingDialog != null && CommentActivity.this.waitingDialog.isShowing()) {
                    CommentActivity.this.waitingDialog.dismiss();
                }

            }

            @Override
            protected void onSuccess(BlogBean blogBean) {
                // No navigation once the activity is finishing.
                if (CommentActivity.this.isFinishing()) {
                    return;
                }

                if (blogBean.getBlog() != null) {
                    Intent intent = new Intent();
                    intent.setClass(CommentActivity.this, WebViewCommonBuzzActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("blogId", blogBean.getBlog().getExID());
                    intent.putExtras(extras);
                    CommentActivity.this.startActivity(intent);
                }

            }
        });
    }

    /** Loads the lists again from the first page (after a post, so the new comment shows). */
    private void reloadComments() {
        // Clearing the main paginator makes the next request go out with no first comment id, and
        // the totals are reset so the title and hot count are rebuilt from the new response.
        this.commentPaginator.clear();
        this.hotCommentPaginator.clear();
        this.commentCountTotal = 0;
        this.topCommentCount = 0;
        // Load-more is turned on again with the same page size of 18 before the first page is
        // fetched.
        this.commentAdapter.openLoadMore(18);
        this.loadComments();
    }

    /**
     * Likes or unlikes a comment for the signed-in user (sent through the message queue) and shows
     * the change in every list holding it; a comment with no likes left cannot be unliked.
     */
    private void likeComment(Comment comment) {
        // Without a signed-in user id the login prompt is shown and nothing changes.
        String userID = UserSession.getInstance().getUid();
        if (TextUtils.isEmpty(userID)) {
            LoginPrompt.show(this, null);
            return;
        }
        // The new state is the opposite of the tapped comment's: an unliked comment with 3 likes
        // becomes liked with 4; a liked comment already at 0 is left alone.
        boolean like = !comment.isLike();
        if (!like && comment.getLikeCount() < 1) {
            return;
        }
        // The change is sent first, then applied locally without waiting for a reply.
        MsgSender.sendCommentLike(userID, comment.getCommentID(), like);
        // The same comment can sit in the main, hot and message lists at once, so each list is
        // matched by comment id and updated.
        for (PagedList<Comment> list : Arrays.asList(this.commentPaginator, this.hotCommentPaginator, this.currentCommentPaginator)) {
            for (Comment item : list.getItems()) {
                if (comment.getCommentID().equals(item.getCommentID())) {
                    item.setIsLike(like ? "T" : "F");
                    item.setLikeCount(item.getLikeCount() + (like ? 1 : -1));
                }
            }
        }
        this.commentAdapter.notifyDataSetChanged();
        this.hotCommentAdapter.notifyDataSetChanged();
        this.currentMsgAdapter.notifyDataSetChanged();
    }

    public void hideTopInfo() {
        this.topInfoLayout.setVisibility(View.GONE);
    }

    /**
     * The first back press closes an open input area; only a press with it closed leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (this.bottomSoftShowLayout.getVisibility() != View.GONE) {
            this.hideEmojiPanel();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes taps from the back button, post button, prompt line, retry layout and item card; taps
     * from other views that send clicks here match no case and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.btn_post:
                // Ignore repeated taps within one second
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    // The time is recorded before the network and login checks, so a rejected tap
                    // also starts the one-second window.
                    this.lastClickTime = System.currentTimeMillis();
                    if (!DeviceInfo.isNetworkAvailable()) {
                        CommonDialogs.showToastById(this, R.string.prompt_network_error);
                        return;
                    }

                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginPrompt.show(this, null);
                        return;
                    }

                    String mention = "";
                    String beCommentId = null;
                    if (this.replyToComment != null) {
                        // A reply is sent as "@name:" followed by the text; replyToComment is
                        // cleared as soon as it is read.
                        mention = "@" + this.replyToComment.getName() + ":";
                        beCommentId = this.replyToComment.getCommentID();
                        this.replyToComment = null;
                    }

                    // An empty or blank comment is not sent.
                    final EditText input = this.findViewById(R.id.et_comment);
                    String text = input.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }

                    String waitingText = this.getString(R.string.please_waiting);
                    this.showWaitingDialog(waitingText);
                    // Success clears the input, collapses the bar and reloads from the first page;
                    // failure keeps the text and shows the server's message.
                    ApiClient.getApiService().addComment(this.targetId, this.targetType, mention + text, beCommentId)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiCallback<JsonObject>() {
                                @Override
                                protected void onSuccess(JsonObject result) {
                                    CommentActivity.this.waitingDialog.dismiss();
                                    input.setText("");
                                    CommentActivity.this.hideEmojiPanel();
                                    CommentActivity.this.reloadComments();
                                }

                                @Override
                                protected void onFailure(ResultException error) {
                                    CommentActivity.this.waitingDialog.dismiss();
                                    CommentActivity.this.showErrorToast(error.getDesc());
                                }
                            });
                }
                break;
            case R.id.default_comment_line:
            case R.id.tv_default_input:
                // Tapping the prompt line swaps it for the input area and resets the emoji button
                // icon.
                this.bottomSoftShowLayout.setVisibility(View.VISIBLE);
                this.bottomShowCommentAccountLayout.setVisibility(View.GONE);
                this.emojiButton.setBackgroundResource(R.drawable.btn_emoji_input);
                break;
            case R.id.error_layout:
                // Retry shows the progress bar and requests the page again through loadComments.
                this.progressBarLayout.setVisibility(View.VISIBLE);
                this.loadComments();
                break;
            case R.id.top_info_layout:
                // Header taps only act on a screen opened from a message, and only after the
                // needed item detail has loaded.
                if (this.fromMsgComment == null) {
                    return;
                }

                if (this.fromMsgComment.getTargetType().equals("COL")) {
                    if (this.col == null)
                        return;

                    // Singer collections open nothing; other collections open DetailColActivity
                    // with the id and type.
                    if (this.col.getColType() != Col.COL_TYPE_SINGER) {
                        Intent intent = new Intent(this, DetailColActivity.class);
                        intent.putExtra("colID", "" + fromMsgComment.getTargetID());
                        intent.putExtra("colType", this.col.getColType());
                        startActivity(intent);
                    }
                } else if (this.fromMsgComment.getTargetType().equals("VIDEO")) {
                    if (this.video == null)
                        return;

                    // Videos open through VideoMoreLauncher with the parsed video's source and the
                    // target id.
                    VideoMoreLauncher.openVideo(this, video.getVideoSource(), String.valueOf(fromMsgComment.getTargetID()), false);
                } else if (this.fromMsgComment.getTargetType().equals("EXCLUSIVE")) {
                    // An exclusive post is fetched first, then opened by openBlog.
                    openBlog(this.fromMsgComment);
                }
                break;

        }

    }

    /**
     * Toasts are skipped once the activity is finishing.
     */
    public void showErrorToast(String desc) {
        if (this.isFinishing()) {
            return;
        }
        CommonDialogs.showToast(this, desc);

    }

    /**
     * Builds a non-cancelable waiting dialog on first use and shows it; the message is set only
     * when the dialog is created, so later calls keep the first text.
     */
    public void showWaitingDialog(String message) {
        if (this.waitingDialog == null) {
            this.waitingDialog = new Dialog(this, R.style.dialog);
            this.waitingDialog.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(message)) {
                TextView contentView = this.waitingDialog.findViewById(R.id.popup_content);
                contentView.setText(message);
            }

            this.waitingDialog.setCanceledOnTouchOutside(false);
            this.waitingDialog.setCancelable(false);
        }

        this.waitingDialog.show();
    }

    /**
     * Called by KeyboardUtil when the keyboard appears or disappears; when it closes while the
     * emoji panel is marked hidden and the input area is open, the bar collapses back to the
     * prompt line.
     */
    @Override
    public void onKeyboardShowing(boolean showing) {
        if (this.isPanelHidden && !showing && this.bottomSoftShowLayout.getVisibility() != View.GONE) {
            this.hideEmojiPanel();
        }

    }
}
