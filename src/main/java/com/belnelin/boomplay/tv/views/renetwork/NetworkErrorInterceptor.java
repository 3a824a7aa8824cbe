/*
 * Turns an I/O failure anywhere down the OkHttp chain into ResultException code 2, the code
 * ApiCallback also gives non-result errors. Responses of every HTTP status pass through untouched.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Because intercept overrides OkHttp's method, its throws clause can only narrow IOException, so
 * ResultException must be an IOException subtype or unchecked.
 */
public class NetworkErrorInterceptor implements Interceptor {
    // wraps I/O failures into a ResultException with code 2
    @Override
    public Response intercept(Chain chain) throws ResultException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            throw new ResultException(2, e.getMessage());
        }
        return response;
    }
}
