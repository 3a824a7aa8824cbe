package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.setting.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The signed-in owner adds a song to her playlist from another collection, then edits the playlist: edit mode, select a song, remove it (after confirming), drag another above its neighbour, done; sets it private; adds a favourite song (refused while it holds 2000). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w360dp-h640dp-port")
public class DetailColEditTest {
    /** A field (as JSON) of a playlist on the stand-in server (its store is package-private: read by reflection). */
    static String serverField(String colId, String name) throws Exception {
        Object store = field(AppHost.startServer(), "store");
        Object col = ((java.util.Map<?, ?>) field(store, "cols")).get(colId);
        return String.valueOf(col.getClass().getMethod("get", String.class).invoke(col, name));
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A finger tap on a list row (the add-songs list reacts to touches on its rows, not clicks). */
    static void tap(View row) {
        RecyclerView rv = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A long press on the row showing {@code text}, then a finger drag onto the row showing {@code onto}, then lift. */
    static void drag(Activity a, RecyclerView rv, String text, String onto) {
        View from = rv.findContainingItemView(Screens.clickable(rv, text)), to = rv.findContainingItemView(Screens.clickable(rv, onto));
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f, y2 = to.getTop() < from.getTop() ? to.getTop() + 1 : to.getBottom() - 1;
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        GuideTest.frames(a, 800);
        for (int i = 1; i <= 8; i++) {
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + (y2 - y) * i / 8, 0));
            GuideTest.frames(a, 50);
        }
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y2, 0));
        GuideTest.frames(a, 500);
    }

    @Test
    public void ownerRemovesASong() throws Exception {
        MainActivity home = GuideTest.openHome();
        SignIn.as("5550104", "dee123");
        // Add to playlist from another collection: a song's menu offers her playlists; Slow River joins
        // Quill Tapes, not yet opened here, in front of the songs it holds.
        home.handleIntent(new Intent().putExtra("isFromScheme", true).putExtra("itemType", "COL")
                .putExtra("colID", "401").putExtra("colType", 1));
        Activity chill = AppHost.next(home, 1000);
        RecyclerView songs = chill.findViewById(R.id.list);
        AppHost.waitFor(() -> AppHost.texts(songs).contains("Slow River"), 10000);
        songs.findContainingItemView(AppHost.find(songs, "Slow River")).findViewById(R.id.list_operation).performClick();
        Screens.clickable(Screens.dialog(), chill.getString(R.string.add_to_playlist)).performClick();
        GuideTest.frames(chill, 300);
        Screens.clickable(Screens.dialog(), "Quill Tapes").performClick();
        AppHost.waitFor(() -> serverField("407", "musicIDs").startsWith("[\"3\",\"1\",\"2\""), 10000);
        assertTrue(serverField("407", "musicIDs").endsWith("\"16\",\"18\"]"));
        chill.finish();

        home.handleIntent(new Intent().putExtra("isFromScheme", true).putExtra("itemType", "COL")
                .putExtra("colID", "407").putExtra("colType", 1));
        Activity detail = AppHost.next(home, 1000);
        RecyclerView list = detail.findViewById(R.id.list);
        View edit = detail.findViewById(R.id.edit_img);
        AppHost.waitFor(() -> AppHost.texts(list).contains("First Light") && edit.getVisibility() == View.VISIBLE, 10000);
        edit.performClick();
        GuideTest.frames(detail, 100);
        Screens.clickable(list, "First Light").performClick();
        GuideTest.frames(detail, 100);
        detail.findViewById(R.id.remove_selected_layout).performClick();
        Screens.answer("Remove 1 song from this playlist?", detail.getString(R.string.yes));
        GuideTest.frames(detail, 200);
        assertFalse(AppHost.texts(list).contains("First Light"));
        // The removal reaches the server through the sync queue.
        AppHost.waitFor(() -> !serverField("407", "musicIDs").contains("\"1\""), 10000);
        // Reorder: a long press on Blue Hour drags it above Open Window; the new order shows and reaches the server.
        drag(detail, list, "Blue Hour", "Open Window");
        java.util.List<String> shown = AppHost.texts(list);
        assertTrue(shown.indexOf("Blue Hour") < shown.indexOf("Open Window"));
        AppHost.waitFor(() -> serverField("407", "musicIDs").startsWith("[\"3\",\"4\",\"2\",\"6\""), 10000);
        detail.findViewById(R.id.tv_edit_done).performClick();
        GuideTest.frames(detail, 200);
        assertTrue(edit.getVisibility() == View.VISIBLE);

        // Privacy: the more menu's "Set as private" makes the playlist private on the server.
        detail.findViewById(R.id.more_img).performClick();
        GuideTest.frames(detail, 100);
        Screens.clickable(Screens.dialog(), detail.getString(R.string.set_as_private)).performClick();
        AppHost.waitFor(() -> "\"T\"".equals(serverField("407", "isPrivate")), 10000);

        // Adding songs: edit mode's "Add songs" -> My favourite songs -> add one.
        GuideTest.frames(detail, 800);
        edit.performClick();
        GuideTest.frames(detail, 100);
        Screens.clickable(list, "Add songs").performClick();
        GuideTest.frames(detail, 300);
        tap(Screens.clickable(detail.getWindow().getDecorView(), detail.getString(R.string.my_favorite_song)));
        GuideTest.frames(detail, 1000);
        // At 2000 songs the playlist takes no more: the tick is refused with a note.
        com.belnelin.boomplay.tv.views.newmodel.ColDetail held = com.belnelin.boomplay.tv.views.cache.CacheManager.getInstance().getColDetail("407", "q1004-1");
        int count = held.getSongCount();
        held.setSongCount(2000);
        Screens.clickable(detail.getWindow().getDecorView(), "River Bend").performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(detail.getString(R.string.tip_playlist_max_songs_count)));
        assertFalse(AppHost.texts(detail.getWindow().getDecorView()).contains("1 song added"));
        held.setSongCount(count);
        GuideTest.frames(detail, 800);
        Screens.clickable(detail.getWindow().getDecorView(), "River Bend").performClick();
        GuideTest.frames(detail, 300);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("1 song added"));
        detail.onBackPressed();
        GuideTest.frames(detail, 300);
        detail.onBackPressed();
        GuideTest.frames(detail, 500);
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("11 songs", "River Bend")));
        AppHost.waitFor(() -> serverField("407", "musicIDs").contains("\"19\""), 10000);
    }
}
