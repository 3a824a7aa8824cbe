/*
 * Response for one page of history comments; commentCount is a separate int from the answer, not
 * computed from the list.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Comment;
import java.util.List;

/**
 * A page of a comment's history.
 */
public class CommentHistory {
    private List<Comment> historyComments;
    private int commentCount;

    public List<Comment> getHistoryComments() {
        return historyComments;
    }

    public int getCommentCount() {
        return commentCount;
    }

}
