/*
 * Same shape as ColMoreBean: one cols list of Col entries for a page of collections.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Col;
import java.util.List;

/**
 * A page of collections.
 */
public class CollistBean {
    private List<Col> cols;

    public List<Col> getCols() {
        return cols;
    }

}
