/*
 * Binds blog entries into rows with an HTML-rendered title, a formatted date and a visible image
 * view, and opens the web view activity with the blog's ExID when the row is tapped. Unlike the
 * ad-aware blog adapter, it extends the base quick adapter directly and keeps no state beyond the
 * context.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BlogListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Blog> {

    private Context context;

    public BlogListAdapter(Context context, int layoutResId, List<Blog> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Blog blog) {

        TextView blog_name = (TextView) baseViewHolder.getView(R.id.blog_name);

        // Html.fromHtml renders tags and entities in the title instead of showing them literally.
        blog_name.setText(Html.fromHtml(blog.getTitle()));

        // A new formatter is built on each bind, always with English month names regardless of
        // device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        String dateText = dateFormat.format(new Date(blog.getAddDate()));
        baseViewHolder.setText(R.id.blog_singer_name, dateText);

        ImageView blog_image = (ImageView) baseViewHolder.getView(R.id.blog_image);

        blog_image.setVisibility(View.VISIBLE);
        // The listener captures this bind's blog and replaces any listener left from the row's
        // earlier use.
        baseViewHolder.getView(R.id.item_blog_layout).setOnClickListener(new View.OnClickListener() {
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
        String imageUrl = CacheManager.getInstance().getFullSourceUrl(blog.getIconID());


        // Clears any tag left on the recycled image view.
        blog_image.setTag(null);



    }
}
