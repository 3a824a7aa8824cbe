/*
 * Holds a list of keyword strings; getKeywords returns that same list, or null if the field was
 * never filled.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.List;

/**
 * The suggested search keywords.
 */
public class KeywordsBean {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

}
