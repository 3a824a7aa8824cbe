/*
 * Feeds HomeMusicLoader.fromHomeBean three server answers in a row, parsed with Gson, and checks
 * the Music tab's groups it returns. The first, full answer fills the cache. The second, a patch,
 * is applied over that cache, and the third finds the cached version current and returns what is
 * cached. The three calls therefore depend on their order, each resting on the cache left by the
 * one before.
 */
package com.belnelin.boomplay.tv.music.home;

import static org.junit.Assert.assertEquals;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.music.entity.TVMusicEntity;
import com.belnelin.boomplay.tv.views.AppInitializer;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetMusicHomeBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of the Music tab's home groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class HomeMusicLoaderTest {

    /**
     * Only the listed group names reach the tab; a patch answer's NewFeed or Peoples groups never replace a
     * cached group; an answer with no groups (the cached version is current) shows the cached groups.
     */
    @Test
    public void homeGroupRules() {
        // The app initializer must be done before the loader runs; this waits up to 10 s.
        AppHost.waitFor(() -> AppInitializer.getInstance().isInitialized(), 10000);
        TVMusicEntity full = home("{nowDataVersion:1,cacheCountryCode:'US',grps:[{countryGrpID:'11',name:'Slides',cols:[{colID:'401'}]},"
                + "{countryGrpID:'12',name:'Charts (Week 36)',cols:[{colID:'402',name:'Top 10'}]},{countryGrpID:'14',name:'Artists',cols:[]},"
                + "{countryGrpID:'13',name:'New Releases',cols:[{colID:'305',name:'Sun Dance'}]},{countryGrpID:'17',name:'Peoples',cols:[]}]}");
        // The "Slides" group goes to the slides list rather than the group map; its one collection
        // gives size 1.
        assertEquals(1, full.getSlidesList().size());
        // The map keeps the answer's order, so Charts comes before New Releases, and Artists and
        // Peoples are dropped. Copying the keys into an ArrayList lets them be compared with a
        // list.
        assertEquals(Arrays.asList("Charts (Week 36)", "New Releases"), new ArrayList<>(full.getGrpsMap().keySet()));

        // The patch has a newer nowDataVersion, an empty grps and changed groups in mutableGrps,
        // matched to cached groups by countryGrpID.
        TVMusicEntity patched = home("{nowDataVersion:2,cacheCountryCode:'US',grps:[],mutableGrps:["
                + "{countryGrpID:'12',name:'NewFeed',cols:[{colID:'9',name:'Feed'}]},"
                + "{countryGrpID:'12',name:'Charts (Week 36)',cols:[{colID:'401',name:'Chill Mix'}]},"
                + "{countryGrpID:'13',name:'Peoples',cols:[{colID:'8',name:'People'}]}]}");
        // The NewFeed entry shares id 12 and the Peoples entry shares id 13, yet neither renames
        // or adds a group.
        assertEquals(Arrays.asList("Charts (Week 36)", "New Releases"), new ArrayList<>(patched.getGrpsMap().keySet()));
        // The Charts entry with id 12 replaces that group's collections, so "Top 10" becomes
        // "Chill Mix".
        assertEquals("Chill Mix", patched.getGrpsMap().get("Charts (Week 36)").get(0).getName());
        assertEquals("Sun Dance", patched.getGrpsMap().get("New Releases").get(0).getName());

        // This answer has the same version as the last one and no groups of either kind, so both
        // slides and groups come from the cache.
        TVMusicEntity current = home("{nowDataVersion:2,cacheCountryCode:'US',grps:[],mutableGrps:[]}");
        assertEquals(1, current.getSlidesList().size());
        assertEquals("Chill Mix", current.getGrpsMap().get("Charts (Week 36)").get(0).getName());
        // After these answers, the cache's minimum version reads 2, the nowDataVersion of the last
        // two answers.
        assertEquals(2, CacheManager.getInstance().getMinVersion());
    }

    private static TVMusicEntity home(String answer) {
        // blockingFirst waits for the loader's first emission, which is cast to the tab's entity.
        return (TVMusicEntity) HomeMusicLoader.fromHomeBean(new Gson().fromJson(answer, GetMusicHomeBean.class)).blockingFirst();
    }
}
