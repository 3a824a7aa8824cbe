/*
 * Describes one tab by id, titles keyed by language, and a URL. getTabTitleValue picks the title
 * to show, and toString prints the bean as JSON.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class TabBean implements Serializable {
    private String tabID;

    private Map<String, String> tabTitle;

    private String tabUrl;

    public String getTabID() {
        return this.tabID;
    }

    public Map<String, String> getTabTitle() {
        return this.tabTitle;
    }

    // Title for the given language, falling back to English, then to the tab id
    public String getTabTitleValue(String local) {
        // A null or empty map goes straight to tabID, which is itself null if it was never set.
        if (tabTitle == null || tabTitle.size() == 0) {
            return tabID;
        }
        // For example, with titles {en=Home, fr=Accueil}, "fr" gives Accueil and "de" gives Home.
        // Without an en key, "de" gives tabID.
        Object title = tabTitle.get(local);
        if (title != null)
            return title.toString();
        title = tabTitle.get("en");
        if (title != null)
            return title.toString();
        return tabID;
    }

    public String getTabUrl() {
        return this.tabUrl;
    }

    public void setTabID(String tabID) {
        this.tabID = tabID;
    }

    public void setTabTitle(Map<String, String> tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call. Under Gson's defaults, null fields are left
        // out of the output.
        return new Gson().toJson(this);
    }
}
