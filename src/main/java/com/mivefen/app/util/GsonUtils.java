/*
 * Wraps one shared Gson instance that converts objects to and from JSON strings, writing and
 * parsing Date fields in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.mivefen.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * bean转json
     */
    public static String toString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json转bean
     */
    public static <T> T fromJsonClass(String string, Class<T> type) {
        return gson.fromJson(string, type);
    }

    /**
     * json转bean
     */
    public static <T> T fromJsonType(String string, Type type) {
        // Taking a Type lets generic targets such as lists keep their element type.
        return gson.fromJson(string, type);
    }


}
