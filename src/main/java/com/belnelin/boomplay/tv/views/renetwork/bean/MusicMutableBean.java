/*
 * Holds one comment count for a song; it stays 0 when the field is never set.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * A song's changing counts.
 */
public class MusicMutableBean {
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

}
