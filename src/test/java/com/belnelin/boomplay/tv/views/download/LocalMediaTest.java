package com.belnelin.boomplay.tv.views.download;

import static com.belnelin.boomplay.tv.library.LibraryViews.key;
import static com.belnelin.boomplay.tv.library.LibraryViews.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.DeviceMedia;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Files copied onto and deleted from the TV while the app runs show up in and leave the Library's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class, qualifiers = "w1280dp-h1000dp-land")
public class LocalMediaTest {
    @Test
    public void addedAndDeletedFilesUpdateTheLists() throws Exception {
        Activity main = AppHost.launch();
        DeviceMedia.install();
        SignIn.as("5550104", "dee123");
        main.findViewById(R.id.mNavigationLinearLayout_id).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        shows(open(main, R.id.songs), Arrays.asList("No songs yet"));

        // Two songs, a two-second ringtone (too small to count as music) and a video are copied onto the TV.
        File meadow = DeviceMedia.addSong("Meadow", "Ona Reed", "Field Notes", 1, 14);
        DeviceMedia.addSong("Quarry", "Kip Moss", "Field Notes", 2, 14);
        DeviceMedia.addSong("Ringtone", "Kip Moss", "Field Notes", 3, 2);
        DeviceMedia.addVideo("Harbour Walk", "Ona Reed");
        settle(() -> LocalMediaManager.getInstance().getAllMusicList("All").size() == 2
                && LocalMediaManager.getInstance().getAllVideoList("All").size() == 1);
        View songs = open(main, R.id.songs);
        shows(songs, Arrays.asList("Meadow", "Quarry", "1 / 1"));
        assertFalse(AppHost.texts(songs).contains("Ringtone"));
        shows(open(main, R.id.video), Arrays.asList("Harbour Walk"));
        shows(open(main, R.id.albums), Arrays.asList("Field Notes", "2 songs"));

        // The user deletes one song from the TV.
        DeviceMedia.delete(meadow, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        settle(() -> LocalMediaManager.getInstance().getAllMusicList("All").size() == 1);
        songs = open(main, R.id.songs);
        shows(songs, Arrays.asList("Quarry"));
        assertFalse(AppHost.texts(songs).contains("Meadow"));
        assertEquals(1, LocalMediaManager.getInstance().getAlbumList().get(0).count);
    }

    /** Opens a Library screen from its button on the main table. */
    static View open(Activity main, int button) {
        main.findViewById(button).performClick();
        return AppHost.next(main, 2000).getWindow().getDecorView();
    }

    /** The media store's change notice reaches the app, which rescans a few seconds later. */
    static void settle(Callable<Boolean> done) {
        AppHost.waitFor(done, 10000);
    }
}
