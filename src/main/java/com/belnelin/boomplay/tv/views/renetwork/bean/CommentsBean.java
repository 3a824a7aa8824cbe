/*
 * Response for a page of comments: regular and hot comment lists, the comment in focus, a total
 * count, and the commented item as raw JSON.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * A page of comments on an item, with its hot comments and the item itself.
 */
public class CommentsBean {
    private List<Comment> comments;
    private List<Comment> hotComments;
    private Comment currentComment;
    private int commentCount;
    /**
     * Kept as an untyped Gson JsonObject, so items of different kinds fit in one field and their
     * fields are read by name.
     */
    private JsonObject itemDetail;

    public List<Comment> getComments() {
        return comments;
    }

    public List<Comment> getHotComments() {
        return hotComments;
    }

    public Comment getCurrentComment() {
        return currentComment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public JsonObject getItemDetail() {
        return itemDetail;
    }

}
