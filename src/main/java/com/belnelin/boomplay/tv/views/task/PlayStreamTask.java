/*
 * Reports one play to the server for MSG_PLAY_STREAM messages, signed with the MD5 of downloadID
 * plus a fixed salt. A missing quality is sent as an empty string and a missing colID as null. The
 * local-play names stay null unless the item is played locally.
 */
package com.belnelin.boomplay.tv.views.task;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import retrofit2.Call;

public class PlayStreamTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);
        String itemID = json.getString("itemID");
        String itemType = json.getString("itemType");
        String quality = (json.has("quality") ? json.getString("quality") : "");
        String colID = (json.has("colID") ? json.getString("colID") : null);
        String downloadID = json.getString("downloadID");
        String playType = json.getString("playType");

        String localMusicName = null;
        String localMusicArtist = null;
        String localVideoName = null;
        // local plays report the local file name instead of a catalogue item
        if ("VIDEO".equals(itemType)
                && json.has("localVideoName")
                && ("lp".equals(playType) || "tlp".equals(playType))) {
            localVideoName = json.getString("localVideoName");
        } else if ("MUSIC".equals(itemType)
                && ("lp".equals(playType) || "tlp".equals(playType))) {
            if (json.has("localMusicName")) {
                localMusicName = json.getString("localMusicName");
            }
            if (json.has("localMusicArtist")) {
                localMusicArtist = json.getString("localMusicArtist");
            }
            // MUSIC local plays always send itemID "0": with itemType "MUSIC" and playType "tlp",
            // whatever itemID the message had is replaced.
            itemID = "0";
        }

        String itemSign = Md5Util.md5Hex(downloadID + "YOUR_STREAM_SIGN_SALT");
        Call<String> call = ApiClient.getSecondaryApiService()
                .playItem(downloadID, playType, itemID, itemType, itemSign, localMusicName, localMusicArtist, localVideoName, quality, colID);
        call.execute();
        return true;
    }
}
