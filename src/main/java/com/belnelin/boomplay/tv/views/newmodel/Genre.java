/*
 * Holds a genre's category name and numeric ID with banner and icon IDs, all in public fields that
 * are also reachable through getters and setters.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class Genre {

    public String category;

    public int categoryID;

    public int getCategoryID() {
        return categoryID;
    }

    public String bannerID;

    public String getIconID() {
        return iconID;
    }

    public String iconID;

    public void setCategory(String cat) {
        category = cat;
    }

    public String getCategory() {
        return category;
    }

    public void setCategoryID(int catId) {
        categoryID = catId;
    }

    public void setBannerID(String bgID) {
        bannerID = bgID;
    }

    public String getBannerID() {
        return bannerID;
    }

    /**
     * The argument named bigIconID is stored in iconID and read back by getIconID.
     */
    public void setIconID(String bigIconID) {
        iconID = bigIconID;
    }
}
