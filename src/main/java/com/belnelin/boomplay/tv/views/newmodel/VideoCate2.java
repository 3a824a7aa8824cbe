/*
 * Category entry with an ID, a display name and an image reference, each a string with a getter
 * and setter.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class VideoCate2 {

    /**
     * cateID : 00VA3ACE01
     * cateName : Cover
     * img : 000CT30001_1.png
     */

    private String cateID;
    private String cateName;
    private String img;

    public String getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public String getImg() {
        return img;
    }

    public void setCateID(String cateID) {
        this.cateID = cateID;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Lists img first, then cateID and cateName, each in single quotes. Null fields print as the
     * text null, e.g. VideoCate2{img='null', cateID='A', cateName='B'}.
     */
    @Override
    public String toString() {
        return "VideoCate2{" +
                "img='" + img + '\'' +
                ", cateID='" + cateID + '\'' +
                ", cateName='" + cateName + '\'' +
                '}';
    }
}
