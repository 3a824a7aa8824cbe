/*
 * Checks how a folder's pictures are ordered for each sort setting stored for that folder, and
 * which picture becomes its cover. Three files with different names, sizes and modification times,
 * plus one non-picture file, are written to a cache folder. For each case, `order` writes the
 * settings to shared preferences, loads a fresh `MediaFolder` and reads back its list.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A folder's photos in the order stored for it (name, date, size; ascending), and its cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFolderSortTest {

    @Test
    public void sortOrdersAndCover() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "Trips");
        dir.mkdirs();
        // The files hold only zeros; what differs is the size (100, 300, 200 bytes) and the time
        // (3000, 1000, 2000 s), so each sort gives a distinct order.
        photo(dir, "a.jpg", 100, 3000);
        photo(dir, "b.png", 300, 1000);
        photo(dir, "c.jpg", 200, 2000);
        new File(dir, "notes.txt").createNewFile();

        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg"), order(context, dir, 3, false));   // name
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.jpg"), order(context, dir, 1, false));   // date
        // Ascending size: a.jpg (100), c.jpg (200), b.png (300).
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "b.png"), order(context, dir, 0, false));   // size
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "b.png"), order(context, dir, 0, true));    // videos shown: same order

        // The cover: the first photo in order, unless a path was selected for the folder.
        MediaFolder folder = new MediaFolder(dir.getPath(), null);
        // The settings still stored are those of the last `order` call (sort 0, videos shown), so
        // the cover is the smallest file, a.jpg; `getCount` of 3 shows that notes.txt is left out.
        folder.loadSettings(context);
        folder.loadMedia(context);
        assertEquals(3, folder.getCount());
        assertEquals(new File(dir, "a.jpg").getPath(), folder.getCover().getPath());
        // This folder never loads settings, yet the path given to it wins as the cover.
        MediaFolder chosen = new MediaFolder(dir.getPath(), new File(dir, "b.png").getPath());
        chosen.loadMedia(context);
        assertEquals(new File(dir, "b.png").getPath(), chosen.getCover().getPath());
    }

    private static List<String> order(Context context, File dir, int sortOrder, boolean includeVideo) {
        // `commit` writes synchronously, so `loadSettings` on the next lines already reads the new
        // values.
        context.getSharedPreferences("cover_folder_settings", Context.MODE_PRIVATE).edit()
                .putInt(dir.getPath() + ":sortOrder", sortOrder).putBoolean(dir.getPath() + ":includeVideo", includeVideo).commit();
        MediaFolder folder = new MediaFolder(dir.getPath(), null);
        folder.loadSettings(context);
        folder.loadMedia(context);
        List<String> names = new ArrayList<>();
        for (Media m : folder.mediaList) names.add(new File(m.getPath()).getName());
        return names;
    }

    private static void photo(File dir, String name, int size, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // `setLastModified` takes milliseconds, so the seconds are multiplied by 1000.
        f.setLastModified(modified * 1000);
    }
}
