package com.mivefen.app.network.converter;

import com.mivefen.app.util.GsonUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A map sent as one flat JSON object, the body most endpoints take.
 */
public final class RequestBodies {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBodies() {
    }

    public static RequestBody fromMap(Map<String, ?> map) {
        return RequestBody.create(JSON, GsonUtils.toString(map));
    }
}
