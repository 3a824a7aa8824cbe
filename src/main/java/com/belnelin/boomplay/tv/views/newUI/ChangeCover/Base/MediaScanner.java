package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import android.content.Context;
import android.os.Environment;

import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.ChangerCoverFragment;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks external storage for folders that hold pictures (and videos, per the folder filter).
 * folders is filled by scan, which then posts the refresh events the cover screens wait for.
 */
public class MediaScanner {
    public List<MediaFolder> folders = new ArrayList<>();
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /** Rebuilds folders from external storage; hidden folders are skipped unless includeHidden. */
    public void scan(Context context, boolean includeHidden) {
        List<MediaFolder> found = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            scanDir(context != null ? context : this.context, root, includeHidden, found);
        }
        folders = found;
        RxBus.getInstance().post(new ChangerCoverFragment.RefreshEvent(true));
        RxBus.getInstance().post(new OnlineChangeCoverActivity.CoverListRefreshEvent(true));
    }

    private void scanDir(Context context, File dir, boolean includeHidden, List<MediaFolder> found) {
        File[] subDirs = dir.listFiles(new DirectoryFilter());
        if (subDirs == null) return;
        MediaFolder folder = new MediaFolder(dir.getAbsolutePath(), null);
        folder.loadSettings(context);
        folder.loadMedia(context);
        if (folder.getCount() > 0) {
            found.add(folder);
        }
        for (File sub : subDirs) {
            if (includeHidden || !sub.getName().startsWith(".")) {
                scanDir(context, sub, includeHidden, found);
            }
        }
    }
}
