/*
 * Pairs a label with a count; the fields are public, so the getters and setters reach the same
 * values as direct access.
 */
package com.belnelin.boomplay.tv.views.holders;

public class LabelEntry {
    public String label;
    public int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
