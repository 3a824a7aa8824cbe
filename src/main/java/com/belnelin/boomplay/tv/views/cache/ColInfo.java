package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.holders.StringPair;

import java.util.List;

public class ColInfo {
    private String id;
    private String name;
    private int type;
    private String description;
    private String icon;
    private String link;
    private JsonObject data;
    private List<StringPair> pairs;
    private String title;
    private String subtitle;
    private String tag = null;
    private String source = null;
    private String extra = null;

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
}
