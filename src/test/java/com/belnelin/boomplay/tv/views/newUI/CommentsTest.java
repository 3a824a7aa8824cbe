package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A video's comments and hot comments, posting, liking and a comment's replies, from the home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class CommentsTest {

    private static List<Comment> onServer() {
        return ApiClient.getApiService().getTargetComments(0, 50, null, "503", "VIDEO", null).blockingFirst().getComments();
    }

    private static void post(Activity screen, String text) throws InterruptedException {
        Thread.sleep(1100);   // Post ignores taps within a second (of the wall clock) of the last one
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        screen.findViewById(R.id.btn_post).performClick();
    }

    @Test
    public void commentsPagesPostLikeAndReplies() throws Exception {
        Activity videos = VideoViews.openPlaylist(GuideTest.openHome());
        AppHost.waitFor(() -> VideoViews.shown(videos).contains("Late Train (Live) - Milo Grant"), 10000);
        View row = VideoViews.row(videos, videos.findViewById(R.id.recycler_layout), "Late Train (Live) - Milo Grant");
        row.findViewById(R.id.video_comment_layout).performClick();
        Activity comments = AppHost.next(videos, 2000);
        RecyclerView list = comments.findViewById(R.id.comment_recycler);
        AppHost.waitFor(() -> VideoViews.shown(comments).contains("Comments (18)"), 10000);
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("Dee Quill", "Late Train note 19", "@Ben Okoro: Late Train note 1")));
        List<String> seen = HomeTest.scrolled(comments, list);   // the end of the first page asks for the second
        assertTrue(seen.contains("Late Train note 2"));
        AppHost.waitFor(() -> VideoViews.shown(comments).contains("Comments (19)"), 10000);
        assertTrue(HomeTest.scrolled(comments, list).contains("Late Train note 1"));

        // Signed out, Post asks the user to sign in.
        comments.findViewById(R.id.tv_default_input).performClick();
        post(comments, "Great show tonight");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        SignIn.as("5550102", "ben123");
        // A like goes to the server through the message queue; the count shows at once.
        View liked = VideoViews.row(comments, list, "Late Train note 19");
        liked.findViewById(R.id.btn_like).performClick();
        assertEquals("1", ((android.widget.TextView) VideoViews.row(comments, list, "Late Train note 19").findViewById(R.id.tv_like_count)).getText().toString());
        AppHost.waitFor(() -> onServer().get(0).getLikeCount() == 1, 10000);

        // A blank comment is not sent; a real one is, and the lists load again with it (and the hot comment) on top.
        post(comments, "   ");
        assertEquals(19, onServer().size());
        post(comments, "Great show tonight");
        AppHost.waitFor(() -> AppHost.texts(list).contains("Great show tonight"), 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Great show tonight", onServer().get(0).getComment());
        assertEquals("Ben Okoro", onServer().get(0).getName());
        assertTrue(VideoViews.shown(comments).contains("Top comment (1)"));

        // The first comment's replies (on the second page again): its history lists the reply.
        HomeTest.scrolled(comments, list);
        AppHost.waitFor(() -> VideoViews.shown(comments).contains("Comments (20)"), 10000);
        VideoViews.row(comments, list, "Top comment (1)");   // a later page does not count the hot comment again
        View first = VideoViews.row(comments, list, "Late Train note 1");
        ((View) first.findViewById(R.id.tv_reply_count)).performClick();
        Activity history = AppHost.next(comments, 2000);
        AppHost.waitFor(() -> VideoViews.shown(history).contains("Late Train note 19"), 10000);
        assertTrue(VideoViews.shown(history).contains("Replies (1)"));
    }
}
