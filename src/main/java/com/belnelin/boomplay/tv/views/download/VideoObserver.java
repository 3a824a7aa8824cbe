/*
 * Forwards each content change it observes to LocalMediaManager.notifyVideoChanged after the base
 * onChange, delivered through the Handler passed in.
 */
package com.belnelin.boomplay.tv.views.download;

import android.database.ContentObserver;
import android.os.Handler;

public class VideoObserver extends ContentObserver {

    public VideoObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LocalMediaManager.getInstance().notifyVideoChanged();
    }
}
