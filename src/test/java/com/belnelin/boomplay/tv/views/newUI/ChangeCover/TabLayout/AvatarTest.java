package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.ProfileScreens;
import com.belnelin.boomplay.tv.views.newUI.Taps;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: the profile picture changes the same way, from a picture in a local folder, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class AvatarTest {

    @Test
    public void profilePictureFromLocalFolderCroppedAndUploaded() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff1565c0);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }

        MainActivity home = GuideTest.openHome();
        SignIn.as("5550104", "dee123");
        String before = UserSession.getInstance().getUserCopy().getAvatar();
        MyProfileActivity me = ProfileScreens.openMyProfile(home);
        me.findViewById(R.id.user_img).performClick();
        Activity change = AppHost.next(me, 1000);
        assertEquals(OnlineChangeCoverActivity.class, change.getClass());
        View root = change.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(root).contains("DCIM"), 10000);
        Taps.press(root, "DCIM");
        Activity photos = AppHost.next(change, 1000);
        assertEquals(MediaCoverActivity.class, photos.getClass());
        androidx.recyclerview.widget.RecyclerView grid = photos.findViewById(R.id.recycler);
        AppHost.waitFor(() -> grid.getChildCount() == 1, 10000);
        grid.getChildAt(0).performClick();
        Activity crop = AppHost.next(photos, 1000);
        assertEquals(CropperActivity.class, crop.getClass());
        GuideTest.frames(crop, 200);
        crop.findViewById(R.id.bottom_layout).performClick();

        // The server keeps the new picture and the signed-in user's profile shows it.
        AppHost.waitFor(() -> {
            String now = UserSession.getInstance().getUserCopy().getAvatar();
            return now != null && !now.equals(before);
        }, 10000);
        assertTrue(UserSession.getInstance().getUserCopy().getAvatar().endsWith(".png"));
        assertTrue(crop.isFinishing() && change.isFinishing() && photos.isFinishing());
    }
}
