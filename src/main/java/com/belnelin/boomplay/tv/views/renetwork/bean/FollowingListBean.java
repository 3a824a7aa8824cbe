/*
 * Response wrapper for one page of followed users, each a People entry, under following.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.People;
import java.util.List;

/**
 * A page of followed users.
 */
public class FollowingListBean {
    private List<People> following;

    public List<People> getFollowing() {
        return following;
    }

}
