/*
 * Wraps the list of online cover images offered as choices; getImages returns the stored list.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.OnlineImg;
import java.util.List;

/**
 * Cover images to pick from.
 */
public class PlaylistOnlineImageBean {
    private List<OnlineImg> images;

    public List<OnlineImg> getImages() {
        return images;
    }

}
