package com.mivefen.app.network.converter;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * The name the Kotlin presenters use for RequestBodies.fromMap.
 */
public final class RequestBodyFactory {

    private RequestBodyFactory() {
    }

    public static RequestBody create(Map<String, ?> map) {
        return RequestBodies.fromMap(map);
    }
}
