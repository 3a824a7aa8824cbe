package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.Taps;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's pictures and its camera app, for the cover tests. */
class Pictures {

    /** A one-colour picture in a folder of the external storage. */
    static File save(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file;
    }

    /** Puts a camera app on the device; as on a device, DCIM and the other public folders lie in the external storage. */
    static void addCamera(Activity screen) {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The capture request the screen sent to the camera app. */
    static ShadowActivity.IntentForResult request(Activity screen) {
        shadowOf(screen).getNextStartedActivity();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        return shot;
    }

    /** The camera app takes a picture into the file asked for and returns; gives the crop screen, picture shown. */
    static Activity shoot(Activity screen, int colour) throws Exception {
        ShadowActivity.IntentForResult shot = request(screen);
        // The app's file provider hands out the external storage as /external/.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        save(new File(Environment.getExternalStorageDirectory(), photo.getPath().substring("/external/".length())), colour);
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        Activity crop = AppHost.next(screen, 1000);
        assertEquals(CropperActivity.class, crop.getClass());
        ImageView shown = (ImageView) ((ViewGroup) crop.findViewById(R.id.clip_image_layout)).getChildAt(0);
        AppHost.waitFor(() -> shown.getDrawable() != null, 10000);
        GuideTest.frames(crop, 200);
        return crop;
    }

    /** Opens the picker's folder, taps its one picture and confirms the crop; gives the photos and crop screens. */
    static Activity[] fromFolder(Activity change, String folder) {
        View root = change.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(root).contains(folder), 10000);
        Taps.press(root, folder);
        Activity photos = AppHost.next(change, 1000);
        assertEquals(MediaCoverActivity.class, photos.getClass());
        RecyclerView grid = photos.findViewById(R.id.recycler);
        AppHost.waitFor(() -> grid.getChildCount() == 1, 10000);
        grid.getChildAt(0).performClick();
        Activity crop = AppHost.next(photos, 1000);
        assertEquals(CropperActivity.class, crop.getClass());
        GuideTest.frames(crop, 200);
        crop.findViewById(R.id.bottom_layout).performClick();
        return new Activity[]{photos, crop};
    }
}
