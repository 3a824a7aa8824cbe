/*
 * Mutable holder of string, int, JSON and list fields that describe one collection entry, filled
 * through setters and read back through getters. It has no logic beyond plain field access.
 * Setters store exactly the reference they are given, and getters return that same reference. A
 * caller that changes a returned JsonObject or List therefore changes this entry's state too.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.holders.StringPair;

import java.util.List;

public class ColInfo {
    private String id;
    private String name;
    /**
     * Defaults to 0 until setType is called, and no range is checked on the stored value.
     */
    private int type;
    private String description;
    private String icon;
    private String link;
    /**
     * Kept as an untyped Gson JsonObject and shared by reference with whoever set it or reads it.
     */
    private JsonObject data;
    /**
     * Null until setPairs is called; the list passed in is stored as is, not copied.
     */
    private List<StringPair> pairs;
    private String title;
    private String subtitle;
    /**
     * The explicit null matches the field default, so getTag, getSource and getExtra all return
     * null for an entry that never had them set.
     */
    private String tag = null;
    private String source = null;
    private String extra = null;
    private String smIconId;
    private String coverUrl;
    /**
     * An int defaulting to 0, so an entry whose total was never set reads the same as one set to
     * 0.
     */
    private int total;
    private int version;
    private String alias;
    private String colId;
    private String country;
    private String bigIconId;
    /**
     * Stored as a raw string; no parsing or format check happens here or in its setter.
     */
    private String lastUpdate;
    private String updatePath;
    private String imageDir;

    public String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLink() {
        return this.link;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Returns the stored JsonObject itself, so edits made through it are visible to every other
     * holder of this entry.
     */
    public JsonObject getData() {
        return this.data;
    }

    public List<StringPair> getPairs() {
        return this.pairs;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSource() {
        return this.source;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    // the value is not stored
    public void setLabel(String label) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    // the value is not stored
    public void setStatus(int status) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * through getPairs.
     */
    public void setPairs(List<StringPair> pairs) {
        this.pairs = pairs;
    }

    // the value is not stored
    public void setNote(String note) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSmIconId() {
        return this.smIconId;
    }

    public void setSmIconId(String smIconId) {
        this.smIconId = smIconId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getColId() {
        return this.colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBigIconId(String bigIconId) {
        this.bigIconId = bigIconId;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUpdatePath() {
        return this.updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public String getImageDir() {
        return this.imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }
}
