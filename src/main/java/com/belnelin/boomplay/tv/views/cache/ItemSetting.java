/*
 * Holds the app settings that CacheManager converts to and from JSON with Gson and keeps in
 * preferences. Gson fills fields by their names, so renaming a field changes the JSON key it reads
 * and writes. Only channel and minVersion can change after construction, through the setters that
 * saveItemSetting uses.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.renetwork.bean.PlacementBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TabBean;

import java.util.List;

public class ItemSetting {

    private String sourceUrl, channel, coverUrl, searchKey;
    private int minVersion, layoutVersion;
    private List<TabBean> tabs;
    private List<PlacementBean> placements;

    public String getChannel() {
        return channel;
    }

    public NewClientVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public List<PlacementBean> getPlacements() {
        return placements;
    }

    public int getLayoutVersion() {
        return layoutVersion;
    }

    /**
     * Filled only from JSON; no constructor or setter assigns it.
     */
    private NewClientVersionInfo versionInfo;

    /**
     * Used when no setting is stored yet. The other fields stay null or 0 until a full setting
     * arrives through saveSettings.
     */
    public ItemSetting(int minVersion, String channel) {
        this.minVersion = minVersion;
        this.channel = channel;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
