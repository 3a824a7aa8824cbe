/*
 * Serializable user comment with author details, like state, target and an optional replied-to
 * Comment, kept as plain fields behind getters and setters. Two reads transform data: getComment
 * formats the text through ScreenUtils2.formatText, and isLike turns the string flag into a
 * boolean. The ad and emoji flags are plain booleans set through the constructor or setters.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.util.ScreenUtils2;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    private long addDate;
    private long afid;
    private String avatar;
    /**
     * The Comment this one replies to; serializing a Comment also serializes this whole chain.
     */
    private Comment beComment;
    private int chatCount;
    private String comment;
    private String commentID;
    private String country;
    private List<CommentLinkInfo> itemInfos;
    private String itemType;

    /**
     * Starts as "" when built through the constructor; Gson finds no no-argument constructor, so
     * it may create instances without running this initializer, leaving null when the JSON has no
     * such key.
     */
    private String isLike = "";

    private int likeCount;
    private String name;
    private String sex;
    private int targetID;
    private String targetType;
    private String vipType;

    /**
     * Sets only the ID and ad flag; every other field except isLike stays at its Java default
     * until a setter runs.
     */
    public Comment(String commentID,boolean isAd) {
        this.commentID = commentID;
        this.isAd = isAd;
    }

    public long getAddDate() {
        return addDate;
    }

    public long getAfid() {
        return afid;
    }

    public String getAvatar() {
        return avatar;
    }

    public Comment getBeComment() {
        return beComment;
    }

    public int getChatCount() {
        return chatCount;
    }

    /**
     * Formats on each call from the raw text stored by setComment; the stored value itself is
     * never changed.
     */
    public String getComment() {
        return ScreenUtils2.formatText(comment);
    }

    public String getCommentID() {
        return commentID;
    }

    public String getCountry() {
        return country;
    }

    public boolean getIsBeCommentEmoji() {
        return mIsBeCommentEmoji;
    }

    public boolean getIsCommentEmoji() {
        return mIsCommentEmoji;
    }

    public List<CommentLinkInfo> getItemInfos() {
        return itemInfos;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * Raw flag string, unlike isLike(), which interprets it.
     */
    public String getLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getTargetID() {
        return targetID;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getVipType() {
        return vipType;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isLike() {
        // True only for exactly "T"; "F", "", null or "t" all give false, so the null that Gson
        // can leave is handled.
        return !TextUtils.isEmpty(isLike) && isLike.equals("T");
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setAfid(long afid) {
        this.afid = afid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeComment(Comment beComment) {
        this.beComment = beComment;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIsBeCommentEmoji(boolean isBeCommentEmoji) {
        mIsBeCommentEmoji = isBeCommentEmoji;
    }

    public void setIsCommentEmoji(boolean isCommentEmoji) {
        mIsCommentEmoji = isCommentEmoji;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    /**
     * Declared after the accessors that use them; all three start false.
     */
    private boolean isAd;
    private boolean mIsBeCommentEmoji;
    private boolean mIsCommentEmoji;
}
