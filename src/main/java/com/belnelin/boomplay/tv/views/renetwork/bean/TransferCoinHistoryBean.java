/*
 * Wraps a single list of TransferCoinsHistory entries. The getter returns the stored list itself,
 * which is null until setHistory is called.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.TransferCoinsHistory;

import java.util.List;

public class TransferCoinHistoryBean {

    private List<TransferCoinsHistory> history;

    public List<TransferCoinsHistory> getHistory() {
        return history;
    }

    public void setHistory(List<TransferCoinsHistory> history) {
        this.history = history;
    }
}
