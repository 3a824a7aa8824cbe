/*
 * A single Robolectric test walks the Videos part of the app from the home screen and checks each
 * screen by the texts it shows. It opens a video's detail and checks its player, favourite and
 * download actions, then a category, a channel, a playlist and the channel list, and ends with a
 * video handed in by a VIEW intent. The three helpers prepare a player's surface, read titles from
 * a list's adapter, and open a screen from a row. Order matters: the signed-out favourite check
 * must run before SignIn.as, and the free video is opened from the paid video's detail before both
 * are finished.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvcommon.TvControllerActivity;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomJCVideoPlayer;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import fm.jiecao.jcvideoplayer.JCVideoPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A video's detail (player, counts, also like, favourite, download), the video lists, and the local player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class VideosTest {

    /** The device decodes the player's file (the stand-in serves 2-second videos) once its surface is up. */
    private static void surfaceReady(CustomJCVideoPlayer player) {
        // This registers a 2000 ms duration for the exact data source in player.url. It must
        // happen before the surface callback below, which is when the player begins decoding.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The texture view is taken as the container's first child. Its listener is called by hand
        // with a 320x200 surface, because that call is what tells the player its surface exists.
        TextureView texture = (TextureView) player.textureViewContainer.getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        // Running 100 frames lets the player's queued callbacks reach the main thread before
        // callers assert its state.
        GuideTest.frames((Activity) player.getContext(), 100);
    }

    /**
     * Titles come from the adapter's data and not from bound rows, so they cover every loaded
     * item, whether or not it is on screen.
     */
    private static java.util.List<String> names(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object v : ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            out.add(((com.belnelin.boomplay.tv.views.newmodel.Video) v).getName());
        }
        return out;
    }

    /**
     * performClick works even on a hidden or zero-height view, so the test first asserts that a
     * user could reach the target. It then waits up to 2000 ms for the activity that the click
     * starts.
     */
    private static Activity open(Activity from, View row, int id) {
        assertTrue(row.findViewById(id).isShown() && row.findViewById(id).getHeight() > 0);   // a finger can reach it
        row.findViewById(id).performClick();
        return AppHost.next(from, 2000);
    }

    @Test
    public void videoDetailListsAndLocalPlayer() throws Exception {
        MainActivity home = GuideTest.openHome();
        HomeTest.openTab(home, "Videos");
        // A group title in the pager means the tab's data has loaded, so the recycler can be
        // searched.
        AppHost.waitFor(() -> AppHost.texts(home.findViewById(R.id.pager)).contains("New Videos"), 10000);
        RecyclerView groups = home.findViewById(R.id.recycler);
        ImageView playlistTile = VideoViews.row(home, groups, "Video Playlists").findViewById(R.id.img);
        AppHost.waitFor(() -> playlistTile.getDrawable() instanceof BitmapDrawable, 10000);   // a playlist row's video cover
        // clickable keeps the last match in depth-first order, which is the innermost clickable
        // view. The click therefore lands on the item itself rather than its enclosing row.
        VideoViews.clickable(VideoViews.row(home, groups, "Late Train (Live)"), "Late Train (Live)").performClick();
        Activity detail = AppHost.next(home, 2000);
        // The comment count appears only after the detail's data loads, so the test waits for it
        // before the other text checks.
        AppHost.waitFor(() -> VideoViews.shown(detail).contains("New comments (18)"), 10000);
        assertTrue(VideoViews.shown(detail).containsAll(Arrays.asList("Late Train (Live) - Milo Grant", "0 Views", "19",
                "You may also like", "First Light (Live)", "Deep Water (Session)", "Late Train note 19")));
        // The ad under "You may also like" is a banner that leaves room for the recommendations and comments.
        AppHost.waitFor(() -> detail.findViewById(R.id.native_main_image) != null, 10000);
        GuideTest.frames(detail, 100);
        // The banner must take under half the window's height. In a 1000-pixel window, 499 pixels
        // passes and 500 fails.
        assertTrue(detail.findViewById(R.id.native_main_image).getHeight() * 2 < detail.getWindow().getDecorView().getHeight());

        // The player starts on the server's file; play/pause, and full screen until back.
        CustomJCVideoPlayer player = detail.findViewById(R.id.video_player);
        // The expected URL is the test server's base URL plus video/503.avi. Id 503 is the one the
        // favourite check later finds on the server.
        assertEquals(AppHost.startServer().url() + "video/503.avi", player.url);
        surfaceReady(player);
        // The player is already playing after surfaceReady, with no tap on start.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // The parent is kept so the test can show that back returns the player to the place it
        // left when it went full screen.
        View normalParent = (View) player.getParent();
        player.fullscreenButton.performClick();
        assertSame(detail.findViewById(android.R.id.content), player.getParent());
        // Back first leaves full screen, and the detail activity stays open.
        detail.onBackPressed();
        assertSame(normalParent, player.getParent());
        assertFalse(detail.isFinishing());

        // Favourite while signed out asks to sign in; signed in, it is added and the server keeps it.
        detail.findViewById(R.id.video_favorite_layout).performClick();
        // While signed out, the favourite button shows a dialog instead of adding the video. The
        // dialog is dismissed before the retry.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Signing in without reopening the detail shows that the same screen reads the signed-in
        // state when it is clicked again.
        SignIn.as("5550103", "cleo123");
        detail.findViewById(R.id.video_favorite_layout).performClick();
        assertEquals("Added to my favourites", ShadowToast.getTextOfLatestToast());
        // Polling the server's collection until its videos contain "503" proves the add was sent,
        // not just announced by the toast.
        AppHost.waitFor(() -> ApiClient.getSecondaryApiService().getCollects().execute().body()
                .getAsJsonArray("videos").toString().contains("\"503\""), 10000);

        // Download: this video costs a coin the new user lacks; the free one from "also like" is queued.
        detail.findViewById(R.id.video_download_layout).performClick();
        // download_layout inside the dialog confirms the download. Without coins, only the toast
        // appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.download_layout).performClick();
        assertEquals(detail.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        Activity free = open(detail, VideoViews.row(detail, detail.findViewById(R.id.video_inner_item_recycler), "Deep Water (Session)"), R.id.video_detail_recycler_layout);
        AppHost.waitFor(() -> VideoViews.shown(free).containsAll(Arrays.asList("Deep Water (Session) - Deep Harbour", "No comments on this video yet")), 10000);
        free.findViewById(R.id.video_download_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_layout).performClick();
        // A non-null file for id 505 means the free video finished downloading into local storage.
        AppHost.waitFor(() -> LocalMediaManager.getInstance().getVideoFile("505") != null, 10000);   // downloaded
        // Both detail screens are finished so that the steps below start again from the home's
        // groups list.
        free.finish();
        detail.finish();

        // A category lists its videos page by page (18 a page).
        VideoViews.clickable(VideoViews.row(home, groups, "Live"), "Live").performClick();
        Activity category = AppHost.next(home, 2000);
        AppHost.waitFor(() -> VideoViews.shown(category).contains("First Light (Live) - The Larks"), 10000);
        RecyclerView videos = category.findViewById(R.id.recycler_layout);
        // With 18 videos a page, item 14 is on the first loaded page and item 15 is not.
        assertTrue(names(videos).contains("Harbour Session 14"));
        assertFalse(names(videos).contains("Harbour Session 15"));
        // The next page's video appears only once the list has been scrolled.
        AppHost.waitFor(() -> HomeTest.scrolled(category, videos).contains("Harbour Session 15 - Deep Harbour"), 10000);
        category.finish();

        // A channel lists its playlists, a playlist its videos; the channel list lists the channels.
        Activity channel = open(home, VideoViews.row(home, groups, "Live Channel"), R.id.title_top_layout);
        AppHost.waitFor(() -> VideoViews.shown(channel).containsAll(Arrays.asList("Concerts and sessions", "Live Sets", "Afro Picks")), 10000);
        // The first img in the channel's list is the first playlist's cover.
        ImageView tile = channel.findViewById(R.id.recycler_layout).findViewById(R.id.img);
        AppHost.waitFor(() -> tile.getDrawable() instanceof BitmapDrawable, 10000);   // the playlist's cover
        Activity picks = open(channel, VideoViews.clickable(channel.findViewById(R.id.recycler_layout), "Afro Picks"), R.id.item_layout);
        AppHost.waitFor(() -> VideoViews.shown(picks).containsAll(Arrays.asList("Sun Dance (Clip) - Nia Sol", "Market Day (Live) - Nia Sol")), 10000);
        // The channel list is opened from the home's row, not from the channel screen, which stays
        // open.
        Activity channels = open(home, VideoViews.row(home, groups, "Channels"), R.id.title_top_layout);
        AppHost.waitFor(() -> VideoViews.shown(channels).containsAll(Arrays.asList("Live Channel", "Clip Channel")), 10000);

        // A video opened from another app (the TV entry's VIEW video/*) plays in the local player.
        Activity entry = AppHost.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Movies/Holiday.avi"), "video/*")
                .setClassName(RuntimeEnvironment.getApplication(), TvControllerActivity.class.getName()));
        // The TV entry forwards to another activity, so the wait here is longer, 4000 ms.
        Activity local = AppHost.next(entry, 4000);
        assertEquals(LibVideoActivity.class, local.getClass());
        CustomJCVideoPlayer localPlayer = local.findViewById(R.id.video_player);
        assertEquals("/sdcard/Movies/Holiday.avi", localPlayer.url);
        surfaceReady(localPlayer);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, localPlayer.currentState);
        // The player's title shows the file's name.
        assertTrue(AppHost.texts(localPlayer).contains("Holiday.avi"));
    }
}
