/*
 * Holds the account details returned for a confirmed TV sign-in token: phone and its country code,
 * account and accountType, and pw. Each is exposed read-only through its getter.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

/**
 * The account a TV sign-in token was confirmed for.
 */
public class TvTokenAuth {
    private String phone;
    private String account;
    private String accountType;
    private String phoneCountryCode;
    private String pw;

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getPw() {
        return pw;
    }

}
