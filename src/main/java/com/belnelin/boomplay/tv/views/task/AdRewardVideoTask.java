/*
 * Reports a rewarded ad play and, when the reply carries a remaining coin count, stores it in the
 * user session. An empty reply body returns false, which leaves the message queued for another
 * try.
 */
package com.belnelin.boomplay.tv.views.task;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class AdRewardVideoTask implements MsgTask {
    @SuppressLint("LongLogTag")
    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject json = new JSONObject(msg);

        String transID = json.getString("transID");
        String placementID = json.getString("placementID");
        String placementName = json.getString("placementName");

        Call<JsonObject> call = ApiClient.getSecondaryApiService()
                .reportAdVideoPlay(transID, placementID, placementName);
        Response<JsonObject> response = call.execute();
        JsonObject obj = response.body();
        if (obj == null) {
            return false;
        }
        if (obj.has("remainCoin")) {
            // String.valueOf on the Gson element gives its JSON text, so a numeric 120 becomes
            // "120" and then 120L.
            long remainCoins = Long.valueOf(String.valueOf(obj.get("remainCoin")));
            // A negative count is ignored and the stored balance stays as it was; the method still
            // returns true.
            if (remainCoins >= 0) {
                UserSession.getInstance().setCoin(remainCoins);
            }
        } else if (obj.has("code") && obj.has("desc")) {
            Log.i("AdRewardVideoTask", "error, code: " +obj.get("code") + "---"+"desc: "+obj.get("desc"));
        }
        return true;
    }
}
