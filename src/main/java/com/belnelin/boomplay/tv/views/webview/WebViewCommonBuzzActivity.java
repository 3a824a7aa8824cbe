/*
 * Opens a buzz post. After the base screen is set up, it reads the int blogId extra (0 when
 * absent) and looks the blog up in CacheManager by its decimal string. A cached blog is shown at
 * once. Otherwise getBlog runs on the io scheduler and its result comes back on the main thread,
 * where a returned blog is cached and shown and a failure shows a network-error toast.
 */
package com.belnelin.boomplay.tv.views.webview;

import android.os.Bundle;

import com.belnelin.boomplay.tv.R;

import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one buzz (blog) post, int extra "blogId" = the blog's exID. The blog comes from the cache
 * (callers save it before opening), else from getBlog; its page is blogUrl, its title the post's.
 */
public class WebViewCommonBuzzActivity extends WebViewCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets titleView and, if the intent carries url_key, already opens that
        // page; showBlog later replaces the title and the fragment.
        super.onCreate(savedInstanceState);
        int blogId = getIntent().getIntExtra("blogId", 0);
        Blog blog = CacheManager.getInstance().getBlog(blogId + "");
        if (blog != null) {
            showBlog(blog);
            return;
        }
        ApiClient.getApiService().getBlog(blogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<BlogBean>() {
                    @Override
                    protected void onSuccess(BlogBean data) {
                        // Does nothing once the screen is finishing, so no fragment is committed
                        // into a closing activity. A reply without a blog leaves the screen with
                        // only its initial title.
                        if (isFinishing() || data.getBlog() == null) {
                            return;
                        }
                        CacheManager.getInstance().saveBlog(data.getBlog());
                        showBlog(data.getBlog());
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        if (!isFinishing()) {
                            CommonDialogs.showToastById(WebViewCommonBuzzActivity.this, R.string.prompt_network_error);
                        }
                    }
                });
    }

    private void showBlog(Blog blog) {
        titleView.setText(blog.getTitle());
        // With no blogUrl only the title changes, and any page already opened stays.
        if (blog.getBlogUrl() != null) {
            openPage(blog.getBlogUrl());
        }
    }
}
