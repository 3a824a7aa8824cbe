/*
 * Converts a response body into the requested type after checking an optional numeric "code"
 * field. Only code 0 or a missing code lets Gson parse the body. Other codes, and bodies that fail
 * JSON parsing, become ResultException.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory, which consumes it; it cannot be read again.
        String response = value.string();
        try {
            // A String target returns the raw text without any JSON check, so non-JSON bodies are
            // allowed here.
            if(type == String.class){
                return (T) response;
            }else {
                // The body must be a top-level JSON object. An array or plain text throws
                // JSONException and becomes code 2.
                JSONObject object = new JSONObject(response);
                if (object.has("code")) {
                    if (object.getInt("code") == 0) {
                        return gson.fromJson(response, type);
                    } else {
                        // For example, {"code":5,"desc":"x"} throws ResultException(5, "x"). If
                        // "desc" is missing, getString throws JSONException, which is caught below
                        // and reported as code 2.
                        throw new ResultException(object.getInt("code"), object.getString("desc"));
                    }
                } else {
                    return gson.fromJson(response, type);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResultException(2, "Response json format error.");
        }
    }
}
