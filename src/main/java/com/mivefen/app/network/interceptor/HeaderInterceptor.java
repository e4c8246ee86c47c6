package com.mivefen.app.network.interceptor;

import android.text.TextUtils;

import com.mivefen.app.module.login.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Carries the session token that AccountManager holds, as "Authorization: Bearer ...". A request
 * that sets its own Authorization header, or one made before sign-in, goes out as it is.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = AccountManager.getToken();
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
