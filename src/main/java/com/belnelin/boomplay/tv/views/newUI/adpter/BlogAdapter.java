/*
 * Binds blog entries into list rows. Entries flagged as ads become hosts for one shared ad view,
 * and normal entries become a row with title, date and comment count. Because rows are recycled,
 * convert resets every visibility it touches on both branches. The ad view comes in through
 * setAdView and is moved between placeholders by first detaching it from whatever parent holds it.
 * Tapping a normal row opens the web view activity, and tapping its count opens the comment
 * screen; both are keyed by the entry's ExID.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BlogAdapter extends CountLimitAdapter<Blog> {

    private Context context;
    /**
     * Same list passed to the superclass; indexOf on it locates the entry being bound.
     */
    private List<Blog> blogs;
    /**
     * One formatter is reused for every row: full month name, unpadded day and four-digit year,
     * fixed to English so month names don't follow the device locale.
     */
    SimpleDateFormat dateFormat;
    /**
     * Single ad view shared by all ad rows. It is null until setAdView runs, and while it is null
     * an ad row shows only hidden views.
     */
    private AdView adView;

    public BlogAdapter(Context context, int layoutResId, List<Blog> data) {
        super(context, layoutResId, data);
        this.context=context;
        this.blogs=data;
        dateFormat=new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        int color = context.getResources().getColor(R.color.black_item_bg_bottom);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Blog blog) {
        // Runs on every bind, ad row or not, with whatever adView holds at that moment, which may
        // still be null.
        AdManager.getInstance().bindTitleView(context, adView);
        FrameLayout fl_adplaceholder = (FrameLayout) baseViewHolder.getView(R.id.fl_adplaceholder);
        View item_blog_layout = baseViewHolder.getView(R.id.item_blog_layout);
        ImageView blog_image = (ImageView) baseViewHolder.getView(R.id.blog_image);
        TextView blog_name = (TextView) baseViewHolder.getView(R.id.blog_name);
        TextView blog_singer_name = (TextView) baseViewHolder.getView(R.id.blog_singer_name);
        TextView item_blog_account_num = (TextView) baseViewHolder.getView(R.id.item_blog_account_num);
        // indexOf compares with equals and returns the first match, or -1 when the entry isn't in
        // the list.
        int index = blogs.indexOf(blog);
        // Ad rows hide the blog views and host the shared ad view instead
        if (blog.isAd()){
            blog_image.setVisibility(View.GONE);
            blog_name.setVisibility(View.GONE);
            blog_singer_name.setVisibility(View.GONE);
            item_blog_account_num.setVisibility(View.GONE);
            // Integer division picks an earlier entry, used only as a presence check. Index 21
            // gives (21 - 3) / 18 = 1, and any index below 21, including -1, gives 0.
            Blog blog1 = blogs.get((index - 3) / 18);
            if (blog1 != null && adView != null) {
                fl_adplaceholder.setVisibility(View.VISIBLE);
                // A view can have only one parent, so the shared ad view is detached from the
                // placeholder of the row that last showed it. removeAllViews empties that old
                // placeholder completely.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
            }
            return;
        }
        // A recycled row may have shown the ad last time, so the placeholder is hidden and the
        // blog views are switched back on.
        if (fl_adplaceholder != null) {
            fl_adplaceholder.setVisibility(View.GONE);
        }
        blog_image.setVisibility(View.VISIBLE);
        blog_name.setVisibility(View.VISIBLE);
        blog_singer_name.setVisibility(View.VISIBLE);
        item_blog_account_num.setVisibility(View.VISIBLE);

        item_blog_layout.setVisibility(View.VISIBLE);

        blog_name.setText(blog.getTitle());

        item_blog_account_num.setText(String.valueOf(blog.getCommentCount()));

        // The Date constructor treats getAddDate as milliseconds since the epoch.
        String dateText = dateFormat.format(new Date(blog.getAddDate()));
        blog_singer_name.setText(dateText);

        // Listeners are replaced on every bind, so the captured blog always matches the row's
        // current entry rather than one from an earlier use.
        item_blog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WebViewCommonBuzzActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("blogId", blog.getExID());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        item_blog_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        // The comment screen gets the ID as a string plus a fixed target type, unlike the int
        // extra used for the web view.
        item_blog_account_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("targetID",""+blog.getExID());
                intent.putExtra("targetType","EXCLUSIVE");
                context.startActivity(intent);
            }
        });

        View title_spacing_layout = baseViewHolder.getView(R.id.title_spacing_layout);
        // Hidden on every bind of this row layout.
        title_spacing_layout.setVisibility(View.GONE);



        String imageUrl = CacheManager.getInstance().getFullSourceUrl(blog.getIconID());
    }

    /**
     * Only stores the view. Rows that are already bound pick it up on their next bind.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
