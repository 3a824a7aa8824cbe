/*
 * Builds LibraryPlayListActivity through its whole start-up and checks three things. The
 * presenter's view is the first child of the activity's own root, it is sized to match the parent
 * both ways, and it already shows the playlist tab text that initData fills in. It then runs the
 * lifecycle through destroy and checks that the presenter reference is cleared and ActivityTracker
 * no longer reports this screen as the top activity.
 */
package com.belnelin.boomplay.tv.tvbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.library.LibraryPlayListActivity;
import com.belnelin.boomplay.tv.util.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A presenter screen builds its presenter's view, fills its window with it, and lets go of it when closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class BasePresenterActivityTest {
    @Test
    public void presenterViewFillsTheRootBeforeInitData_andIsReleasedOnDestroy() {
        // setup runs create, start and resume, so the layout and initData have both run before the
        // checks.
        ActivityController<LibraryPlayListActivity> controller = Robolectric.buildActivity(LibraryPlayListActivity.class).setup();
        LibraryPlayListActivity screen = controller.get();
        // The first child of android.R.id.content is the layout the activity set, and the
        // presenter's view is expected as that layout's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View view = root.getChildAt(0);
        assertSame(screen.presenter.getView(), view);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // initData found the presenter ready: its tab strip shows the default playlist tab.
        assertTrue(AppHost.texts(view).toString(), AppHost.texts(view).contains("My PlayList"));
        assertSame(screen, ActivityTracker.getTopActivity());

        // Only after destroy do the presenter field and the tracker's top activity change.
        controller.pause().stop().destroy();
        assertNull(screen.presenter);
        assertNotSame(screen, ActivityTracker.getTopActivity());
    }
}
