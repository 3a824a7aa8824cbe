/*
 * Public-field holder for one name string and its value string.
 */
package com.belnelin.boomplay.tv.views.holders;

public class StringPair {
    public String name;
    public String value;
}
