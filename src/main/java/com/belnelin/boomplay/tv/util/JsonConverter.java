/*
 * Converts a Gson JsonObject into an org.json JSONObject by reparsing its serialized text; a parse
 * failure prints the stack trace and yields null.
 */
package com.belnelin.boomplay.tv.util;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    public static JSONObject toJSONObject(JsonObject jsonObject) {
        try {
            return new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
