package com.belnelin.boomplay.tv.views.newUI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.DeviceMedia;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.ArtistDetailMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.ArtistDetailSongMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailVideoActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.Taps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search from the home: hot keywords, recent searches, the seven result tabs, the singer card, local search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class SearchTest {

    /** Types into the box and presses the keyboard's search key. */
    public static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the search from the home's search box. */
    public static View openSearch(MainActivity home) {
        home.findViewById(R.id.bt_search).performClick();
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_fragment_layout).getView();
    }

    /** Clicks the result tab with this title and returns what that tab shows once it has loaded. */
    static List<String> tab(Activity activity, View search, String title, String expected) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (AppHost.texts(strip.getChildAt(i)).contains(title)) strip.getChildAt(i).performClick();
        }
        View page = shownPage(search);
        AppHost.waitFor(() -> { GuideTest.frames(activity, 50); return AppHost.texts(page).contains(expected); }, 10000);
        return AppHost.texts(page);
    }

    /** The result tab that shows now. */
    static View shownPage(View search) {
        ViewPager pager = search.findViewById(R.id.fragment_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void keywordsHistoryTabsSingerCardAndLocalSearch() throws Exception {
        MainActivity home = GuideTest.openHome();
        DeviceMedia.install();
        View search = openSearch(home);
        AppHost.waitFor(() -> AppHost.texts(search).containsAll(Arrays.asList("light", "river", "night", "sun", "live")), 10000);

        // A blank query is refused with a hint; six searches keep the last five, newest first.
        EditText box = search.findViewById(R.id.et_title);
        search(box, "   ");
        assertEquals("Please enter a search keyword", ShadowToast.getTextOfLatestToast());
        for (String q : new String[]{"sun", "night", "river", "live", "light", "deep"}) search(box, q);
        search.findViewById(R.id.ib_clear).performClick();
        GuideTest.frames(home, 200);
        RecyclerView history = search.findViewById(R.id.history_recyclerView);
        assertEquals(Arrays.asList("deep", "light", "live", "river", "night"), AppHost.texts(history));

        // A recent search runs again: the singer card of the first artist, and the matches in the tabs.
        history.getChildAt(0).performClick();
        View card = (View) search.findViewById(R.id.singer_name).getParent();
        AppHost.waitFor(() -> AppHost.texts(card).contains("Deep Harbour"), 10000);
        assertEquals(Arrays.asList("Deep Harbour", "1 release", "5 Songs", "16 Videos"), AppHost.texts(card));
        assertTrue(tab(home, search, "Albums", "No results").contains("No results"));
        assertTrue(tab(home, search, "Songs", "Deep Water").contains("Deep Water"));
        shownPage(search).findViewById(R.id.list_video_icon).performClick();   // the song's video button opens its video
        assertEquals(DetailVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab(home, search, "Artists", "Deep Harbour").contains("Deep Harbour"));
        ImageView artist = shownPage(search).findViewById(R.id.img);
        AppHost.waitFor(() -> artist.getDrawable() instanceof BitmapDrawable, 10000);   // the artist's picture
        assertTrue(tab(home, search, "Videos", "Deep Water (Session)").contains("Deep Water (Session)"));
        assertTrue(tab(home, search, "Users", "No results").contains("No results"));

        // The singer card opens the artist's top songs from the server.
        DeviceMedia.addSong("Meadow", "Ona Reed", "Field Notes", 1, 14);
        DeviceMedia.addSong("Deep Quarry", "Kip Moss", "Field Notes", 2, 14);
        card.performClick();
        Activity songs = AppHost.next(home, 1000);
        assertEquals(ArtistDetailSongMoreActivity.class, songs.getClass());
        View list = songs.findViewById(R.id.recycler_layout);
        AppHost.waitFor(() -> AppHost.texts(list).contains("Quiet Storm"), 10000);
        assertTrue(AppHost.texts(songs.getWindow().getDecorView()).containsAll(Arrays.asList("Top songs",
                "Golden Dust", "Market Day", "Fever Dream", "River Bend", "Quiet Storm")));

        // Its search filters the songs on the device, by title or artist.
        AppHost.waitFor(() -> LocalMediaManager.getInstance().getUnsyncedMusicList().size() == 2, 10000);
        songs.findViewById(R.id.imgSearch).performClick();
        View local = songs.findViewById(R.id.frameLayoutSearch);
        EditText filter = local.findViewById(R.id.et_title);
        filter.setText("deep");
        GuideTest.frames(songs, 100);
        assertTrue(AppHost.texts(local).contains("Deep Quarry"));
        assertFalse(AppHost.texts(local).contains("Meadow"));
        filter.setText("ona");
        GuideTest.frames(songs, 100);
        assertTrue(AppHost.texts(local).contains("Meadow"));
        filter.setText("zzz");
        GuideTest.frames(songs, 100);
        assertTrue(AppHost.texts(local).containsAll(Arrays.asList("No results", "Search online")));

        // Back on the card, its release count opens the artist's albums, paged from the server (a more list).
        search.findViewById(R.id.singer_albums).performClick();
        Activity albums = AppHost.next(home, 1000);
        assertEquals(ArtistDetailMoreActivity.class, albums.getClass());
        AppHost.waitFor(() -> AppHost.texts(albums.findViewById(R.id.recycler_layout)).contains("Harbour Lights"), 10000);
        assertTrue(AppHost.texts(albums.getWindow().getDecorView()).contains("Releases"));

        // A tap on an album, a playlist or an article result opens it.
        search(box, "ni");
        tab(home, search, "Albums", "Morning Light");
        Taps.press(shownPage(search), "Morning Light");
        assertEquals("301", shadowOf(home).getNextStartedActivity().getSerializableExtra("colID"));
        tab(home, search, "Playlists", "Jazz Nights");
        Taps.press(shownPage(search), "Jazz Nights");
        assertEquals("403", shadowOf(home).getNextStartedActivity().getSerializableExtra("colID"));
        tab(home, search, "Articles", "Making of Morning Light");
        Taps.press(shownPage(search), "Making of Morning Light");
        assertEquals(801, shadowOf(home).getNextStartedActivity().getIntExtra("blogId", 0));

        // Signed in, the user card hides the follow button on the user's own card only; the next user's card shows it.
        SignIn.as("5550101", "ada123");
        TextView name = search.findViewById(R.id.owner_name);
        View follow = search.findViewById(R.id.rl_rx_rippleview);
        search(box, "ada");
        AppHost.waitFor(() -> { GuideTest.frames(home, 50); return name.getText().toString().equals("Ada Lane"); }, 10000);
        ImageView avatar = search.findViewById(R.id.circle_img);
        AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable, 10000);   // the user's avatar
        assertEquals(View.INVISIBLE, follow.getVisibility());
        search(box, "ben");
        AppHost.waitFor(() -> { GuideTest.frames(home, 50); return name.getText().toString().equals("Ben Okoro"); }, 10000);
        assertEquals(View.VISIBLE, follow.getVisibility());
    }
}
