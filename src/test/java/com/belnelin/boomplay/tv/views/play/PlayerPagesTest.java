package com.belnelin.boomplay.tv.views.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone player's cover, info and lyrics pages, the playlist dialog, playlists holding a song, more info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class PlayerPagesTest {
    @Test
    public void coverInfoAndLyricsPages() throws Exception {
        MusicPlayerCoverActivity cover = PhonePlayer.openCover("Quiet Storm");
        View page = cover.getWindow().getDecorView();
        assertTrue(AppHost.texts(page).containsAll(Arrays.asList("Quiet Storm", "Deep Harbour")));

        // Play and pause, next and previous.
        cover.findViewById(R.id.playpage_play).performClick();
        assertFalse(PlaybackManager.getInstance().getPlayer().isPlaying());
        cover.findViewById(R.id.playpage_play).performClick();
        AppHost.waitFor(() -> PlaybackManager.getInstance().getPlayer().isPlaying(), 5000);
        cover.findViewById(R.id.playpage_next).performClick();
        AppHost.waitFor(() -> AppHost.texts(page).contains("Long Way Home"), 5000);
        Thread.sleep(1100);   // a second skip within one second is ignored
        cover.findViewById(R.id.playpage_previous).performClick();
        AppHost.waitFor(() -> AppHost.texts(page).contains("Quiet Storm"), 5000);

        // Quiet Storm is one of Dee's favourites: a tap removes it, another adds it back.
        cover.findViewById(R.id.playpage_favorites).performClick();
        assertEquals("Removed from my favourites", ShadowToast.getTextOfLatestToast());
        cover.findViewById(R.id.playpage_favorites).performClick();
        assertEquals("Added to my favourites", ShadowToast.getTextOfLatestToast());

        // The playlist dialog lists the queue; a tap plays that song.
        cover.findViewById(R.id.playpage_list).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GuideTest.frames(cover, 100);
        assertEquals(Arrays.asList("Cancel", "River Bend", " - ", "Deep Harbour", "Quiet Storm", " - ", "Deep Harbour",
                "Long Way Home", " - ", "Nia Sol", "Clear"), AppHost.texts(dialog));
        ((View) AppHost.find(dialog, "River Bend").getParent()).performClick();
        AppHost.waitFor(() -> AppHost.texts(page).contains("River Bend"), 5000);

        // A drag that drifts too far down is no swipe; a swipe right opens the info page.
        PhonePlayer.swipe(cover, 40, 100, 260, 420);
        assertNull(shadowOf(cover).getNextStartedActivity());
        PhonePlayer.swipe(cover, 40, 200, 260, 210);
        Activity info = AppHost.next(cover, 500);
        View infoPage = info.getWindow().getDecorView();
        assertTrue(AppHost.texts(infoPage).containsAll(Arrays.asList("Deep Harbour", "Harbour Lights")));

        // The artist and album links open their collections; "In playlists" lists the server's playlists holding the song.
        info.findViewById(R.id.artists_layout).performClick();
        Intent artist = shadowOf(info).getNextStartedActivity();
        assertEquals(DetailColActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(Arrays.asList("204", 2), Arrays.asList(artist.getStringExtra("colID"), artist.getIntExtra("colType", 0)));
        info.findViewById(R.id.album_layout).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Arrays.asList("304", 5), Arrays.asList(album.getStringExtra("colID"), album.getIntExtra("colType", 0)));
        info.findViewById(R.id.playlist_layout).performClick();
        Activity playlists = AppHost.next(info, 500);
        AppHost.waitFor(() -> AppHost.texts(playlists.getWindow().getDecorView()).contains("Road Trip"), 10000);
        assertFalse(AppHost.texts(playlists.getWindow().getDecorView()).contains("Chill Mix"));

        // More info shows the song's fields from the server.
        info.findViewById(R.id.more_info_layout).performClick();
        Activity more = AppHost.next(info, 500);
        AppHost.waitFor(() -> AppHost.texts(more.findViewById(R.id.info_lLayout)).contains("Electronic"), 10000);
        assertEquals(Arrays.asList("Title:", "River Bend", "Artist:", "Deep Harbour", "Album:", "Harbour Lights", "Genre:", "Electronic",
                "Record label:", "Stand Records", "Year of release:", "2018"), AppHost.texts(more.findViewById(R.id.info_lLayout)));

        // Back on the cover page (a swipe left from the info page), a swipe left opens the lyrics page.
        PhonePlayer.swipe(info, 260, 200, 40, 210);
        MusicPlayerCoverActivity again = (MusicPlayerCoverActivity) AppHost.next(info, 500);
        assertTrue(info.isFinishing());
        PhonePlayer.swipe(again, 260, 200, 40, 210);
        Activity lyrics = AppHost.next(again, 500);
        AppHost.waitFor(() -> AppHost.texts(lyrics.getWindow().getDecorView()).contains("Request lyrics"), 10000);
        assertTrue(AppHost.texts(lyrics.getWindow().getDecorView()).containsAll(Arrays.asList("No lyrics for this song yet", "Add lyrics")));
    }
}
