/*
 * Confirms a recharge with the server and reports the outcome in a notification_fortuma_recharge
 * broadcast. Its isSuccess extra is true only when the reply has a non-negative remainCoins. Every
 * path that reaches the reply returns true, so a failed recharge is reported once and not retried.
 */
package com.belnelin.boomplay.tv.views.task;

import android.content.Intent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import com.belnelin.boomplay.tv.util.AppContextManager;

import retrofit2.Call;
import retrofit2.Response;

public class FortumaRechargeTask implements MsgTask {

    @Override
    public boolean execute(String msgId, String msg) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        String transID = jsonObject.getString("transID");
        int coins = jsonObject.getInt("coins");
        String serviceID = jsonObject.getString("service_id");
        String userId = jsonObject.getString("user_id");

        String messId = jsonObject.getString("message_id");

        // The int coins is appended as decimal text, so transID "t1" with 50 coins signs "t150"
        // followed by the salt.
        String sign = Md5Util.md5Hex(transID + coins + "YOUR_RECHARGE_SIGN_SALT");

        Call<JSONObject> call = ApiClient.getSecondaryApiService()
                .rechargeFortumo(transID, coins, serviceID, userId, messId, sign);
        Response<JSONObject> response = call.execute();
        JSONObject result = response.body();
        Intent intent = new Intent("notification_fortuma_recharge");
        // A missing body, or a reply without remainCoins, counts as failure.
        if (result == null || !result.has("remainCoins")) {
            intent.putExtra("isSuccess", false);
            AppContextManager.getInstance().getContext().sendBroadcast(intent);
            return true;
        }
        long remainCoins = result.getLong("remainCoins");
        if (remainCoins >= 0) {
            // The new balance is stored before the success broadcast, so receivers can already
            // read it from the session.
            UserSession.getInstance().setCoin(remainCoins);
            intent.putExtra("isSuccess", true);
            AppContextManager.getInstance().getContext().sendBroadcast(intent);
        } else {
            intent.putExtra("isSuccess", false);
            AppContextManager.getInstance().getContext().sendBroadcast(intent);
        }

        return true;
    }
}
