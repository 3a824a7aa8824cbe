/*
 * List entry for a multi-type adapter. Each entry groups either a page of related videos or a page
 * of comments, tagged by value and carrying a page index. getItemType turns the tag into the
 * adapter's view type, and the matching bean is read through its getter.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoListBean;

public class VideoDetailGroup implements MultiItemEntity {
    private String value;
    private VideoListBean videoListBean;
    private CommentsBean commentsBean;
    private int pageIndex;

    public static final String GROUP_COMMENTS = "group_comments";
    public static final String GROUP_VIDEOS = "group_videos";

    /**
     * Stores all four arguments without checks; the bean that does not match the tag may be null.
     */
    public VideoDetailGroup(String value, int pageIndex, VideoListBean videoListBean, CommentsBean commentsBean) {
        this.value = value;
        this.pageIndex = pageIndex;
        this.videoListBean = videoListBean;
        this.commentsBean = commentsBean;
    }

    public CommentsBean getCommentsBean() {
        return commentsBean;
    }

    /**
     * Returns 0 only for GROUP_VIDEOS; any other value, including GROUP_COMMENTS, null or an
     * unknown string, gives 1. Calling equals on the constant keeps a null value from throwing.
     */
    @Override
    public int getItemType() {
        if (GROUP_VIDEOS.equals(getValue()))
            return 0;
        else return 1;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getValue() {
        return value;
    }

    public VideoListBean getVideoListBean() {
        return videoListBean;
    }

    public void setCommentsBean(CommentsBean commentsBean) {
        this.commentsBean = commentsBean;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVideoListBean(VideoListBean videoListBean) {
        this.videoListBean = videoListBean;
    }
}
