/*
 * Holds one shared MediaScanner in static state and exposes its folder list. The first reload
 * creates the scanner and starts a scan; later reloads only post refresh events on RxBus for the
 * cover screens. getFolders returns an empty list until the first reload has created the scanner.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.ChangerCoverFragment;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.util.AppContextManager;

import java.util.ArrayList;
import java.util.List;

public class CoverManager {
    private static final Object lock = new Object();
    private static MediaScanner scanner = null;

    private static CoverManager instance;

    private static void refresh(){
        if (scanner!=null){
            // Notifies both cover screens through their own event types instead of scanning again.
            RxBus.getInstance().post(new ChangerCoverFragment.RefreshEvent(true));
            RxBus.getInstance().post(new OnlineChangeCoverActivity.CoverListRefreshEvent(true));
        }else{
            try {
                scanner = new MediaScanner(AppContextManager.getInstance().getContext());
                scanner.scan(AppContextManager.getInstance().getContext(), false);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    public static CoverManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CoverManager();
                }
            }
        }
        return instance;
    }

    public static List<MediaFolder> getFolders() {
        if (scanner == null) {
            return new ArrayList<MediaFolder>();
        }

        // Returns the scanner's own list object, not a copy.
        return scanner.folders;
    }

    public static void reload() {
        // Shares the lock with getInstance, so two reloads cannot both create a scanner.
        synchronized (lock) {
            refresh();
        }
    }

    public MediaFolder getFolder(int position) {
        // Indexes past the end give a new empty folder instead of an exception.
        if (position >= scanner.folders.size()) {
            return new MediaFolder();
        } else {
            return scanner.folders.get(position);
        }
    }



}
