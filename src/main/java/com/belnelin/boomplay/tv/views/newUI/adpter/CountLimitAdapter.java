/*
 * Caps how many rows a quick adapter reports, so a list can show only its first entries.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class CountLimitAdapter<T> extends BaseQuickAdapter<T> {
    private int limitCount = 0;

    public CountLimitAdapter(Context content, int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setLimit(int limit) {
        // The limit is clamped to the count at call time: with 10 items, 3 stays 3 and 20 becomes
        // 10. A limit of 0, or an empty list, means no cap.
        limitCount = limit < super.getItemCount() ? limit : super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return limitCount == 0 ? super.getItemCount(): limitCount;
    }
}
