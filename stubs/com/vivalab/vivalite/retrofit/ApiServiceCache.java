// Stand-in for the maker's retrofit layer (com.vivalab): the Retrofit service instances made so far, one per interface.
package com.vivalab.vivalite.retrofit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServiceCache {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    static void put(Class<?> type, Object service) {
        SERVICES.put(type, service);
    }

    public static void clear() {
        SERVICES.clear();
    }
}
