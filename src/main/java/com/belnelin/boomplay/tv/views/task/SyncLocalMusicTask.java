/*
 * Uploads the local music list from LocalMediaManager to the server and merges back the tracks the
 * server matched. Each track is sent as name, artist and localMusicID in a gzip-compressed JSON
 * array; the response lists matches tagged with the same localMusicID, which are parsed into Music
 * and mapped by that ID. LocalMediaManager.updateMusicInfo then applies the map to the same list
 * that was sent. An empty list returns true with no request, and an HTTP failure or an empty body
 * returns false.
 */
package com.belnelin.boomplay.tv.views.task;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.GzipUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class SyncLocalMusicTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException {
        List<MusicFile> localMusics = LocalMediaManager.getInstance().getLocalMusicList();
        if(null == localMusics || localMusics.size() == 0){
            return true;
        }

        String strMusics = buildLocalMusicJson(localMusics);
        Response<JsonObject> response = ApiClient.getSecondaryApiService().syncTracks(strMusics).execute();
        JsonObject jResult = response.body();
        if(!response.isSuccessful() || null == jResult){
            return false;
        }
        // A successful response without "musics" means nothing matched, and the task still
        // succeeds.
        if(!jResult.has("musics")){
            return true;
        }
        JsonArray jaResult = jResult.getAsJsonArray("musics");
        Map<String, Music> musicMap = new HashMap<>();
        Gson gSon = new Gson();
        for (int i = 0; i < jaResult.size(); i++) {
            JsonObject jMusic = jaResult.get(i).getAsJsonObject();
            // Entries without a localMusicID are skipped; if an ID repeats, the later entry
            // replaces the earlier one in the map.
            if(jMusic.has("localMusicID")){
                String localMusicId = jMusic.get("localMusicID").getAsString();
                musicMap.put(localMusicId, gSon.fromJson(jMusic.toString(), Music.class));
            }
        }

        LocalMediaManager.getInstance().updateMusicInfo(localMusics, musicMap);

        return true;
    }

    private String buildLocalMusicJson(List<MusicFile> localList){
        JsonArray jMusicArray = new JsonArray();
        for(MusicFile track: localList){
            JsonObject jTrack = new JsonObject();
            // The name comes from the listed track, while the metadata title comes from the record
            // re-read from the index by the same ID.
            MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(track.getMusicID());
            String musicName = Html.fromHtml(track.getName()).toString();
            if(!TextUtils.isEmpty(musicFile.getMetaTitle())){
                musicName = musicFile.getMetaTitle();
            }
            jTrack.addProperty("name", musicName);
            jTrack.addProperty("artist", Html.fromHtml(track.getArtist()).toString());
            // The local ID is sent so that the server can echo it back, which keys the merge in
            // execute.
            jTrack.addProperty("localMusicID", track.getMusicID());
            jMusicArray.add(jTrack);
        }

        return GzipUtils.gzipCompress(jMusicArray.toString());
    }
}
