/*
 * Public-field holder pairing a text label with an integer count.
 */
package com.belnelin.boomplay.tv.views.holders;

public class LabelCount {
    public int count;
    public String label;
}
