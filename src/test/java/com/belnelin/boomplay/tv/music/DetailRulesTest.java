package com.belnelin.boomplay.tv.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.tvcommon.helper.DetailHelper;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the detail screens rest on: which screen a collection opens, and play all of one not yet out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class DetailRulesTest {
    @Test
    public void screenByTypeAndPlayAllOfUnavailable() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Col types: 2 artist, 5 album, anything else a playlist; the id and version travel along.
        for (Object[] c : new Object[][]{{2, ArtistDetailActivity.class}, {5, AlbumDetailActivity.class},
                {1, PlaylistDetailActivity.class}, {0, PlaylistDetailActivity.class}}) {
            PlayerState.openCollection(from, gson.fromJson("{colID:'9',version:4,colType:" + c[0] + "}", Col.class));
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
            assertEquals(Arrays.asList("9", "4"), Arrays.asList(opened.getStringExtra("colID"), opened.getStringExtra("colVersion")));
        }
        PlayerState.openCollection(from, null);
        assertNull(shadowOf(from).getNextStartedActivity());

        // Play all of a collection not yet available tells the day it comes out instead of playing.
        ColDetail soon = gson.fromJson("{colID:'306',isAvailable:'F',availableTime:1893499200000}", ColDetail.class);
        DetailHelper.playOrShowExpired(soon, from, new PagedList<>(10));
        assertEquals("Available on January 1, 2030", ShadowToast.getTextOfLatestToast());
        // Nothing loaded yet (no detail, or no songs): the button does nothing.
        ShadowToast.reset();
        DetailHelper.playOrShowExpired(null, from, new PagedList<>(10));
        DetailHelper.playOrShowExpired(gson.fromJson("{colID:'301'}", ColDetail.class), from, new PagedList<>(10));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
