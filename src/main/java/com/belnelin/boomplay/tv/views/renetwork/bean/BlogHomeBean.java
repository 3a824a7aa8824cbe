/*
 * Response wrapper for a list of Blog posts read from the blogs field; null when absent.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Blog;
import java.util.List;

/**
 * A page of blog posts.
 */
public class BlogHomeBean {
    private List<Blog> blogs;

    public List<Blog> getBlogs() {
        return blogs;
    }

}
