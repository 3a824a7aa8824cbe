package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;


import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.Taps;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: the owner changes a playlist's cover from a picture in a local folder, crops it, and the uploaded cover shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class CoverTest {

    @Test
    public void playlistCoverFromLocalFolderCroppedAndUploaded() throws Exception {
        // A picture the device holds in its Pictures folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "lake.png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }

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
        assertNull(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.edit_img).performClick();
        GuideTest.frames(detail, 800);   // the header takes one tap each 700 ms
        Thread.sleep(750);               // (timed on the wall clock)
        detail.findViewById(R.id.iv_albumIcon).performClick();
        Activity change = AppHost.next(detail, 1000);
        assertEquals(ChangeCoverActivity.class, change.getClass());

        // The local tab lists the device's folders that hold pictures; the user opens Pictures.
        View folders = change.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(folders).contains("Pictures"), 10000);
        Taps.press(folders, "Pictures");
        Activity photos = AppHost.next(change, 1000);
        assertEquals(MediaCoverActivity.class, photos.getClass());
        androidx.recyclerview.widget.RecyclerView grid = photos.findViewById(R.id.recycler);
        AppHost.waitFor(() -> grid.getChildCount() == 1, 10000);
        grid.getChildAt(0).performClick();
        Activity crop = AppHost.next(photos, 1000);
        assertEquals(CropperActivity.class, crop.getClass());
        GuideTest.frames(crop, 200);
        crop.findViewById(R.id.bottom_layout).performClick();

        // The cropped picture goes to the server and the playlist takes its new cover.
        AppHost.waitFor(() -> {
            String now = CacheManager.getInstance().getColDetail("407", null).getSmIconID();
            return now != null && !now.equals(before);
        }, 10000);
        assertTrue(crop.isFinishing() && change.isFinishing() && photos.isFinishing());
        // The header is drawn again from the new cover (the server's stored picture).
        AppHost.waitFor(() -> detail.findViewById(R.id.list).getVisibility() == View.VISIBLE, 5000);
        String now = CacheManager.getInstance().getColDetail("407", null).getSmIconID();
        assertTrue(now, now.endsWith(".png"));
    }
}
