/*
 * Checks that filtering comment groups for a page keeps the video group and the comment group of
 * that page only, with nothing for a page that has no group.
 */
package com.belnelin.boomplay.tv.views.util;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.views.newmodel.VideoDetailGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The video detail list keeps its video group and only the comment group of the page just loaded. */
public class VideoGroupFilterTest {

    @Test
    public void keepsVideosAndTheRequestedCommentPage() {
        VideoDetailGroup videos = new VideoDetailGroup(VideoDetailGroup.GROUP_VIDEOS, 0, null, null);
        VideoDetailGroup page0 = new VideoDetailGroup(VideoDetailGroup.GROUP_COMMENTS, 0, null, null);
        VideoDetailGroup page1 = new VideoDetailGroup(VideoDetailGroup.GROUP_COMMENTS, 1, null, null);
        List<VideoDetailGroup> groups = new ArrayList<>(Arrays.asList(videos, page0, page1));
        // Page 1 drops page0 and keeps page1; page 2 matches no comment group, leaving just the
        // videos.
        assertEquals(Arrays.asList(videos, page1), VideoGroupFilter.filterCommentGroups(groups, 1));
        assertEquals(Arrays.asList(videos), VideoGroupFilter.filterCommentGroups(groups, 2));
    }
}
