/*
 * Sends download-state broadcasts through the application context and builds the filter that
 * receivers register with. Each send method sets an action string, puts the whole DownloadFile as
 * Gson JSON under the "fileDownloadInfo" extra, and broadcasts it, so a receiver must parse that
 * extra back into a DownloadFile. createFilter() accepts every action these methods send, plus
 * three actions that no method of this class sends.
 */
package com.belnelin.boomplay.tv.views.download;

import com.belnelin.boomplay.tv.util.AppContextManager;

import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

public class DownloadBroadcasts {

    /**
     * Announces that a file has entered the download queue; the remaining send methods differ from
     * this one only in their action string, except sendFinished.
     */
    public static void sendAddQueue(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        // The file travels as a JSON string rather than as a parcelable, so sender and receiver
        // must agree on the DownloadFile fields Gson serializes.
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendNotLogin(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION");
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendStart(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_START_ACTION");
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendCancel(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendPause(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_PAUSE_ACTION");
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendFail(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_FAIL_ACTION");
        intent.putExtra("fileDownloadInfo",  new Gson().toJson(file));
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendFinished(DownloadFile file) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intent.putExtra("fileDownloadInfo", new Gson().toJson(file));
        // Only the finish broadcast also carries the item type as a plain extra, which lets a
        // receiver branch on music or video without parsing the JSON; this call needs a non-null
        // file.
        intent.putExtra("item_type",file.getItemType());
        AppContextManager.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * The action strings here must match the ones the send methods use exactly, or a receiver
     * registered with this filter never hears that event.
     */
    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_PAUSE_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        filter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        filter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO");
        filter.addAction("BROADCAST_DOWNLOAD_FAIL_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_NOT_ENGOUGH_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION");
        return filter;
    }
}
