package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.belnelin.boomplay.tv.views.newmodel.LibHead;

/**
 * Passes a null list to the superclass; m() always throws AbstractMethodError.
 */
public class LibHeadAdapter extends com.chad.library.a.a.c<LibHead> {

    protected LibHeadAdapter() {
        super(null);
    }

    @Override
    protected void m(com.chad.library.a.a.e helper, Object item) {
        throw new AbstractMethodError();
    }

}
