/*
 * Drives a video detail screen as a RecyclerView with two row kinds: type 0 shows a foldable list
 * of related videos and type 1 shows a paged comment list under an inflated header. The header
 * holds the commented item's summary, the single highlighted comment and the top comments. Each
 * row builds its inner recycler and adapters on its first bind; later comment binds only feed a
 * new page into the shared paged lists. likeComment edits the like state in all three lists and
 * refreshes their recyclers, so it and scrollToVideoList need the matching row to have been bound
 * first. Ads load asynchronously and, once loaded, add a placeholder entry at the top of the video
 * or comment data.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetailGroup;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentsBean;
import com.belnelin.boomplay.tv.views.task.MsgSender;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DetailVideoAdapter extends BaseMultiItemQuickAdapter<VideoDetailGroup> {
    private Context context;
    private View headerView;
    private RecyclerView videoRecycler;
    private RelativeLayout topInfoLayout;
    private RelativeLayout currentCommentLayout;
    private RecyclerView currentCommentRecycler;
    private RecyclerView headerRecycler;
    private RecyclerView commentRecycler;
    private RelativeLayout upDownArrowLayout;
    private TextView topInfoName, topInfoSinger, topCommentTitle, newCommentsText, emptyHint;
    private ImageView arrowRightImg, topInfoImg;
    private VideoAdapter videoAdapter;
    private Dialog loadingDialog;

    /**
     * Set only once a bind has actually built the inner list; the video flag stays false while the
     * row has no video list bean, so the next bind builds it again.
     */
    private boolean videoListBound;
    /**
     * False on the first comment bind, which sets up the header and adapters; it is passed to
     * updateComments as isUpdate, so the top-comment title count is added only on that first pass.
     */
    private boolean commentsBound;

    private LinearLayout loadingView;
    private Col currentCol;
    private Video currentVideo;

    /**
     * newComments backs the main comment list, hotComments the header's top comments and
     * currentComments the single highlighted comment; each CommentAdapter is built on one list's
     * getItems(), and likeComment keeps the like state of one comment in step across all three.
     */
    private PagedList<Comment> newComments = new PagedList<>(18);
    private PagedList<Comment> hotComments = new PagedList<>(18);
    private PagedList<Comment> currentComments = new PagedList<>(18);

    private Comment headerComment;
    private View videoFoldView;
    /**
     * Copied from headerComment in initHeader; it stays empty when there is no header comment, and
     * then updateComments parses no item detail at all.
     */
    private String targetType = "";
    private NestedScrollView scrollView;
    /**
     * topCommentCount is added to on the first comment bind only and resetComments does not clear
     * it; commentCount sums the count of every page and is zeroed by resetComments.
     */
    private int topCommentCount;
    private int commentCount = 0;
    private ObjectListener likeListener;
    private ObjectListener replyListener;
    private CommentAdapter commentAdapter;


    /**
     * Registers row type 0 with the video list layout and type 1 with the comments layout;
     * videoListFooter is not used here but becomes the header view of the inner video list in
     * bindVideos.
     */
    public DetailVideoAdapter(
            Context context,
            NestedScrollView scrollView,
            Comment headerComment,
            View videoListFooter,
            List<VideoDetailGroup> data,
            ObjectListener likeListener,
            ObjectListener replyListener) {
        super(data);
        addItemType(0, R.layout.item_detail_video_list);
        addItemType(1, R.layout.item_detail_video_comments);
        this.context = context;
        this.scrollView = scrollView;
        this.headerComment = headerComment;
        this.videoFoldView = videoListFooter;
        this.likeListener = likeListener;
        this.replyListener = replyListener;
    }

    @Override
    public void convert(final BaseViewHolder helper,
                  final VideoDetailGroup item) {

        // Both row layouts must contain video_inner_item_recycler, since the view is looked up
        // before the row type is known.
        final RecyclerView recyclerView = helper.getView(R.id.video_inner_item_recycler);
        switch (helper.getItemViewType()) {
            case 0:
                bindVideos(helper, recyclerView, item);
                break;
            case 1:
                bindComments(helper, recyclerView, item);
                break;
        }
    }

    /**
     * Every bind of the comment row feeds its page into updateComments, but only the first creates
     * the header and the three CommentAdapters, so the adapters stay attached to the same paged
     * lists for the adapter's lifetime.
     */
    private void bindComments(BaseViewHolder helper, RecyclerView recyclerView, VideoDetailGroup item) {
        if (!commentsBound) {
            commentRecycler = recyclerView;
            initHeader();
            loadingView = helper.getView(R.id.loading_view);
            emptyHint = (TextView) helper.getView(R.id.tv_empty_hint);
            emptyHint.setText(context.getString(R.string.empty_video_hint));
            emptyHint.setVisibility(View.GONE);
            commentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            commentAdapter = new CommentAdapter(context, newComments.getItems(), likeListener, replyListener);
            commentAdapter.addHeaderView(headerView);
            commentRecycler.setAdapter(commentAdapter);
            headerRecycler.setAdapter(new CommentAdapter(context, hotComments.getItems(), likeListener, replyListener));
            currentCommentRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            currentCommentRecycler.setAdapter(new CommentAdapter(context, currentComments.getItems(), likeListener, replyListener));
        }
        // Runs after the set-up above, because updateComments writes to header views and notifies
        // recyclers that initHeader and this block create.
        updateComments(item.getCommentsBean(), item.getPageIndex(), commentsBound);
        // The comment ad is requested only for page 0, and refreshCommentAd does nothing while
        // that list is still empty.
        if (item.getPageIndex() == 0) {
            refreshCommentAd(newComments.getItems());
        }
        commentsBound = true;
    }

    /**
     * Rebinding after the list is built returns at once, so the fold state and click listeners set
     * below survive recycling of the row.
     */
    private void bindVideos(BaseViewHolder helper, RecyclerView recyclerView, VideoDetailGroup item) {
        if (videoListBound) {
            return;
        }
        videoRecycler = recyclerView;
        videoRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        videoAdapter = new VideoAdapter(context, R.layout.video_detail_recycler_item, item.getVideoListBean() == null ? null : item.getVideoListBean().getVideos());
        videoRecycler.setAdapter(videoAdapter);

        // A View can have only one parent, so the fold view is detached from any earlier parent
        // before addHeaderView; adding it while still attached would throw IllegalStateException.
        if (videoAdapter.getHeaderLayout() == null) {
            ViewGroup footerViewParent = (ViewGroup) videoFoldView.getParent();
            if (footerViewParent != null) {
                footerViewParent.removeAllViews();
            }
            videoAdapter.addHeaderView(videoFoldView);
        }
        // folded list shows 4 videos, unfolded 11
        videoAdapter.setLimit(4);
        upDownArrowLayout = helper.getView(R.id.up_down_arrow_layout);

        final ImageView foldDownView = helper.getView(R.id.rl_fold_down);
        final ImageView foldUpView = helper.getView(R.id.rl_fold_up);

        foldDownView.setVisibility(View.VISIBLE);
        foldUpView.setVisibility(View.INVISIBLE);

        foldDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfolding raises the visible limit to 11 and swaps which arrow is shown;
                // notifyDataSetChanged makes the inner list redraw with the new limit.
                videoAdapter.setLimit(11);
                videoAdapter.notifyDataSetChanged();
                foldDownView.setVisibility(View.INVISIBLE);
                foldUpView.setVisibility(View.VISIBLE);
            }
        });

        foldUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAdapter.setLimit(4);
                videoAdapter.notifyDataSetChanged();
                // Scrolls the outer NestedScrollView up by the list's measured height read at
                // click time, before the folded layout is measured again, so the view moves back
                // toward the top of the shorter list.
                scrollView.scrollBy(0, -videoRecycler.getMeasuredHeight());
                foldDownView.setVisibility(View.VISIBLE);
                foldUpView.setVisibility(View.INVISIBLE);
            }
        });

        // With no video list bean, no ad is requested and the flag stays false, so a later bind
        // that carries data builds the list again.
        if (item.getVideoListBean() != null) {
            refreshVideoAd();
            videoListBound = true;
        }
    }

    /**
     * Merges one page of a CommentsBean into the shared lists and refreshes the header; pageIndex
     * places the new comments and isUpdate stops the top-comment count from being added again on
     * later pages.
     */
    private void updateComments(CommentsBean commentsBean, final int pageIndex, boolean isUpdate) {
        List<Comment> dataContents = new ArrayList<>();
        List<Comment> hotComm = new ArrayList<>();
        Col col = null;
        Blog blog = null;
        Music music = null;
        Gson gson = new Gson();

        if (commentsBean.getComments() != null) {
            dataContents = commentsBean.getComments();
        }
        // Only hot comments with at least one like are kept, e.g. like counts 3, 0 and 1 keep the
        // first and third; they always go in as page 0 whatever pageIndex is.
        if (commentsBean.getHotComments() != null) {
            List<Comment> resp = commentsBean.getHotComments();
            for (int i = 0; i < resp.size(); i++) {
                if (resp.get(i).getLikeCount() > 0) {
                    hotComm.add(resp.get(i));
                }
            }
        }
        hotComments.appendPage(0, hotComm);
        // The item detail JSON is parsed into the model matching targetType; currentVideo is kept
        // in a field because the header click listener reads it later, while col, blog and music
        // stay local to this call.
        if (commentsBean.getItemDetail() != null) {
            if (targetType.equals("COL")) {
                col = gson.fromJson(commentsBean.getItemDetail(), Col.class);
            } else if (targetType.equals("VIDEO")) {
                currentVideo = gson.fromJson(commentsBean.getItemDetail(), Video.class);
            } else if (targetType.equals("EXCLUSIVE")) {
                blog = gson.fromJson(commentsBean.getItemDetail(), Blog.class);
            } else if (targetType.equals("MUSIC")) {
                music = gson.fromJson(commentsBean.getItemDetail(), Music.class);
            }
        }
        Comment currentComment = null;
        if (commentsBean.getCurrentComment() != null) {
            currentComment = commentsBean.getCurrentComment();
            if (currentComment.getBeComment() == null || (currentComment.getBeComment() != null && TextUtils.isEmpty(currentComment.getBeComment().getComment())))
                if (TextUtils.isEmpty(currentComment.getComment().trim()))
                    ;
        }

        newComments.appendPage(pageIndex, dataContents);
        // Adds this bean's count to the running total, e.g. beans with counts 5 and 3 give 8,
        // which formatTargetText turns into either the singular or the plural label.
        commentCount += commentsBean.getCommentCount();
        String newCommStr = MediaUtils.formatTargetText(commentCount, context.getString(R.string.new_comment_count_single),
                context.getString(R.string.new_comments_count));
        newCommentsText.setText(newCommStr);
        // topCommentTitle is non-null only after initHeader, and isUpdate is false only on the
        // first bind, so the top-comment count is added at most once per header set-up.
        if (!isUpdate && topCommentTitle != null) {
            topCommentCount += hotComments.size();
            String topCommStr = MediaUtils.formatTargetText(topCommentCount,
                    context.getString(R.string.top_comment_count_single), context.getString(R.string.top_comments_count));
            topCommentTitle.setText(topCommStr);
        }

        // These getAdapter() calls rely on bindComments having set adapters on both recyclers;
        // without that they would throw a NullPointerException.
        headerRecycler.getAdapter().notifyDataSetChanged();
        commentRecycler.getAdapter().notifyDataSetChanged();

        if (newComments.size() > 0) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }

        // The top-comment title hides when no hot comment survived the like filter.
        if (hotComments.size() <= 0) {
            topCommentTitle.setVisibility(View.GONE);
        } else {
            topCommentTitle.setVisibility(View.VISIBLE);
        }

        // Without a header comment or a highlighted comment in this bean, the header summary and
        // highlighted comment are left as they were.
        if (headerComment == null) {
            return;
        }
        if (currentComment == null) {
            return;
        }
        List<Comment> comments = new ArrayList<>();
        comments.add(currentComment);
        currentComments.appendPage(0, comments);
        // A negative like count on the highlighted comment stops here, before its like state is
        // copied and before the summary row is filled.
        if (currentComment.getLikeCount() < 0) return;

        // Copies the server's like flag and count onto the matching entry, as "T" for liked and
        // "F" otherwise.
        if (currentComments != null) {
            for (Comment comment : currentComments.getItems()) {
                if (comment.getCommentID().equals(currentComment.getCommentID())) {
                    if (currentComment.isLike()) {
                        comment.setIsLike("T");
                    } else {
                        comment.setIsLike("F");
                    }
                    comment.setLikeCount(currentComment.getLikeCount());
                }
            }
        }
        currentCommentRecycler.getAdapter().notifyDataSetChanged();
        // Fills the summary row by headerComment's type; the COL branch also stores the parsed
        // collection in currentCol so the click listener can open it, and hides the row when no
        // collection ID came back.
        if (headerComment.getTargetType().equals("COL")) {
            currentCol = col;
            if (col == null || TextUtils.isEmpty(col.getColID())) {
                this.hideHeader();
                return;
            }
            Glide.with(context).load(CacheManager.getInstance().getFullImageUrl(col.getSmIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(topInfoImg);
            topInfoName.setText(col.getName());
            // The subtitle is the owner's name for a user playlist and the artist's name for an
            // album or singer collection; for a singer collection with no artist name the subtitle
            // is also hidden.
            if (col.getColType() == Col.COL_TYPE_COMMEN) {
                //播放列表名字为用户名。
                Ower owner = col.getOwner();
                if (owner != null && owner.getName() != null) {
                    topInfoSinger.setText(col.getOwner().getName());
                } else {
                    topInfoSinger.setText(context.getString(R.string.unknown));
                }
            } else if (col.getColType() == Col.COL_TYPE_ALBUM) {
                Artist artist = col.getArtist();
                if (artist != null && artist.getName() != null) {
                    topInfoSinger.setText(col.getArtist().getName());
                } else {
                    topInfoSinger.setText(context.getString(R.string.unknown));
                }
            } else if (col.getColType() == Col.COL_TYPE_SINGER) {
                Artist artist = col.getArtist();
                if (artist != null && artist.getName() != null) {
                    topInfoSinger.setText(col.getArtist().getName());
                } else {
                    topInfoSinger.setText(context.getString(R.string.unknown));
                    topInfoSinger.setVisibility(View.GONE);
                }
            }
        } else if (headerComment.getTargetType().equals("VIDEO")) {
            // Returns when no video detail was parsed, which leaves the previous summary in place.
            if (currentVideo == null) return;
            Glide.with(context).load(CacheManager.getInstance().getFullImageUrl(currentVideo.getIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(topInfoImg);
            topInfoName.setText(currentVideo.getName());
            topInfoSinger.setText(currentVideo.getArtist() != null ? currentVideo.getArtist().getName() : "");
        } else if (headerComment.getTargetType().equals("EXCLUSIVE")) {
            if (blog == null || TextUtils.isEmpty(blog.getTitle())) {
                this.hideHeader();
                return;
            }
            // The blog summary shows only the title with an empty subtitle and loads no image.
            topInfoName.setText(blog.getTitle());
            topInfoSinger.setText("");
            return;
        } else if (headerComment.getTargetType().equals("MUSIC")) {
            if (music == null || TextUtils.isEmpty(music.getMusicID())) {
                this.hideHeader();
                return;
            }
            // The arrow is hidden for music because the summary click listener has no music
            // branch, so tapping the row does nothing.
            arrowRightImg.setVisibility(View.GONE);
            topInfoName.setText(music.getName());
            String singrName = "";
            if (music.getBeArtist() != null && music.getBeArtist().getName() != null) {
                singrName = music.getBeArtist().getName();
            } else if (!TextUtils.isEmpty(music.getArtist())) {
                singrName = music.getArtist();
            } else {
                singrName = context.getString(R.string.unknown);
            }
            topInfoName.setText(music.getName());
            // Shows artist and album joined by a dash, e.g. "Artist — Album"; a missing album uses
            // the unknown string, and the artist falls back from the bean artist to the artist
            // text and then to unknown.
            topInfoSinger.setText(singrName + " — " + (music.getBeAlbum() == null ? context.getString(R.string.unknown) : music.getBeAlbum().getName()));
        }
    }

    /**
     * Inflates the comment header and caches its views in fields; it must run before
     * updateComments, likeComment or hideHeader, which all use those views without checking for
     * null.
     */
    private void initHeader() {
        headerView = View.inflate(context, R.layout.item_comment_header_layout, null);
        topInfoLayout = headerView.findViewById(R.id.top_info_layout);
        currentCommentLayout = headerView.findViewById(R.id.current_comment_layout);
        headerRecycler = headerView.findViewById(R.id.header_recycler);
        arrowRightImg = headerView.findViewById(R.id.arr_right_img);
        topInfoImg = headerView.findViewById(R.id.img_top_info);
        topInfoName = headerView.findViewById(R.id.tv_top_info_name);
        topInfoSinger = headerView.findViewById(R.id.tv_top_info_singer);
        topCommentTitle = headerView.findViewById(R.id.title_top_comment_tx);
        newCommentsText = headerView.findViewById(R.id.txtNewComments);
        // Shows the current total, which is 0 on the first bind unless pages were counted earlier
        // without a reset.
        String newCommStr = MediaUtils.formatTargetText(commentCount, context.getString(R.string.new_comment_count_single),
                context.getString(R.string.new_comments_count));
        newCommentsText.setText(newCommStr);
        currentCommentRecycler = headerView.findViewById(R.id.current_msg_comment_recycler);

        // targetType is taken from headerComment here, so updateComments can only parse item
        // detail once the header has been built.
        if (headerComment != null) {
            topInfoLayout.setVisibility(View.VISIBLE);
            targetType = headerComment.getTargetType();
            currentCommentLayout.setVisibility(View.VISIBLE);
        } else {
            topInfoLayout.setVisibility(View.GONE);
            currentCommentLayout.setVisibility(View.GONE);
        }
        // A tap opens the commented item: a non-singer collection starts DetailColActivity with
        // the collection ID as a string plus its type, a video goes through VideoMoreLauncher, and
        // a blog is fetched first in openBlog; singer collections and anything not yet loaded do
        // nothing.
        topInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerComment == null) {
                    return;
                }
                if (headerComment.getTargetType().equals("COL")) {
                    if (currentCol == null) {
                        return;
                    }
                    if (currentCol.getColType() != Col.COL_TYPE_SINGER) {
                        Intent intent = new Intent(context, DetailColActivity.class);
                        intent.putExtra("colID", headerComment.getTargetID() + "");
                        intent.putExtra("colType", currentCol.getColType());
                        context.startActivity(intent);
                        return;
                    }
                } else if (headerComment.getTargetType().equals("VIDEO")) {
                    if (currentVideo == null) {
                        return;
                    }
                    VideoMoreLauncher.openVideo(context, currentVideo.getVideoSource(), String.valueOf(headerComment.getTargetID()), false);
                } else if (headerComment.getTargetType().equals("EXCLUSIVE")) {
                    openBlog(headerComment);
                }
            }
        });
        headerRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    /**
     * Requests a comment-list ad and, once loaded, puts a placeholder Comment at index 0 of the
     * given list and hands the ad view to the comment adapter; nothing is requested for an empty
     * list.
     */
    private void refreshCommentAd(final List<Comment> comments) {
        if (comments.size() == 0) {
            return;
        }
        Log.v("AdManager", context + "---DetailVideoAdapter comment refreshAd");
        Map<String, Integer> layoutIdMap = new HashMap<>();
        // Maps the ad source keys to their row layouts, and AdManager picks the layout for
        // whichever source serves the ad.
        layoutIdMap.put("GO", R.layout.ad_comments_go_item);
        layoutIdMap.put("FB", R.layout.ad_comments_fb_item);
        layoutIdMap.put("BP", R.layout.ad_comments_bp_item);

        AdManager.getInstance().loadAd(context, layoutIdMap, "comment-list",
                new AdManager.AdCallbackHolder(DetailVideoAdapter.this) {
                    @Override
                    public void onFinished() {
                        Log.v("AdManager", context + "---DetailVideoAdapter comment onAdViewFailed");
                    }

                    @Override
                    public void onAdLoaded(AdInfo adInfo, AdView adView) {
                        // The callback reaches the adapter through adapterRef and does nothing
                        // once that yields null or the Activity is finishing; the cast requires
                        // context to be an Activity, otherwise it throws ClassCastException.
                        DetailVideoAdapter adapter = (DetailVideoAdapter) adapterRef.get();
                        if (adapter == null) {
                            return;
                        }
                        if (((Activity) adapter.context).isFinishing()) {
                            return;
                        }
                        Log.v("AdManager", context + "---DetailVideoAdapter comment onAdViewLoaded");
                        Comment item = new Comment("ad", true);
                        comments.add(0, item);
                        adapter.commentAdapter.setAdView(adView);
                    }
                });
    }

    /**
     * Requests the video-detail ad and, on load, rebuilds the video data with a placeholder Video
     * at the top, giving each placeholder a random UUID as its ID.
     */
    private void refreshVideoAd() {
        Log.v("AdManager", context + "---DetailVideoAdapter video refreshAd");
        Map<String, Integer> layoutIdMap = new HashMap<>();

        layoutIdMap.put("GO", R.layout.ad_video_detail_go_item);
        layoutIdMap.put("FB", R.layout.ad_video_detail_fb_item);
        layoutIdMap.put("BP", R.layout.ad_video_detail_bp_item);

        AdManager.getInstance().loadAd(context, layoutIdMap, "discover-video-detail",
                new AdManager.AdCallbackHolder(DetailVideoAdapter.this) {
                    @Override
                    public void onFinished() {
                        Log.v("AdManager", context + "---DetailVideoAdapter video onAdViewFailed");
                    }

                    @Override
                    public void onAdLoaded(AdInfo adInfo, AdView adView) {
                        DetailVideoAdapter adapter = (DetailVideoAdapter) adapterRef.get();
                        if (adapter == null) {
                            return;
                        }
                        if (((Activity) adapter.context).isFinishing()) {
                            return;
                        }
                        Log.v("AdManager", context + "---DetailVideoAdapter video onAdLoaded");
                        // Works on a new list filled from the adapter's data; the placeholder is
                        // added only when there is at least one video, so an empty list gets an ad
                        // view but no ad row.
                        List<Video> videos = new ArrayList<>();
                        videos.addAll(adapter.videoAdapter.getData());
                        if (videos.size() > 0) {
                            videos.add(
                                    0,
                                    new Video(UUID.randomUUID() + "", "AD", true));
                        }
                        adapter.videoAdapter.setAdView(adView);
                        adapter.videoAdapter.setNewData(videos);
                    }
                });
    }

    /**
     * Fetches the blog by the comment's target ID on the io scheduler; doOnNext caches it there
     * before the result reaches the main thread, where a successful response opens
     * WebViewCommonBuzzActivity with the blog's exID.
     */
    private void openBlog(Comment comment) {
        ApiClient.getApiService().getBlog(comment.getTargetID())
                .doOnNext(new Consumer<BlogBean>() {
                    @Override
                    public void accept(BlogBean blogBean) throws Exception {
                        CacheManager.getInstance().saveBlog(blogBean.getBlog());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<BlogBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // Both callbacks stop early once the Activity is finishing; a failure only
                        // dismisses the loading dialog if it is showing.
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onSuccess(BlogBean data) {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        if (data.getBlog() != null) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewCommonBuzzActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("blogId", data.getBlog().getExID());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Scrolls the outer view to the sum of the video list and arrow row heights; it needs
     * bindVideos to have run, since both views are null before that.
     */
    public void scrollToVideoList() {
        scrollView.smoothScrollTo(0, videoRecycler.getMeasuredHeight() + upDownArrowLayout.getMeasuredHeight());
    }

    /**
     * Toggles the like on a comment on the local copies and sends the change through MsgSender; a
     * user with no session ID gets the login prompt instead and nothing is sent.
     */
    public void likeComment(Comment comment) {
        UserSession session = UserSession.getInstance();
        String userID = session.getUid();
        if (TextUtils.isEmpty(userID)) {
            LoginPrompt.show((Activity) context, null);
            return;
        }
        //点赞
        if (!comment.isLike()) {
            MsgSender.sendCommentLike(userID, comment.getCommentID(), true);
            if (newComments != null) {
                // The new-comment loop stops at the first null entry, while the hot and
                // highlighted loops do not check for null.
                for (Comment newComment : newComments.getItems()) {
                    if (newComment == null) {
                        break;
                    }
                    if (newComment.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        newComment.setIsLike("T");
                        newComment.setLikeCount(newComment.getLikeCount() + 1);
                    }
                }
            }
            if (hotComments != null) {
                for (Comment hotCom : hotComments.getItems()) {
                    if (hotCom.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        hotCom.setIsLike("T");
                        hotCom.setLikeCount(hotCom.getLikeCount() + 1);
                    }
                }
            }
            if (currentComments != null) {
                for (Comment curComment : currentComments.getItems()) {
                    if (curComment.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        curComment.setIsLike("T");
                        curComment.setLikeCount(curComment.getLikeCount() + 1);
                    }
                }
            }
            currentCommentRecycler.getAdapter().notifyDataSetChanged();
            commentRecycler.getAdapter().notifyDataSetChanged();
            headerRecycler.getAdapter().notifyDataSetChanged();
        } else {
            // Unliking is skipped when the tapped comment's count is below 1, so a count never
            // goes below zero; otherwise every copy gets "F" and loses one.
            if (comment.getLikeCount() < 1) return;
            //取消点赞
            MsgSender.sendCommentLike(userID, comment.getCommentID(), false);
            if (newComments != null) {
                for (Comment newComment : newComments.getItems()) {
                    if (newComment == null) {
                        break;
                    }
                    if (newComment.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        newComment.setIsLike("F");
                        newComment.setLikeCount(newComment.getLikeCount() - 1);
                    }
                }
            }
            if (hotComments != null) {
                for (Comment hotCom : hotComments.getItems()) {
                    if (hotCom.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        hotCom.setIsLike("F");
                        hotCom.setLikeCount(hotCom.getLikeCount() - 1);
                    }
                }
            }
            if (currentComments != null) {
                for (Comment curComment : currentComments.getItems()) {
                    if (curComment.getCommentID().equals(comment.getCommentID())) {
                        //改变点赞状态和数量
                        curComment.setIsLike("F");
                        curComment.setLikeCount(curComment.getLikeCount() - 1);
                    }
                }
            }
            // All three recyclers are refreshed because the same comment can appear in the
            // highlighted, new and top lists at once.
            currentCommentRecycler.getAdapter().notifyDataSetChanged();
            commentRecycler.getAdapter().notifyDataSetChanged();
            headerRecycler.getAdapter().notifyDataSetChanged();

        }
    }

    /** Forgets the loaded comments, so the next page loaded is the first again (after a post). */
    public void resetComments() {
        // currentComments and topCommentCount are kept; commentCount goes back to zero so the
        // totals shown after the next load count only pages loaded from here on.
        newComments.clear();
        hotComments.clear();
        commentCount = 0;
    }

    public void hideLoading() {
        // Dismisses without checking isShowing, and the dialog object is kept so showLoading can
        // reuse it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public LinearLayout getLoadingView() {
        return loadingView;
    }

    public PagedList<Comment> getNewComments() {
        return newComments;
    }

    public void hideHeader() {
        // Depends on initHeader having run, since topInfoLayout is null before the comment row is
        // first bound.
        topInfoLayout.setVisibility(View.GONE);
    }

    public void showLoading(String text) {
        // The dialog is built once and cannot be cancelled by the user; text is applied only when
        // it is built, so later calls show the first text again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.dialog);
            loadingDialog.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(text)) {
                ((TextView) loadingDialog.findViewById(R.id.popup_content)).setText(text);
            }
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

    }
}
