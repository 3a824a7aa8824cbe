/*
 * Lists the transaction-type filters for the history. Each KeyBean pairs a name to show with the
 * key value that selects that filter.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.ArrayList;

/**
 * The transaction types the history can be filtered by.
 */
public class RechargeKey {
    private ArrayList<KeyBean> keys;

    public ArrayList<KeyBean> getKeys() {
        return keys;
    }

    public static class KeyBean {
        private String name;
        private String key;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }
    }
}
