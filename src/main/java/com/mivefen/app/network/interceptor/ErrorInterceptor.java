package com.mivefen.app.network.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An HTTP error whose body is the server's error answer ({success:false, error:{code, message}})
 * is passed on as a 200 answer, so the caller's Result carries the error code and message that the
 * presenters read. Any other HTTP error stays one and reaches the caller as an HttpException.
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful() || !isErrorAnswer(response.peekBody(64 * 1024).string())) {
            return response;
        }
        return response.newBuilder().code(200).message("OK").build();
    }

    private static boolean isErrorAnswer(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() && json.getAsJsonObject().has("error")
                    && json.getAsJsonObject().get("error").isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
