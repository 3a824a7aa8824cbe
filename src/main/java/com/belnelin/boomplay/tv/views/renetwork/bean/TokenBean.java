/*
 * Holds a single token string, null until set.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * A verification token.
 */
public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }

}
