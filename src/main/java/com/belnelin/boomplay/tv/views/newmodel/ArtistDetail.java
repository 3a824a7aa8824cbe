/*
 * Extends DetailColBean with an item type and a data size, so the adapter library's
 * MultiItemEntity support can pick a row layout for each entry.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;

public class ArtistDetail extends DetailColBean implements MultiItemEntity {
    public static final int ITEM_TYPE_TOP_PLAYLIST = 0;
    public static final int ITEM_TYPE_TOP_SONG = 1;
    public static final int ITEM_TYPE_NEW_RELEASE = 2;
    public static final int ITEM_TYPE_TOP_VIDEO = 3;

    /**
     * Should hold one of the four ITEM_TYPE constants; if it is never set it stays 0, which is
     * ITEM_TYPE_TOP_PLAYLIST.
     */
    private int itemType;
    private int dataSize;

    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
