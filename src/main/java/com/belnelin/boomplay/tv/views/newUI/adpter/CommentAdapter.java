/*
 * BaseQuickAdapter calls convert once for each row it binds, handing over that row's Comment.
 * convert first empties the ad slot. An ad item then shows the shared ad view in place of the
 * body, and any other comment fills its fields and attaches three click handlers. The listeners
 * are fixed at construction, but the ad view can be set later. setAdView does not rebind, so ad
 * rows bound before it keep an empty slot until they are bound again.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.CommentTrendsDetailActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

/**
 * Comment rows (the comment lists of CommentActivity and DetailVideoAdapter, and a comment's
 * history): author, date, text, the comment replied to, likes and replies. The like button hands
 * the comment to likeListener, a tap on the row to replyListener; the replies count opens the
 * comment's history. An ad row shows the shared ad view once one is set.
 */
public class CommentAdapter extends BaseQuickAdapter<Comment> {
    private final Context context;
    private final ObjectListener likeListener;
    private final ObjectListener replyListener;
    /**
     * Null until setAdView is called; while it is null, ad rows show only an empty slot.
     */
    private AdView adView;

    public CommentAdapter(Context context, List<Comment> data, ObjectListener likeListener, ObjectListener replyListener) {
        super(R.layout.item_comment_layout, data);
        this.context = context;
        this.likeListener = likeListener;
        this.replyListener = replyListener;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Comment comment) {
        FrameLayout adHolder = holder.getView(R.id.fl_adplaceholder);
        View body = holder.getView(R.id.comment_body);
        // Rows are recycled, so the slot is emptied on every bind; otherwise a comment row reusing
        // an ad row's holder would still show the ad.
        adHolder.removeAllViews();
        if (comment.isAd()) {
            body.setVisibility(View.GONE);
            if (adView != null) {
                AdManager.getInstance().bindTitleView(context, adView);
                // One AdView instance serves every ad row, and a view can have only one parent. It
                // is detached from the row that last held it, because addView throws for a child
                // that already has a parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adHolder.addView(adView);
            }
            return;
        }
        body.setVisibility(View.VISIBLE);
        // The stored avatar value is turned into a full URL by CacheManager; the default head
        // image shows until the load finishes.
        Glide.with(context).load(CacheManager.getInstance().getFullImageUrl(comment.getAvatar()))
                .placeholder(R.drawable.default_user_head).into((ImageView) holder.getView(R.id.img_avatar));
        holder.setText(R.id.tv_name, comment.getName());
        holder.setText(R.id.tv_time, MediaUtils.formatDate(comment.getAddDate(), context.getContentResolver()));
        holder.setText(R.id.tv_comment, comment.getComment());
        Comment replied = comment.getBeComment();
        // Visibility is set in both directions because a recycled row may still show the quoted
        // comment of a previous row.
        holder.getView(R.id.tv_be_comment).setVisibility(replied == null ? View.GONE : View.VISIBLE);
        if (replied != null) {
            holder.setText(R.id.tv_be_comment, "@" + replied.getName() + ": " + replied.getComment());
        }
        holder.setText(R.id.tv_like_count, String.valueOf(comment.getLikeCount()));
        ImageView like = holder.getView(R.id.btn_like);
        like.setImageResource(comment.isLike() ? R.drawable.like_p : R.drawable.btn_detail_favorate);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and count are not changed here; they change only when the row is bound
                // again with an updated comment. A null listener makes the button do nothing.
                if (likeListener != null) likeListener.onResult(comment);
            }
        });
        holder.setText(R.id.tv_reply_count, String.valueOf(comment.getChatCount()));
        holder.getView(R.id.tv_reply_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen receives the comment ID and the target ID, the latter
                // converted to a String.
                Intent intent = new Intent(context, CommentTrendsDetailActivity.class);
                intent.putExtra("commentID", comment.getCommentID());
                intent.putExtra("targetID", String.valueOf(comment.getTargetID()));
                context.startActivity(intent);
            }
        });
        // The like button and the reply count have their own click handlers, so taps on them stay
        // there; a tap on the rest of the body hands the comment to replyListener.
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) replyListener.onResult(comment);
            }
        });
    }
}
