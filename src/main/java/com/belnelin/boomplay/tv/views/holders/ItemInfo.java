/*
 * Mutable holder of a name, an integer count and a tag array; setTags stores the caller's array
 * reference, and getTags hands back that same array.
 */
package com.belnelin.boomplay.tv.views.holders;

public class ItemInfo {
    private String name;
    private int count;
    private String[] tags;

    public String[] getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
