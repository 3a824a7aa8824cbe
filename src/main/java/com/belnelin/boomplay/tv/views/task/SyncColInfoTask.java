/*
 * Publishes one locally stored playlist to the server and writes the server-assigned IDs back into
 * it. execute finds the collection by localColID in the session's LocalColCache, builds a
 * gzip-compressed JSON array of its tracks with buildMusicJson, calls publishCollection, and then
 * stores the returned colID and icon and banner IDs for the current user. It returns false on an
 * HTTP failure or an empty body, and true once a response is accepted, even if no user is logged
 * in.
 */
package com.belnelin.boomplay.tv.views.task;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.GzipUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SyncColInfoTask implements MsgTask {
    @Override
    public boolean execute(String msgKey, String msgData) throws IOException, JSONException {
        JSONObject jObMsg = new JSONObject(msgData);
        String localColId = jObMsg.getString("localColID");
        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        // The collection must exist in the cache; the lookup result is used without a null check.
        Col col = localColCache.getColByLocalId(localColId);
        String colId = col.getColID();
        String strMusics = buildMusicJson(localColId, colId);
        // A public status of 5 is sent as "T", and any other status is sent as null.
        Response<String> response = ApiClient.getSecondaryApiService().
                publishCollection(localColId, colId, col.getName(), col.getColPublicStatus() == 5 ? "T" : null, col.getDescr(), col.getSmIconID(),
                col.getBigIconID(), col.getBannerID1(), strMusics).execute();
        if(!response.isSuccessful() || null == response.body()){
            return false;
        }
        JSONObject jResult = new JSONObject(response.body());
        String uid = UserSession.getInstance().getCurrentUid();
        // Without a current user the server result is discarded, but the message still counts as
        // done.
        if(TextUtils.isEmpty(uid)){
            return true;
        }
        // Fields missing from the response are stored as empty strings.
        localColCache.updateColFields(uid, localColId, jResult.has("colID") ? jResult.get("colID").toString() : "",
                jResult.has("smIconID") ? jResult.get("smIconID").toString() : "", jResult.has("bigIconID") ? jResult.get("bigIconID").toString() : "",
                jResult.has("bannerID1") ? jResult.get("bannerID1").toString() : "");

        return true;
    }

    private String buildMusicJson(String localColId, String colId) {
        List<Music> tracks = CacheManager.getInstance().getMusics(colId, localColId, 0);
        JsonArray jMusicArray = new JsonArray();
        for (Music track : tracks) {
            JsonObject jTrack = new JsonObject();
            String musicId = track.getPlatformMusicID();
            // Tracks that already have a platform ID are sent by that ID alone; others are
            // described by name and artist instead.
            if (!TextUtils.isEmpty(musicId)) {
                jTrack.addProperty("musicID", musicId);
            } else {
                MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(track.getMusicID());
                String musicName = Html.fromHtml(track.getName()).toString();
                // For an indexed local file, its metadata title, when not empty, replaces the
                // HTML-decoded track name.
                if (null != musicFile && musicFile.isLocal() && !TextUtils.isEmpty(musicFile.getMetaTitle())) {
                    musicName = musicFile.getMetaTitle();
                }
                jTrack.addProperty("name", musicName);
                if (null != musicFile) {
                    jTrack.addProperty("artist", Html.fromHtml(musicFile.getArtist()).toString());
                } else {
                    // A track not found in the local index still gets an artist key, set to an
                    // empty string.
                    jTrack.addProperty("artist", "");
                }
            }

            jMusicArray.add(jTrack);
        }

        // The array is gzip-compressed into a string before it is passed to the request.
        return GzipUtils.gzipCompress(jMusicArray.toString());
    }

}
