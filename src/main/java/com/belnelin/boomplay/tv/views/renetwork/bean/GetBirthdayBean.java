/*
 * Holds the title and content strings of the birthday gift message as returned by the server.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The birthday gift text.
 */
public class GetBirthdayBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
