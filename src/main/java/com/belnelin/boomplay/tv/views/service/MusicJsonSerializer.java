/*
 * Serializes a track with Gson, parses that text again as a JSONObject, and adds isLocal and isDrm
 * when LocalMediaManager has a file with the same music id.
 */
package com.belnelin.boomplay.tv.views.service;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert {@link Music} to JSON, adding isLocal and isDrm from the matching local {@link MusicFile}.
 */
public class MusicJsonSerializer {

    public static String toJsonWithLocalInfo(Music music) {
        String musicJson = new Gson().toJson(music);
        try {
            JSONObject jsonObject = new JSONObject(musicJson);

            MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
            // With no local file the JSON is rebuilt without the two keys.
            if (musicFile != null) {
                jsonObject.put("isLocal", musicFile.isLocal());
                jsonObject.put("isDrm", musicFile.isDrm());
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the parse fails; returns the plain Gson output without the local
        // flags.
        return musicJson;
    }
}
