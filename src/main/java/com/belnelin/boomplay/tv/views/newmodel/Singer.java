/*
 * Plain bean for one singer: an icon ID, an image ID, a name and a singer ID, each a string with a
 * getter and setter. Video holds a list of these through getSingers and setSingers.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class Singer{

    private String iconID;
    private String imgID;
    private String name;
    private String singerID;

    public String getIconID() {
        return iconID;
    }

    public String getImgID() {
        return imgID;
    }

    public String getName() {
        return name;
    }

    public String getSingerID() {
        return singerID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSingerID(String singerID) {
        this.singerID = singerID;
    }
}
