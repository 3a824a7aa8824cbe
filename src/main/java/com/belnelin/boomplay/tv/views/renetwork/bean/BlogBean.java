/*
 * Response wrapper holding a single Blog post under the key blog.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Blog;

/**
 * One blog post.
 */
public class BlogBean {
    private Blog blog;

    public Blog getBlog() {
        return blog;
    }

}
