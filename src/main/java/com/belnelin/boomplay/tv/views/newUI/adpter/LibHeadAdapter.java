package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.views.newmodel.LibHead;

/**
 * Passes a null list to the superclass; convert() always throws AbstractMethodError.
 */
public class LibHeadAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<LibHead> {

    protected LibHeadAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LibHead item) {
        throw new AbstractMethodError();
    }

}
