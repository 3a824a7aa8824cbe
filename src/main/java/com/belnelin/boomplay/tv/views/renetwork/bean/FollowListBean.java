/*
 * Response wrapper for one page of followers, each a People entry, read from followers.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.People;
import java.util.List;

/**
 * A page of followers.
 */
public class FollowListBean {
    private List<People> followers;

    public List<People> getFollowers() {
        return followers;
    }

}
