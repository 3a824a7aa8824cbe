/*
 * Describes one home-page group for a multi-type list adapter. It holds a value string naming the
 * content kind, a layout code, an image, a name, and lists of people or collections. getItemType
 * turns the value and the layout into adapter view type 0, 1 or 2. Several layout constants share
 * numbers, so the layout code alone cannot tell those layouts apart.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Group implements MultiItemEntity {

    public static final String GRP_VALUE_SLIDES = "Slides";
    public static final String GRP_VALUE_CHARTS = "Charts";
    public static final String GRP_VALUE_ALBUMS = "Albums";
    public static final String GRP_VALUE_MOODS = "Col";
    public static final String GRP_VALUE_PEOPLES = "Peoples";
    public static final String GRP_VALUE_ARTISTS = "Artists";
    public static final String GRP_VALUE_GENRES = "Genres";
    public static final String GRP_VALUE_PLAY_LIST = "Playlist";
    public static final String GRP_VALUE_NEW_FEED = "NewFeed";

    public static final int GRP_LAYOUT_SLIDE = 1;

    /**
     * horizontal scroll
     */
    public static final int GRP_LAYOUT_HSCROLL = 2;

    /**
     * Same number as GRP_LAYOUT_HSCROLL (2), so a group with either layout takes the same branch
     * in getItemType.
     */
    public static final int GRP_LAYOUT_3_GRID = 2;

    /**
     * Same number as GRP_LAYOUT_VSCROLL (3).
     */
    public static final int GRP_LAYOUT_6_GRID = 3;

    /**
     * vertical scroll
     */
    public static final int GRP_LAYOUT_VSCROLL = 3;

    /**
     * video
     */
    public static final int GRP_LAYOUT_VIDEO = 4;

    /**
     * fm
     */
    public static final int GRP_LAYOUT_FM = 5;

    /**
     * GENRE
     */
    public static final int GRP_LAYOUT_GENRE = 6;


    /**
     * Advertisement groups use the slide layout number, 1.
     */
    public static final int GRP_LAYOUT_ADVERTISEMENT = GRP_LAYOUT_SLIDE;

    private int layout;

    private String grpImg;

    private String countryGrpID;
    private String name;

    /**
     * {@link #getValue()}
     */
    private String value;

    private List<People> peoples;

    private List<Col> cols;

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }

    public void setCountryGrpID(String countryGrpID) {
        this.countryGrpID = countryGrpID;
    }

    public String getCountryGrpID() {
        return countryGrpID;
    }

    public void setGrpImg(String grpImg) {
        this.grpImg = grpImg;
    }

    public String getGrpImg() {
        return grpImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     *
     * @return {@link #GRP_VALUE_ALBUMS}、{@link #GRP_VALUE_CHARTS}、{@link #GRP_VALUE_SLIDES}
     */
    public String getValue() {
        return value;
    }

    public void setPeoples(List<People> peoples) {
        this.peoples = peoples;
    }

    public List<People> getPeoples() {
        return peoples;
    }

    public void setCols(List<Col> cols) {
        this.cols = cols;
    }

    public List<Col> getCols() {
        return cols;
    }

    /**
     * "Slides" wins over any layout. Otherwise layout 2 gives 1, layout 3 gives 2, and every other
     * layout (1, 4, 5, 6 or unset 0) falls back to 1. For example, value "Charts" with layout 3
     * gives 2, and value "Slides" with layout 3 gives 0.
     */
    @Override
    public int getItemType() {
        int itemType = 0;
        // equals is called on the constant, so a null value does not throw and just falls through
        // to the layout checks.
        if (Group.GRP_VALUE_SLIDES.equals(getValue()))
            itemType = 0; // Slide
        else if (getLayout() == GRP_LAYOUT_HSCROLL)
            itemType = 1; // Horizontal Scroll
        else if (getLayout() == GRP_LAYOUT_6_GRID)
            itemType = 2; // Six items grid
        else
            itemType = 1;
        return itemType;
    }
}
