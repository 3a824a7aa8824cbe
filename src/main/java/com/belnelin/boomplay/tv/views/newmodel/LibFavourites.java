/*
 * Holds one library favourites entry: an image resource ID, a name resource ID and an item type
 * string, fixed by the constructor.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class LibFavourites {
    int nameId, imageId;
    String itemType;
    /**
     * The image ID comes first and the name ID second, the reverse of the field declaration order.
     */
    public LibFavourites(int iamgeId, int nameId, String itemType) {
        this.nameId = nameId;
        this.imageId = iamgeId;
        this.itemType = itemType;
    }
    public int getNameId() {
        return nameId;
    }
    public int getImageId() {
        return imageId;
    }
    public String getItemType() {
        return itemType;
    }
}
