/*
 * Drops, in place, the comment groups that belong to a page other than the requested one, and
 * keeps every other group.
 */
package com.belnelin.boomplay.tv.views.util;

import com.belnelin.boomplay.tv.views.newmodel.VideoDetailGroup;

import java.util.Iterator;
import java.util.List;

public class VideoGroupFilter {
    public static List<VideoDetailGroup> filterCommentGroups(List<VideoDetailGroup> groups, int desgetPage) {
        Iterator<VideoDetailGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            VideoDetailGroup group = iterator.next();
            if ("group_comments".equals(group.getValue())) {
                if (group.getPageIndex() != desgetPage) {
                    // Removing through the iterator avoids ConcurrentModificationException; the
                    // list must support removal, and the caller's own list is changed and
                    // returned.
                    iterator.remove();
                }
            }
        }
        return groups;
    }
}
