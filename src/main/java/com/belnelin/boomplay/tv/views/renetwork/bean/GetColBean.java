/*
 * Response wrapper holding one page of People entries in the peoples list.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.People;
import java.util.List;

/**
 * A page of users.
 */
public class GetColBean {
    private List<People> peoples;

    public List<People> getPeoples() {
        return peoples;
    }

}
