/*
 * Changes the signed-in user's profile picture twice and checks that the session's avatar changes
 * each time. The first picture comes from the one PNG saved in DCIM, picked through the folder
 * grid and the crop screen. The second comes from the camera tile, with a camera app registered
 * first and the shot written to the file the request asks for. Each round waits until the avatar
 * differs from the value before it.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.ProfileScreens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile picture changes the same way, from a picture in a local folder or from the camera, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class AvatarTest {

    @Test
    public void profilePictureFromLocalFolderAndCamera() throws Exception {
        // DCIM must hold exactly this picture, because `fromFolder` waits for a grid with exactly
        // one tile.
        Pictures.save(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png"), 0xff1565c0);

        MainActivity home = GuideTest.openHome();
        SignIn.as("5550104", "dee123");
        // May be null; the wait below accepts any non-null value that differs from it.
        String before = UserSession.getInstance().getUserCopy().getAvatar();
        MyProfileActivity me = ProfileScreens.openMyProfile(home);
        me.findViewById(R.id.user_img).performClick();
        Activity change = AppHost.next(me, 1000);
        assertEquals(OnlineChangeCoverActivity.class, change.getClass());
        Activity[] picked = Pictures.fromFolder(change, "DCIM");
        Activity photos = picked[0], crop = picked[1];

        // The server keeps the new picture and the signed-in user's profile shows it.
        AppHost.waitFor(() -> {
            String now = UserSession.getInstance().getUserCopy().getAvatar();
            return now != null && !now.equals(before);
        }, 10000);
        // Kept so the camera round can wait for a value that differs from this one.
        String first = UserSession.getInstance().getUserCopy().getAvatar();
        assertTrue(first.endsWith(".png"));
        // All three screens closing shows that the confirmed crop leads back to the profile.
        assertTrue(crop.isFinishing() && change.isFinishing() && photos.isFinishing());

        // Again, from the camera tile (the grid's first).
        me.findViewById(R.id.user_img).performClick();
        Activity change2 = AppHost.next(me, 1000);
        View root2 = change2.getWindow().getDecorView();
        // The folder list has to be loaded before a camera is added and the first tile is tapped.
        AppHost.waitFor(() -> AppHost.texts(root2).contains("DCIM"), 10000);
        // Without a registered camera app the camera tile opens nothing, so this must come before
        // the tap.
        Pictures.addCamera(change2);
        ((RecyclerView) change2.findViewById(R.id.recycler_album)).getChildAt(0).performClick();
        // `shoot` writes a picture of another colour to the requested output file and returns the
        // crop screen with the picture showing.
        Activity crop2 = Pictures.shoot(change2, 0xffef6c00);
        crop2.findViewById(R.id.bottom_layout).performClick();
        AppHost.waitFor(() -> !first.equals(UserSession.getInstance().getUserCopy().getAvatar()), 10000);
        assertTrue(crop2.isFinishing() && change2.isFinishing());
    }
}
