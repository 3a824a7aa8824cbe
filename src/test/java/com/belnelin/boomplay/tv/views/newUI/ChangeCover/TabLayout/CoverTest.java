package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.Taps;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The owner changes a playlist's cover from a picture in a local folder, from the camera, or from the server's
 * online pictures; local and camera pictures are cropped; the uploaded cover shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, shadows = CoverTest.Decoder.class)
public class CoverTest {
    /** The gallery decodes a picture from its file: Android 15's file form of the decoder, which Robolectric lacks. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class Decoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
        }
    }

    @Test
    public void playlistCoverFromLocalFolderCameraAndOnlineImages() throws Exception {
        // A picture the device holds in its Pictures folder.
        Pictures.save(new File(Environment.getExternalStorageDirectory(), "Pictures/lake.png"), 0xff2e7d32);

        MainActivity home = GuideTest.openHome();
        SignIn.as("5550104", "dee123");
        Intent open = new Intent(home, DetailColActivity.class).putExtra("colID", "407");
        home.startActivity(open);
        Activity detail = AppHost.next(home, 1000);
        AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Quill Tapes"), 10000);
        String before = CacheManager.getInstance().getColDetail("407", null).getSmIconID();

        // The cover only opens the picker in edit mode: a tap before it does nothing.
        detail.findViewById(R.id.iv_albumIcon).performClick();
        GuideTest.frames(detail, 200);
        assertNull(shadowOf(detail).getNextStartedActivity());
        Activity change = picker(detail);

        // The local tab lists the device's folders that hold pictures; the user opens Pictures.
        Activity[] picked = Pictures.fromFolder(change, "Pictures");
        Activity photos = picked[0], crop = picked[1];

        // The cropped picture goes to the server and the playlist takes its new cover.
        String first = newCover(before);
        assertTrue(crop.isFinishing() && change.isFinishing() && photos.isFinishing());
        // The header is drawn again from the new cover (the server's stored picture).
        AppHost.waitFor(() -> detail.findViewById(R.id.list).getVisibility() == View.VISIBLE, 5000);
        assertTrue(first, first.endsWith(".png"));

        // The camera tile (the grid's first): without a camera app nothing opens; a cancelled shot changes nothing.
        Activity change2 = picker(detail);
        View local = Taps.tab(change2, "Local");
        AppHost.waitFor(() -> AppHost.texts(local).contains("Pictures"), 10000);
        RecyclerView tiles = local.findViewById(R.id.recycler);
        tiles.getChildAt(0).performClick();
        GuideTest.frames(change2, 100);
        assertNull(shadowOf(change2).getNextStartedActivity());
        Pictures.addCamera(change2);
        tiles.getChildAt(0).performClick();
        shadowOf(change2).receiveResult(Pictures.request(change2).intent, Activity.RESULT_CANCELED, null);
        GuideTest.frames(change2, 200);
        assertNull(shadowOf(change2).getNextStartedActivity());
        tiles.getChildAt(0).performClick();
        Activity crop2 = Pictures.shoot(change2, 0xffc62828);
        crop2.findViewById(R.id.bottom_layout).performClick();
        String second = newCover(first);
        assertTrue(crop2.isFinishing() && change2.isFinishing());

        // The online tab lists the server's pictures; the user picks one and confirms it.
        Activity change3 = picker(detail);
        View online = Taps.tab(change3, "Online");
        RecyclerView images = online.findViewById(R.id.recycler);
        AppHost.waitFor(() -> images.getChildCount() > 1, 10000);
        assertEquals(View.GONE, online.findViewById(R.id.item_ok_layout).getVisibility());
        images.getChildAt(1).findViewById(R.id.img_online).performClick();
        online.findViewById(R.id.item_ok_layout).performClick();
        newCover(second);
        assertTrue(change3.isFinishing());
    }

    /** Opens the cover picker as the owner does: edit mode, then a tap on the cover. */
    private static Activity picker(Activity detail) throws Exception {
        detail.findViewById(R.id.edit_img).performClick();
        GuideTest.frames(detail, 800);   // the header takes one tap each 700 ms
        Thread.sleep(750);               // (timed on the wall clock)
        detail.findViewById(R.id.iv_albumIcon).performClick();
        Activity change = AppHost.next(detail, 1000);
        assertEquals(ChangeCoverActivity.class, change.getClass());
        AppHost.waitFor(() -> AppHost.texts(change.findViewById(R.id.tabs)).contains("Online"), 5000);
        return change;
    }

    /** Waits until the playlist's stored cover is another than before, and returns it. */
    private static String newCover(String before) {
        AppHost.waitFor(() -> {
            String now = CacheManager.getInstance().getColDetail("407", null).getSmIconID();
            return now != null && !now.equals(before);
        }, 10000);
        return CacheManager.getInstance().getColDetail("407", null).getSmIconID();
    }
}
