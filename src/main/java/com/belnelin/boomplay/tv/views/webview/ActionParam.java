package com.belnelin.boomplay.tv.views.webview;

/**
 * One extra a web page passes with JsBridge.callAndroid: key, value as text, and type ("int",
 * "boolean", anything else is a string).
 */
public class ActionParam {
    private String key;
    private String value;
    private String type;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
