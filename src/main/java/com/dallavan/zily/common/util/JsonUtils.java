/*
 * Static wrappers over one shared Gson instance for turning objects into JSON and JSON into a
 * given type.
 */
package com.dallavan.zily.common.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
