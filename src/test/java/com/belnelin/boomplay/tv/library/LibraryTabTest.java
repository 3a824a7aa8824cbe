/*
 * Tests the Library tab's four local screens. Ten songs and two videos are written to the device
 * through DeviceMedia, and then a user with one playlist of their own signs in. The test waits
 * until the local media manager lists ten songs and two videos and the session's playlist cache
 * holds one playlist before opening the tab. Songs and the playlist show eight a page, so ten
 * items split into pages of 8 and 2; albums group the songs by album.
 */
package com.belnelin.boomplay.tv.library;

import static com.belnelin.boomplay.tv.library.LibraryViews.key;
import static com.belnelin.boomplay.tv.library.LibraryViews.press;
import static com.belnelin.boomplay.tv.library.LibraryViews.shows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.service.ServiceHost;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Library tab's local songs, local videos, my playlists and local albums, signed in, with media on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h1000dp-land")
public class LibraryTabTest {
    /**
     * Alphabetical names; index i becomes track i + 1, and the first six go to one album.
     */
    static final String[] SONGS = {"Amber", "Birch", "Cedar", "Dune", "Ember", "Fjord", "Grove", "Heath", "Isle", "Juniper"};

    @Test
    public void localSongsVideosPlaylistsAndAlbums() throws Exception {
        Activity main = AppHost.launch();
        ServiceHost.run();
        // Ten songs (six on one album, four on another) and two videos copied onto the TV.
        DeviceMedia.install();
        for (int i = 0; i < SONGS.length; i++) {
            // Tracks 1 to 6 go to "Harbour Tapes" by Ona Reed and 7 to 10 to "Field Notes" by Kip
            // Moss, each 14 s long.
            DeviceMedia.addSong(SONGS[i], i < 6 ? "Ona Reed" : "Kip Moss", i < 6 ? "Harbour Tapes" : "Field Notes", i + 1, 14);
        }
        // The file is kept so the player's videoID can be compared with its path.
        File beach = DeviceMedia.addVideo("Beach Day", "Ona Reed");
        DeviceMedia.addVideo("Rooftop", "Kip Moss");
        SignIn.as("5550104", "dee123");
        // All three must hold: the song and video lists come from the device store, and the
        // playlist comes from the server after sign-in.
        AppHost.waitFor(() -> LocalMediaManager.getInstance().getAllMusicList("All").size() == 10
                && LocalMediaManager.getInstance().getAllVideoList("All").size() == 2
                && UserSession.getInstance().getLocalColCache().getAllCols().size() == 1, 15000);

        main.findViewById(R.id.mNavigationLinearLayout_id).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        View tab = main.findViewById(R.id.fragment_layout);
        shows(tab, Arrays.asList("Songs", "Playlist", "Video", "Albums"));

        // Songs: eight a page, the page buttons stop at the ends, a tap plays the song.
        main.findViewById(R.id.songs).performClick();
        Activity songs = AppHost.next(main, 2000);
        View songsRoot = songs.getWindow().getDecorView();
        // Ten songs at eight a page make two pages.
        AppHost.waitFor(() -> AppHost.texts(songsRoot).contains("1 / 2"), 10000);
        RecyclerView songList = songs.findViewById(R.id.libSongRecyclerView);
        assertEquals(8, songList.getAdapter().getItemCount());
        // Up on the first page stays there: "Amber" and "Heath", items 1 and 8, still show.
        songs.findViewById(R.id.play_list_up).performClick();
        shows(songsRoot, Arrays.asList("1 / 2", "Amber", "Heath"));
        songs.findViewById(R.id.play_list_next).performClick();
        // The second Next press is on the last page and does not move past "2 / 2".
        songs.findViewById(R.id.play_list_next).performClick();
        shows(songsRoot, Arrays.asList("2 / 2", "Isle", "Juniper"));
        // The last page holds 10 − 8 = 2 songs.
        assertEquals(2, songList.getAdapter().getItemCount());
        press(songs, "Juniper");
        assertEquals("Juniper", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
        songs.finish();

        // Videos: the local videos, a tap opens the player on the file.
        main.findViewById(R.id.video).performClick();
        Activity videos = AppHost.next(main, 2000);
        press(videos, "Beach Day");
        Activity player = AppHost.next(videos, 2000);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        // A local video is passed to the player as its file's absolute path.
        assertEquals(beach.getAbsolutePath(), player.getIntent().getStringExtra("videoID"));
        player.finish();
        videos.finish();

        // My playlists: the signed-in user's own playlist and its songs, eight a page.
        main.findViewById(R.id.playlist).performClick();
        Activity playlists = AppHost.next(main, 2000);
        View plRoot = playlists.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(plRoot).containsAll(Arrays.asList("Quill Tapes", "First Light", "1")), 10000);
        RecyclerView plSongs = playlists.findViewById(R.id.playlist_artists);
        assertEquals(8, plSongs.getAdapter().getItemCount());
        playlists.findViewById(R.id.play_list_next).performClick();
        // The second page holds the playlist's last two songs.
        AppHost.waitFor(() -> AppHost.texts(plRoot).containsAll(Arrays.asList("2", "Golden Dust", "Fever Dream")), 10000);
        assertEquals(2, plSongs.getAdapter().getItemCount());
        playlists.finish();

        // Local albums: each album with its song count, and the focused album's songs.
        main.findViewById(R.id.albums).performClick();
        Activity albums = AppHost.next(main, 2000);
        View alRoot = albums.getWindow().getDecorView();
        // The albums are listed in the order Field Notes, then Harbour Tapes, with counts from the
        // 4/6 split above.
        shows(alRoot, Arrays.asList("Field Notes", "4 songs", "Harbour Tapes", "6 songs", "1 / 1"));
        RecyclerView detail = albums.findViewById(R.id.play_list2);
        // At first the detail list shows the first album, Field Notes, whose songs run from Grove
        // to Juniper.
        assertEquals(4, detail.getAdapter().getItemCount());
        shows(detail, Arrays.asList("Grove", "Juniper"));
        RecyclerView albumList = albums.findViewById(R.id.play_list1);
        // Focusing the second album row, Harbour Tapes, switches the detail list to its six songs,
        // with no click.
        albumList.getChildAt(1).requestFocus();
        assertEquals(6, detail.getAdapter().getItemCount());
        shows(detail, Arrays.asList("Amber", "Fjord", "Ona Reed"));
        press(detail, "Cedar");
        // Pressing a song in an album's detail list selects it for playback, as on the songs
        // screen.
        assertEquals("Cedar", PlaybackManager.getInstance().getPlaylist().getSelectedTrack().getName());
    }
}
